/*
 * Downloads an image from a URL and installs it as the device wallpaper, showing a progress dialog
 * in the meantime. startDownload checks its inputs on the calling thread. It then launches a
 * coroutine in the activity's lifecycle scope, which runs setWallpaper on the IO dispatcher and
 * shows a snackbar on success.
 */
package jp.co.weltalin.android.ybrowser.browser.contextmenu

import android.annotation.SuppressLint
import android.app.WallpaperManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import java.net.URL
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MenuSetAsWallpaper(
    private val activity: FragmentActivity,
    private val urlString: String?,
    private val referrerUrl: String?
) {
    companion object {}

    private val progressDialog: AlertDialog =
        AlertDialog.Builder(activity, R.style.SettingAlertDialogStyleN).setView(R.layout.dialog_set_wallpaper_progress).setCancelable(true)
            .create()

    /**
     * runCatching swallows any exception from connecting, reading or WallpaperManager.setStream,
     * and the method reports it as false; the return true inside the lambda exits the whole
     * method.
     */
    private fun setWallpaper(wallpaperManager: WallpaperManager, url: URL): Boolean {
        runCatching {
            val connection = url.openConnection()
            if (!referrerUrl.isNullOrEmpty()) {
                // ヘッダにリファラーを設定
                connection.setRequestProperty("Referer", referrerUrl)
            }
            connection.getInputStream()?.use { inputStream ->
                wallpaperManager.setStream(inputStream)
            }
            return true
        }
        return false
    }

    @SuppressLint("CheckResult")
    fun startDownload() {
        val wallpaperManager = WallpaperManager.getInstance(activity) ?: return
        // A null urlString or a malformed URL ends the call silently, before any dialog is shown.
        val imageUrl = runCatching {
            URL(urlString ?: return)
        }.getOrNull() ?: return
        val scope = activity.lifecycleScope
        scope.launch {
            progressDialog.show()
            val isSuccess = withContext(Dispatchers.IO) {
                setWallpaper(wallpaperManager, imageUrl)
            }
            // The dialog is cancelable, so the user may already have dismissed it.
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
            if (isSuccess) {
                SnackbarUtils.showSnackbarInView(
                    activity,
                    R.string.snackbar_set_wallpaper,
                    R.id.snackbar_place
                )
            }
        }
    }
}
