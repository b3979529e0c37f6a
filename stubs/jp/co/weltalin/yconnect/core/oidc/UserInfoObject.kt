// Stand-in for the YConnect SDK's UserInfo result: what the stand-in knows of the signed-in user.
package jp.co.weltalin.yconnect.core.oidc

data class UserInfoObject(val nickname: String, val picture: String)
