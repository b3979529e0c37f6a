/*
 * Reports night mode by masking the configuration's uiMode down to its night bits; missing
 * resources or configuration give false.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.content.res.Configuration

object UiModeHelper {
    @JvmStatic
    fun isNightMode(context: Context): Boolean {
        return context.resources?.configuration?.uiMode?.let {
            (it and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        } ?: false
    }
}
