package jp.co.weltalin.yconnect.sso.fido

/**
 * What the FIDO API's result Intent holds: a credential, an error, or neither.
 */
internal enum class AuthenticatorResponseType { RESPONSE, ERROR, UNDEFINED }
