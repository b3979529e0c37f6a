package jp.co.weltalin.yconnect.sso.fido

/**
 * Fido/生体認証の認証結果
 * @param keyId 公開鍵のキーID
 * @param signature 認証データの署名
 * @param authenticatorData 認証器が生成したデータ
 * @param clientDataJSON FIDO API側が生成したデータ
 */
internal data class AuthenticatorAssertion(
    val keyId: String,
    val signature: String,
    val authenticatorData: String,
    val clientDataJSON: String,
)
