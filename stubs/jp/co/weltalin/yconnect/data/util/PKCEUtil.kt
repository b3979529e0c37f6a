// Stand-in for the YConnect SDK's PKCE helper (the SDK is not served): a random code verifier and
// its S256 challenge (RFC 7636).
package jp.co.weltalin.yconnect.data.util

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

object PKCEUtil {
    private const val FLAGS = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP

    fun createCodeVerifier(): String = ByteArray(32).also { SecureRandom().nextBytes(it) }.let { Base64.encodeToString(it, FLAGS) }

    fun createCodeChallenge(verifier: String): String =
        Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII)), FLAGS)
}
