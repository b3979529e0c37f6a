// Stand-in for the YConnect SDK's login error.
package jp.co.weltalin.yconnect.sso

class YJLoginException(val code: String, message: String?) : Exception(message)
