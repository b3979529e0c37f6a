/*
 * Hashes the first signing certificate of the named package with SHA-256 and compares the
 * uppercase hex result with a fixed constant; an unknown package or a missing algorithm gives
 * false.
 */
package app.util2

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object SignatureVerifier {
    /**
     * Compared by exact string equality, so it only matches if it is written as 64 uppercase hex
     * characters, the format produced below.
     */
    private const val EXPECTED_HASH ="C0D9FE65AE0C2D761DA830418CF3B68F6D23C349D912BCABA9C2B1174D99CF04"

    fun isSignatureValid(context: Context, packageName: String) : Boolean {
        val packageManager = context.packageManager
        return try {
            val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            // Only the first entry of the signatures array is hashed; any later entries play no
            // part in the result.
            val signatureBytes = packageInfo.signatures[0].toByteArray()
            val md = MessageDigest.getInstance("SHA-256")
            val digest = md.digest(signatureBytes)
            // "%02X" writes each byte as two uppercase hex digits, so 0x0A becomes "0A" and -1
            // becomes "FF"; 32 digest bytes give 64 characters.
            val hash = digest.joinToString("") { "%02X".format(it) }
            hash == EXPECTED_HASH
        } catch (e: PackageManager.NameNotFoundException) {
            false
        } catch (e: NoSuchAlgorithmException) {
            false
        }
    }
}
