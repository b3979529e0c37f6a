package jp.co.weltalin.android.ybrowser.search_by_camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.R

/**
 * The camera search screen. Callers start it through the companion; the extras it puts are the
 * ones the hosted fragments and [CameraSearchActivityViewModel] read back from the intent.
 */
class CameraSearchActivity : AppCompatActivity() {

    private lateinit var qrCardLayout: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_search)
        qrCardLayout = findViewById(R.id.layout_qr_card)
        if (savedInstanceState == null && intent?.getBooleanExtra(EXTRA_LAUNCH_CHOOSER, false) == true) {
            launchChooser()
        }
    }

    /** Picks the image with the app's own gallery, or with another app when the intent asks so. */
    private fun launchChooser() {
        val chooser = if (intent.getBooleanExtra(EXTRA_CHOOSER_OTHER_APP, false)) {
            Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        } else {
            // The app's own gallery (select_images.SelectImageActivity), named by class name.
            Intent().setClassName(this, "$packageName.search_by_camera.select_images.SelectImageActivity").apply {
                putExtra("is_from_camera_search", true)
                putExtra(CameraSearchFrom.LAUNCH_FROM_KEY, intent.getStringExtra(CameraSearchFrom.LAUNCH_FROM_KEY))
            }
        }
        startActivityForResult(chooser, REQUEST_CODE_CHOOSER)
    }

    fun isShowingQrCard(): Boolean = qrCardLayout.childCount > 0

    fun hideQrCard() = qrCardLayout.removeAllViews()

    fun onClickDialNumber(number: String) {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    fun onClickAsagiEmail(address: String) {
        startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")))
    }

    companion object {
        private const val REQUEST_CODE_CHOOSER = 1001
        private const val EXTRA_LAST_POSITION = "lastPosition"
        private const val EXTRA_LAUNCH_CHOOSER = "launch_chooser"
        private const val EXTRA_CHOOSER_OTHER_APP = "launch_chooser_other_app"
        private const val EXTRA_IMAGE_URL = "imageUrl"
        private const val EXTRA_REFERER_URL = "refererUrl"
        private const val EXTRA_IMAGE_PATH = "image_path"
        private const val EXTRA_CAMERA_MODE_INDEX = "camera_mode_index"
        private const val EXTRA_SHARING_TYPE = "sharing_type"
        private const val EXTRA_TAB_ID = "tab_id"

        private fun makeIntent(context: Context, from: CameraSearchFrom, cameraMode: CameraMode? = null): Intent =
            Intent(context, CameraSearchActivity::class.java).apply {
                from.putExtraTo(this)
                cameraMode?.let { putExtra(EXTRA_LAST_POSITION, it.index) }
                // Widgets and shortcut handlers start it from a non-Activity context.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

        fun startActivity(context: Context, from: CameraSearchFrom) {
            context.startActivity(makeIntent(context, from))
        }

        /** Starts a fresh camera search: the screen is brought up anew over any earlier one. */
        fun startWithClearCache(
            context: Context,
            from: CameraSearchFrom,
            imageUrl: String? = null,
            refererUrl: String? = null,
            cameraMode: CameraMode? = null
        ) {
            val intent = makeIntent(context, from, cameraMode).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                imageUrl?.let { putExtra(EXTRA_IMAGE_URL, it) }
                refererUrl?.let { putExtra(EXTRA_REFERER_URL, it) }
            }
            context.startActivity(intent)
        }

        fun makeLaunchChooserIntent(context: Context, from: CameraSearchFrom, cameraMode: CameraMode? = null, useOtherApp: Boolean = false): Intent =
            makeIntent(context, from, cameraMode).apply {
                putExtra(EXTRA_LAUNCH_CHOOSER, true)
                putExtra(EXTRA_CHOOSER_OTHER_APP, useOtherApp)
            }

        fun startAndLaunchChooser(context: Context, from: CameraSearchFrom, cameraMode: CameraMode? = null, useOtherApp: Boolean = false) {
            context.startActivity(makeLaunchChooserIntent(context, from, cameraMode, useOtherApp).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }

        /** Searches with an image bundled in the app's assets (the sample images). */
        fun startActivityByAssetsPath(context: Context, assetPath: String, cameraMode: CameraMode = CameraMode.FASHION) {
            val intent = makeIntent(context, CameraSearchFrom.STATIC, cameraMode).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra(EXTRA_IMAGE_PATH, assetPath)
                putExtra(EXTRA_CAMERA_MODE_INDEX, cameraMode.index)
            }
            context.startActivity(intent)
        }

        /** Searches with a downloaded image; it is read from the intent's data like a shared one. */
        fun startActivityByDownloadedImage(context: Context, uri: Uri) {
            val intent = makeIntent(context, CameraSearchFrom.DOWNLOAD_HIST, CameraMode.FASHION).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                data = uri
                putExtra(EXTRA_SHARING_TYPE, SharingType.FASHION.name)
            }
            context.startActivity(intent)
        }

        /** Returns from the browser to the camera search that opened the tab. */
        fun backToCameraSearch(activity: FragmentActivity, tabId: Long, cameraMode: CameraMode? = null) {
            val intent = makeIntent(activity, CameraSearchFrom.BACK_KEY, cameraMode).apply {
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                putExtra(EXTRA_TAB_ID, tabId)
            }
            activity.startActivity(intent)
        }

        fun getSharingType(extras: Bundle?): SharingType {
            val name = extras?.getString(EXTRA_SHARING_TYPE) ?: return SharingType.NONE
            return SharingType.values().firstOrNull { it.name == name } ?: SharingType.NONE
        }
    }
}
