/*
 * Click listener that runs block only when at least waitMillis has passed since the last accepted
 * click.
 */
package jp.co.weltalin.android.ybrowser.util

import android.os.SystemClock
import android.view.View

/*
 * waitMillis ms以内の連打は無視する
 */
class DebouncedClickListener(private val block: () -> Unit, private val waitMillis: Long) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()

        if (now - lastClickTime < waitMillis) return

        // Only accepted clicks restart the timer.
        lastClickTime = now
        block()
    }
}
