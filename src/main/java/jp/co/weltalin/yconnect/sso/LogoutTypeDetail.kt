/*
 * Maps logout type strings to enum constants through value.
 */
package jp.co.weltalin.yconnect.sso

enum class LogoutTypeDetail(val value: String) {
    NORMAL("normal"),
    DELETE_ID("delete_id");

    companion object {
        @JvmStatic
        fun from(value: String): LogoutTypeDetail? {
            // The match is exact and case-sensitive, so "NORMAL" gives null.
            return enumValues<LogoutTypeDetail>().firstOrNull { it.value == value }
        }
    }
}
