/*
 * Hides the camera search suggestion after a short delay and turns it off in settings. It then
 * reapplies the saved JavaScript setting to the current WebView and refreshes the address bar.
 */
package jp.co.weltalin.android.ybrowser

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun hideSuggestSearchByCamera(view: View, activity: YBrowserBrowserMainActivity) {
    withContext(Dispatchers.IO) {
        delay(100L)
    }
    view.visibility = View.GONE
    activity.settingsPreference.setSuggestSearchByCamera(false)
    activity.browserManager.getCurrentWebView()?.settings?.javaScriptEnabled = activity.settingsPreference.isJavascriptEnabled()
    activity.updateAddressBar(activity.getCurrentUrl())
}
