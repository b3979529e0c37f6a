/*
 * Tracks, in process-wide state, whether the browser was started in tab-life mode, a mode that is
 * passed along through intent extras. Callers build or mark the launching intent with createIntent
 * or markAsTabLife. The main activity then reads it with restoreFromIntent, and the is* queries
 * answer from the values read last. resetLifeType returns the mode to browser life and clears the
 * Baum origin, but it does not touch openCurrent.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity

object TabLifeManager {
    enum class Type {
        BROWSER_LIFE,
        TAB_LIFE
    }

    /**
     * Counts only together with TAB_LIFE; see isTabLifeFromBaum.
     */
    private var launchedFromBaum = false

    private var openCurrent = false
    private var lifeType = Type.BROWSER_LIFE

    @JvmStatic
    fun markAsTabLife(intent: Intent) {
        intent.putExtra("open_current", false)
        intent.putExtra("start_tab_life", true)
        // The assignment replaces any flags the intent already had.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
    }

    fun resetLifeType() {
        lifeType = Type.BROWSER_LIFE
        launchedFromBaum = false
    }

    fun isTabLife(): Boolean {
        return lifeType == Type.TAB_LIFE
    }

    fun isTabLifeFromBaum(): Boolean {
        return isTabLife() && launchedFromBaum
    }

    fun isOpenCurrent(): Boolean {
        return openCurrent
    }

    fun createIntent(context: Context, uri: Uri, fromBaumActivity: Boolean = false): Intent {
        return Intent().apply {
            data = uri
            // Launches from Baum keep the existing activity stack and record their origin; other
            // launches clear the task.
            if (fromBaumActivity) {
                putExtra("launch_from_baum", true)
            } else {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            setClass(context, YBrowserBrowserMainActivity::class.java)
            action = Intent.ACTION_VIEW
            putExtra("can_show_dialog", false)
            putExtra("should_tab_life", true)
            putExtra("open_current", false)
            putExtra("start_tab_life", true)
        }
    }

    /**
     * A null intent leaves all three fields as they were.
     */
    fun restoreFromIntent(intent: Intent?) {
        intent?.let {
            openCurrent = intent.getBooleanExtra("open_current", false)
            lifeType = if (intent.getBooleanExtra("start_tab_life", false)) {
                Type.TAB_LIFE
            } else {
                Type.BROWSER_LIFE
            }
            launchedFromBaum = it.getBooleanExtra("launch_from_baum", false)

            // The start and origin extras are removed, so reading the same intent again leaves the
            // mode at BROWSER_LIFE; open_current stays on the intent.
            intent.removeExtra("start_tab_life")
            intent.removeExtra("launch_from_baum")
        }
    }
}
