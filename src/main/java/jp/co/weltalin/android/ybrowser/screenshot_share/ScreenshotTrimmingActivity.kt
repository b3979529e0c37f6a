/*
 * Hosts the trimming fragment and saves the bitmap it clips. The caller stages the captured bitmap
 * in a static field before starting this activity. onCreate passes it on to the fragment's own
 * static field. The fragment and activity share one ViewModel. finishEvent closes the screen.
 * bitmapLiveData starts a save on the IO dispatcher behind a progress dialog, then returns the
 * saved path as RESULT_OK.
 */
package jp.co.weltalin.android.ybrowser.screenshot_share

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import jp.co.weltalin.android.ybrowser.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScreenshotTrimmingActivity : AppCompatActivity() {

    private lateinit var viewModel: ScreenshotTrimmingViewModel

    @SuppressLint("CommitTransaction")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screenshot_trimming)

        // This runs on every creation, including recreation, so the fragment's field is refilled
        // from this one each time.
        ScreenshotTrimmingFragment.stageBitmap(pendingBitmap)
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.frame_container, ScreenshotTrimmingFragment(), ScreenshotTrimmingActivity::class.java.simpleName)
                .commit()
        }

        // The fragment gets this same ViewModel through its activity, which is how its cancel,
        // back and clip actions reach here.
        viewModel = ViewModelProvider(this)[ScreenshotTrimmingViewModel::class.java]
        viewModel.finishEvent.observe(this) { finish() }
        viewModel.bitmapLiveData.observe(this) { bitmap ->
            val progressDialog = ScreenshotTaker.createProgressDialog(this)
            progressDialog.show()
            // If the activity is destroyed while saving, the progress dialog is dismissed so its
            // window is not left behind.
            val dismissOnDestroy = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) progressDialog.dismiss()
            }
            lifecycle.addObserver(dismissOnDestroy)
            lifecycleScope.launch {
                val path = withContext(Dispatchers.IO) {
                    ScreenshotTaker.saveBitmap(this@ScreenshotTrimmingActivity, bitmap)
                }
                progressDialog.dismiss()
                lifecycle.removeObserver(dismissOnDestroy)
                // A null or empty path leaves the screen open with no result set.
                if (path.isNullOrEmpty()) return@launch
                // The caller's launcher receives the saved file path under the key "path".
                setResult(Activity.RESULT_OK, Intent().putExtra("path", path))
                finish()
            }
        }
    }

    companion object {
        fun createIntent(context: Context): Intent =
            Intent(context, ScreenshotTrimmingActivity::class.java)

        /**
         * Must be called before starting the intent from createIntent, since onCreate reads the
         * field.
         */
        fun stageBitmap(bitmap: Bitmap?) {
            pendingBitmap = bitmap
        }

        // Bitmap handed over to the trimming fragment when the activity is created
        private var pendingBitmap: Bitmap? = null
    }
}
