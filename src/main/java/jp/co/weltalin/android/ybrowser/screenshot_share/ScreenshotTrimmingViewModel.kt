/*
 * Exposes a bitmap and a Unit finish signal as MutableLiveData that outlive configuration changes
 * of the owning screen.
 */
package jp.co.weltalin.android.ybrowser.screenshot_share

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class ScreenshotTrimmingViewModel(application: Application) : AndroidViewModel(application) {

    val bitmapLiveData = MutableLiveData<Bitmap>()

    val finishEvent = MutableLiveData<Unit>()
}
