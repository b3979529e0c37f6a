// Stand-in for the YConnect SDK's login-type enum (how a sign-in was made); value is what an
// authorization request sends as login_type_detail.
package jp.co.weltalin.yconnect.sso

enum class SSOLoginTypeDetail(val value: String) {
    LOGIN("login"), SWITCH_ACCOUNT("switch_account"), REFRESH_TOKEN_LOGIN("refresh_token_login"), FIDO("fido"), DELETE_ID("delete_id")
}
