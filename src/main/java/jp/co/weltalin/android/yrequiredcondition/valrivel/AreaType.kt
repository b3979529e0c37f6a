/*
 * Maps integer area codes to AreaType; fromValue scans the entries for a matching code and returns
 * UNKNOWN when none matches, so it never returns null.
 */
package jp.co.weltalin.android.yrequiredcondition.valrivel

enum class AreaType(val value: Int) {
    AVAILABLE(0),
    GDPR(1),
    UNKNOWN(-1);

    companion object {
        fun fromValue(value: Int): AreaType {
            AreaType.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
