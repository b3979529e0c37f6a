package jp.co.weltalin.yconnect.sso.fido

/**
 * Fido/生体認証の登録結果
 * @param id 作成された公開鍵のキーID
 * @param clientDataJSON FIDO API側が生成したデータ
 * @param attestationObject 認証器が生成した公開鍵と証明
 */
internal data class AuthenticatorAttestation(
    val id: String,
    val clientDataJSON: String,
    val attestationObject: String,
)
