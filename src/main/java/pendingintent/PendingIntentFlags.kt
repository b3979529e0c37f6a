package pendingintent

import android.app.PendingIntent
import android.os.Build

/**
 * Flags that every PendingIntent of the app is made with: immutable where the platform knows the
 * flag (API 23+), as API 31+ requires one of FLAG_IMMUTABLE and FLAG_MUTABLE.
 */
object PendingIntentFlags {

    @JvmStatic
    fun flags(): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0

    /** The given flag together with [flags]. */
    @JvmStatic
    fun compatFlags(flag: Int): Int = flag or flags()
}
