/*
 * Holds one URL with the status string the security-check service returned for it.
 */
package jp.co.weltalin.android.ybrowser.security

data class SecurityCheckStatus(
    val url: String,
    val status: String
)
