// Stand-in for the YConnect SDK's login-type enum (how a sign-in was made).
package jp.co.weltalin.yconnect.sso

enum class SSOLoginTypeDetail { LOGIN, SWITCH_ACCOUNT, REFRESH_TOKEN_LOGIN, FIDO, DELETE_ID }
