package jp.co.weltalin.android.ybrowser.search_by_camera

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import defaultbrowser.DefaultBrowserChecker
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettings
import jp.co.weltalin.android.ybrowser.search.SearchUrlBuilder
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.CameraSearchResult
import jp.co.weltalin.android.ybrowser.search_by_camera.filter.GenderFilter
import jp.co.weltalin.android.ybrowser.search_by_camera.filter.PriceFilter
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.OcrClickListener
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.AsagiEntity
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.dialog.OcrEmailContextMenuDialog
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.dialog.OcrPhoneContextMenuDialog
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.dialog.OcrTextContextMenuDialog
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.dialog.OcrUrlContextMenuDialog
import jp.co.weltalin.android.ybrowser.search_by_camera.qrreader.card.QrCardListener
import jp.co.weltalin.android.ybrowser.search_by_camera.qrreader.card.QrCardManager
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSearchResultFragment
import java.io.File

/**
 * The camera search screen. Callers start it through the companion; the extras it puts are the
 * ones the hosted fragments and [CameraSearchActivityViewModel] read back from the intent.
 */
class CameraSearchActivity : AppCompatActivity(), OcrClickListener, QrCardListener,
    CameraSearchResultFragment.OnCameraSearchResultListener {

    private lateinit var qrCardLayout: FrameLayout
    private lateinit var qrCardManager: QrCardManager
    private lateinit var viewModel: CameraSearchActivityViewModel

    /** Registered at construction, as registerForActivityResult must run before the activity starts. */
    private val defaultBrowserLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        DefaultBrowserSettings.handleResult(this, result.resultCode == RESULT_OK)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_search)
        qrCardLayout = findViewById(R.id.layout_qr_card)
        qrCardManager = QrCardManager(this, qrCardLayout, this)
        viewModel = ViewModelProvider(this).get(CameraSearchActivityViewModel::class.java)
        // Every screen of the camera search (camera, results, OCR, errors, guides) is posted here.
        viewModel.baseFragment.observe(this) {
            supportFragmentManager.beginTransaction().replace(R.id.camera_search_container, it).commitAllowingStateLoss()
        }
        viewModel.barcodeResult.observe(this) { qrCardManager.updateText(it) }
        viewModel.hideBarcodeCard.observe(this) { qrCardManager.hideResultCard {} }
        if (savedInstanceState != null) return
        // A mode asked for (a widget's button) is saved as the last tab, which the camera screen opens on.
        if (intent.hasExtra(EXTRA_LAST_POSITION)) AppPreferences(this).setLastCameraTabPosition(intent.getIntExtra(EXTRA_LAST_POSITION, 0))
        viewModel.baseFragment.value = CameraSearchFragment.create(intent)
        val extras = intent?.extras
        // Until the terms are agreed the picker waits: the terms screen opens it once agreed.
        if (!viewModel.isNeedSearchFromFileShared(this, extras) && !viewModel.isNeedSearchFromImageUrl(this, extras)
            && viewModel.shouldLaunchChooser(extras)) {
            launchChooser()
        }
    }

    @Deprecated("The chooser answers through the activity result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSER && resultCode == Activity.RESULT_OK) {
            viewModel.launchFromImageChooser(this, data, CameraMode.fromIndex(intent.getIntExtra(EXTRA_LAST_POSITION, CameraMode.FASHION.index)))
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

    override fun onClickDialNumber(number: String) {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    override fun onClickAsagiEmail(email: String) {
        startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
    }

    private fun openInBrowser(url: String) = startActivity(OpenLinkFromCameraSearchIntentCreator(this, url))

    private fun currentCameraMode() = CameraMode.fromIndex(intent.getIntExtra(EXTRA_LAST_POSITION, CameraMode.OCR.index))

    override fun onClickOcrSearchAction(query: String) = openInBrowser(SearchUrlBuilder(this).setQuery(query).build())

    override fun onClickAsagiText(query: String) = onClickOcrSearchAction(query)

    override fun onClickAsagiUrl(url: String) = openInBrowser(url)

    override fun onLongClickAsagiText(asagiEntity: AsagiEntity) =
        OcrTextContextMenuDialog(asagiEntity, currentCameraMode()).show(supportFragmentManager, null)

    override fun onLongClickAsagiUrl(asagiEntity: AsagiEntity) =
        OcrUrlContextMenuDialog(asagiEntity, currentCameraMode()).show(supportFragmentManager, null)

    override fun onLongClickAsagiEmail(email: String) =
        OcrEmailContextMenuDialog(email, currentCameraMode()).show(supportFragmentManager, null)

    override fun onLongClickDialNumber(number: String) =
        OcrPhoneContextMenuDialog(number, currentCameraMode()).show(supportFragmentManager, null)

    override fun onClickTextCopy(text: String) {
        getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText(null, text))
    }

    override fun onReadLink(text: String) = openInBrowser(text)

    fun onClickSimilarPersonContent(url: String) = openInBrowser(url)

    fun onClickSpotContent(url: String) = openInBrowser(url)

    fun onClickWashingMarkContent(url: String) = openInBrowser(url)

    /** Asks to become the default browser (the look-alike person search needs it). */
    fun requestDefaultBrowser() = DefaultBrowserSettings.openDefaultBrowserSettings(
        this, DefaultBrowserChecker.isOwnBrowserDefault(this), defaultBrowserLauncher)

    override fun onShowQrCard() {}

    override fun onHideQrCard() {}

    override fun onOpenUrlItem(url: String, bitmap: Bitmap, cameraSearchResult: CameraSearchResult, gender: GenderFilter,
                               priceFilter: PriceFilter, isResultEmpty: Boolean) = openInBrowser(url)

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
        fun startActivityByDownloadedImage(context: Context, uri: Uri) =
            context.startActivity(makeImageIntent(context, CameraSearchFrom.DOWNLOAD_HIST, uri))

        /**
         * Searches with a screenshot, read from the intent's data like a downloaded image. The
         * screenshot observer hands a plain file path, which is read as a file.
         */
        fun startActivityBySearchImage(context: Context, uri: Uri) = context.startActivity(makeImageIntent(
            context, CameraSearchFrom.SCREENSHOT_SNACKBAR, if (uri.scheme == null) Uri.fromFile(File(uri.toString())) else uri))

        private fun makeImageIntent(context: Context, from: CameraSearchFrom, uri: Uri): Intent =
            makeIntent(context, from, CameraMode.FASHION).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                data = uri
                putExtra(EXTRA_SHARING_TYPE, SharingType.FASHION.name)
            }

        /** Returns from the browser to the camera search that opened the tab. */
        fun backToCameraSearch(activity: FragmentActivity, tabId: Long, cameraMode: CameraMode? = null) {
            val intent = makeIntent(activity, CameraSearchFrom.BACK_KEY, cameraMode).apply {
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                putExtra(EXTRA_TAB_ID, tabId)
            }
            activity.startActivity(intent)
        }

        /** The error screen of an image that may not be searched. */
        fun showErrorMessageDialog(activity: FragmentActivity) {
            CameraSearchErrorFragment.newInstance(CameraSearchErrorType.FORBIDDEN_ERROR).show(activity.supportFragmentManager, null as String?)
        }

        fun getSharingType(extras: Bundle?): SharingType {
            val name = extras?.getString(EXTRA_SHARING_TYPE) ?: return SharingType.NONE
            return SharingType.values().firstOrNull { it.name == name } ?: SharingType.NONE
        }
    }
}
