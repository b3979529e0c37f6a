/*
 * Takes a favicon bitmap and offers the speed-dial add dialog, prefilled with the current tab's
 * title and URL. When the dialog hands back a title, URL and favicon, the entry is inserted into
 * the speed-dial database inside the activity's lifecycleScope. The insert result chooses which
 * activity method runs next.
 */
package jp.co.weltalin.android.ybrowser

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialAddDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpeedDialAddBitmapListener(
    private val activity: YBrowserBrowserMainActivity,
) : (Bitmap) -> Unit {

    override fun invoke(bitmap: Bitmap) {
        SpeedDialAddDialogFragment.showIfNeeded(
            fragmentActivity = activity,
            title = activity.browserManager.getCurrentTitle(),
            inputUrl = activity.getCurrentUrl(),
            favicon = bitmap
        ) { title, url, favicon ->
            activity.lifecycleScope.launch {
                // The insert runs on the IO dispatcher so the database work stays off the main
                // thread. The calls after it resume on the coroutine's original dispatcher.
                val succeed = withContext(Dispatchers.IO) {
                    activity.speedDialDBHelper.insertSpeedDial(title, url, favicon)
                }
                // On success, the added callback runs and the coroutine returns. So
                // restoreTabs (the failure snackbar) runs only when the insert reports failure.
                if (succeed) {
                    activity.showSpeedDialAddedSnackbar()
                    return@launch
                }
                activity.restoreTabs()
            }
        }
    }
}
