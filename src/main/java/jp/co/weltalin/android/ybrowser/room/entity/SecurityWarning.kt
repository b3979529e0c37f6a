/*
 * Bundles the SSL, illegal and inappropriate warning lists and derives one total warning count
 * from them.
 */
package jp.co.weltalin.android.ybrowser.room.entity

import androidx.annotation.Keep
import app.security.IllegalScanItem
import app.security.InappropriateScanItem
import app.security.SecurityWarnSsl

@Keep
data class SecurityWarning(
    val sslList: List<SecurityWarnSsl>,
    val illegalList: List<IllegalScanItem>,
    val inappropriateList: List<InappropriateScanItem>
) {
    // Sum of the counts of every entry in all three lists
    @get:Keep
    val warningCount: Int
        get() {
            // The count is recomputed on each read. For example, one SSL entry with count 2 and
            // one illegal entry with count 3 give 5, and three empty lists give 0.
            var count = 0
            sslList.forEach {
                count += it.count
            }
            illegalList.forEach {
                count += it.count
            }
            inappropriateList.forEach {
                count += it.count
            }
            return count
        }
}
