/*
 * Shows a saved screenshot and opens the system share flow for it. onCreate reads the file path
 * from the intent. loadBitmap resolves a content Uri for that path and decodes the image for
 * display. share sends that Uri with a MIME type taken from the path. Sharing starts by itself
 * shortly after creation and again from the share button.
 */
package jp.co.weltalin.android.ybrowser.screenshot_share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.FileUtils
import jp.co.weltalin.android.ybrowser.util.IntentHelper
import app.download.MediaStoreHelper

class ScreenshotShareActivity : AppCompatActivity() {

    /**
     * Set once from the intent. If it is blank or missing, the screen stays empty and share does
     * nothing.
     */
    private var imagePath: String? = null
    /**
     * Filled by loadBitmap before decoding, so sharing still works when the image cannot be
     * decoded.
     */
    private var imageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screenshot_share)
        imagePath = intent?.getStringExtra("extra_key_screenshot_image_filepath")
        setupToolbar()
        loadBitmap()
        // loadBitmap has already run synchronously, so imageUri is set when this runs 100 ms later
        // on the main thread.
        Handler(Looper.getMainLooper()).postDelayed({ share() }, 100)
    }

    private fun loadBitmap() {
        val path = imagePath?.takeIf { it.isNotBlank() } ?: return
        imageUri = MediaStoreHelper.getImageUriForPath(this, path)
        val isCacheFile = intent?.getBooleanExtra("extra_key_screenshot_is_cache_file", false)
        // On Android 10 and above a non-cache file is read through the content resolver. Cache
        // files and older versions decode straight from the path. A missing extra counts as not a
        // cache file.
        val bitmap: Bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isCacheFile != true) {
            runCatching {
                imageUri?.let { uri -> contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }
            }.getOrNull() ?: return
        } else {
            BitmapFactory.decodeFile(path) ?: return
        }
        val imageView = findViewById<ImageView>(R.id.image_screenshot_share)
        Glide.with(imageView).load(bitmap).into(imageView)
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar_screenshot_share)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        findViewById<View>(R.id.button_screenshot_share).setOnClickListener { share() }
    }

    private fun share() {
        // Both values are needed: the path only for its MIME type, the Uri as the shared content.
        val path = imagePath?.takeIf { it.isNotBlank() } ?: return
        val uri = imageUri ?: return
        IntentHelper.shareFileUri(this, uri, FileUtils.getMimeType(path), getString(R.string.snackbar_screenshot_share_text))
    }

    companion object {
        /**
         * isCacheFile defaults to false, which selects the content resolver read on Android 10 and
         * above.
         */
        fun createIntent(context: Context, filePath: String, isCacheFile: Boolean = false): Intent =
            Intent(context, ScreenshotShareActivity::class.java)
                .putExtra("extra_key_screenshot_image_filepath", filePath)
                .putExtra("extra_key_screenshot_is_cache_file", isCacheFile)
    }
}
