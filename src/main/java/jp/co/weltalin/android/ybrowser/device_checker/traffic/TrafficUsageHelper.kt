package jp.co.weltalin.android.ybrowser.device_checker.traffic

import android.app.usage.NetworkStatsManager
import android.content.Context
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import java.util.Calendar
import kotlin.math.roundToInt

/**
 * Conversion between byte counts and gigabytes, and lookup of the device's mobile traffic.
 */
object TrafficUsageHelper {

    // Bytes to gigabytes, rounded to two decimal places
    fun toGigabytes(bytes: Long): Float = (bytes.toFloat() / 1073741824L * 100).roundToInt() / 100.0f

    /**
     * @param gbText gigabyte value as text.
     * @return the byte count, or null if the text is not a number.
     */
    fun parseGigabytes(gbText: String): Long? = runCatching {
        (gbText.toFloat() * 1073741824L).toLong()
    }.getOrNull()

    /**
     * @param bytes the number of bytes to format.
     * @return the amount in gigabytes: capped at "9999", whole numbers from 10,
     *     one decimal place from 1, otherwise two decimal places.
     */
    fun formatGigabytes(bytes: Float): String {
        // Divides by 1,073,741,824 (1024³) bytes per gigabyte. For example, 1,610,612,736 bytes
        // gives 1.5, formatted as "1.5".
        val gb = bytes / 1073741824L
        return when {
            gb >= 9999.0f -> "9999"
            // Truncates rather than rounds, so 12.9 GB shows as "12".
            gb >= 10.0f -> gb.toInt().toString()
            gb >= 1.0f -> ((gb * 10).roundToInt() / 10.0f).toString()
            else -> ((gb * 100).roundToInt() / 100.0f).toString()
        }
    }

    /**
     * @see android.app.usage.NetworkStatsManager.querySummaryForDevice
     */
    fun queryTotalBytes(context: Context, startCal: Calendar, endCal: Calendar): Long? {

        // Returns null when the stats service is unavailable.
        val networkStatsManager = ContextCompat.getSystemService(context, NetworkStatsManager::class.java)
            ?: return null

        // Any exception from the query, such as missing usage-access permission, becomes null
        // instead of propagating.
        return runCatching {
            networkStatsManager.querySummaryForDevice(
                ConnectivityManager.TYPE_MOBILE, null, startCal.time.time, endCal.time.time
            )
                .run { txBytes + rxBytes }
        }.getOrNull()
    }
}
