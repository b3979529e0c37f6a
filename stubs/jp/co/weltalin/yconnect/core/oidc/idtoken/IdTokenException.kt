// Stand-in for the YConnect SDK's ID-token error.
package jp.co.weltalin.yconnect.core.oidc.idtoken

class IdTokenException(message: String) : Exception(message)
