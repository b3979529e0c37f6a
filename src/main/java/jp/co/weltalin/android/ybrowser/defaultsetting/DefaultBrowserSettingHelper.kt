/*
 * Opens the system default-browser settings unless the app already holds that role. It compares
 * the label reported by DefaultBrowserChecker with this app's package name. On a match it shows a
 * snackbar; otherwise it delegates to DefaultBrowserSettings.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import defaultbrowser.DefaultBrowserChecker
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.abtest.DefaultBrowserSettingPattern
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils

object DefaultBrowserSettingHelper {

    /**
     * デフォルトブラウザ変更画面を起動します
     *
     * 現在のデフォルトブラウザが本アプリの場合はスナックバーを表示して起動しません
     */
    fun launchDefaultSetting(activity: FragmentActivity, launcher: ActivityResultLauncher<Intent>?, pattern: DefaultBrowserSettingPattern? = null) {
        val currentPackageName = DefaultBrowserChecker.getDefaultBrowserLabel(activity)
        if ("jp.co.weltalin.android.ybrowser" == currentPackageName) {
            SnackbarUtils.showSnackbar(activity, R.string.snackbar_default_ybrowser)
        } else DefaultBrowserSettings.openDefaultBrowserSettings(
                activity,
                currentPackageName != null,
                launcher,
                suggestPattern = pattern)
    }
}
