/*
 * Shows the results of a camera or web image search and routes the user back to the search, out of
 * the activity, or through storage permission to a download or share. The companion keeps the
 * image, its mime type and a shopping cache in static fields shared by every instance, and its
 * factories pack the rest into the arguments Bundle before handing the fragment to the activity's
 * CameraSearchActivityViewModel.baseFragment. onViewCreated clears the cache, reads the arguments
 * and wires the toolbar, back press and view model observers. The view model asks for permission
 * and reports download results; this fragment answers with permission prompts, snackbars or a
 * share intent.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.addCallback
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.appbar.CollapsingToolbarLayout

import java.util.HashMap

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserDownloadActivity
import jp.co.weltalin.android.ybrowser.download.ContextMenuDownloadError
import jp.co.weltalin.android.ybrowser.download.DownloadResult
import jp.co.weltalin.android.ybrowser.preference.PermissionPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivityViewModel
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchResultCache
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.CameraSearchResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Shopping
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.search_by_camera.filter.FilterDialogFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.filter.GenderFilter
import jp.co.weltalin.android.ybrowser.search_by_camera.filter.PriceFilter
import jp.co.weltalin.android.ybrowser.search_by_camera.result.detection.CameraResultTrimmingFragment
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.camera_search.CameraSearchResultLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import jp.co.weltalin.android.ybrowser.util.UriFileResolver
import jp.co.weltalin.android.ybrowser.util.AppSettingsIntent
import jp.co.weltalin.android.ybrowser.util.IntentHelper
import jp.co.weltalin.android.ybrowser.util.BitmapResizer

/**
 * カメラ画像検索結果の表示
 */
class CameraSearchResultFragment : Fragment(),
    DialogInterface.OnDismissListener,
    FilterDialogFragment.OnFilterListener {

    /**
     * Callback contract that carries, along with the URL, the searched bitmap, the result, the
     * active gender and price filters and whether the result was empty.
     */
    interface OnCameraSearchResultListener {
        fun onOpenUrlItem(url: String, bitmap: Bitmap, cameraSearchResult: CameraSearchResult, gender: GenderFilter, priceFilter: PriceFilter, isResultEmpty: Boolean)
    }

    companion object {
        const val CAN_BACK_CAMERA_KEY = "can_back"
        const val RE_SEARCH_CATEGORY_KEY = "re_search_category"
        const val BUCKET_KEY = "bucket"
        const val IMAGE_URL_KEY = "image_url"
        const val REFERER_URL = "referer_url"
        const val SAMPLE_IMAGE_FILENAME = "sample_image_filename"
        /**
         * Static rather than in the arguments Bundle, so it holds whatever image
         * postFragmentByImage stored last, for every instance.
         */
        private var bitmap: Bitmap? = null
        /**
         * Keyed by string; onViewCreated and onDestroyView both clear it, so entries last only
         * while a result view exists, and the setter swaps in a whole new map.
         */
        private var imageSearchResultCache: HashMap<String, List<Shopping>?> = HashMap()
        fun getImageSearchResultCache() = imageSearchResultCache
        fun setImageSearchResultCache(value: HashMap<String, List<Shopping>?>) {
            imageSearchResultCache = value
        }

        private var mimeType: String? = null

        /**
         * The bucket is stored as its lowerCase() string or null, and the tab id goes under
         * "restore_tab_id" with -1 as the default, the same default backToSearch reads it with;
         * for example, createFromBackup(true, 5) gives a null bucket, can_back true and tab id 5.
         */
        private fun create(bucket: Bucket?, canBackCamera: Boolean = false, backupTabId: Long = -1L, reSearchCategory: String? = null, imageUrl: String? = null, refererUrl: String? = null, sampleImageFilename: String? = null): CameraSearchResultFragment {
            return CameraSearchResultFragment().apply {
                arguments = Bundle().also {
                    it.putBoolean(CAN_BACK_CAMERA_KEY, canBackCamera)
                    it.putString(RE_SEARCH_CATEGORY_KEY, reSearchCategory)
                    it.putLong("restore_tab_id", backupTabId)
                    it.putString(IMAGE_URL_KEY, imageUrl)
                    it.putString(REFERER_URL, refererUrl)
                    it.putString(BUCKET_KEY, bucket?.lowerCase())
                    it.putString(SAMPLE_IMAGE_FILENAME, sampleImageFilename)
                }
            }
        }
        fun getBitmap() = bitmap
        fun setBitmap(value: Bitmap?) { bitmap = value }
        fun getMimeType() = mimeType

        fun setMimeType(value: String?) { mimeType = value }

        /**
         * Does nothing when either the activity or the bitmap is null; the bitmap is scaled and
         * rotated before it is stored. baseFragment is set with value, and LiveData only allows
         * that on the main thread.
         */
        fun postFragmentByImage(activity: FragmentActivity?, bitmap: Bitmap?, mimeType: String?, canBackCamera: Boolean, bucket: Bucket, reSearchCategory: String? = null, sampleImageFilename: String? = null) {
            activity?.let {
                bitmap?.run {
                    setBitmap(BitmapResizer.scaleAndRotate(this))
                    setMimeType(mimeType)
                    val fragment = this@Companion.create(bucket, canBackCamera, reSearchCategory = reSearchCategory, sampleImageFilename = sampleImageFilename)
                    ViewModelProvider(activity).get(CameraSearchActivityViewModel::class.java).baseFragment.value = fragment
                }
            }
        }

        /**
         * Builds the fragment with no bucket or image URL and returns it to the caller instead of
         * posting it.
         */
        fun createFromBackup(canBackCamera: Boolean, tabId: Long): CameraSearchResultFragment {
            return this.create(null, canBackCamera, tabId)
        }

        /**
         * A web search always gets Bucket.WEB and canBackCamera false, so backing out of it
         * finishes the activity; postValue lets this be called off the main thread.
         */
        fun postFragmentByUrl(activity: FragmentActivity?, imageUrl: String, refer: String?) {
            activity?.let {
                val fragment = this@Companion.create(Bucket.WEB, false, imageUrl = imageUrl, refererUrl = refer)
                ViewModelProvider(activity).get(CameraSearchActivityViewModel::class.java).baseFragment.postValue(fragment)
            }
        }
    }

    /**
     * Set in onViewCreated only after the arguments check passes.
     */
    private lateinit var logger: CameraSearchResultLogger
    /**
     * Set in onActivityCreated, which runs after onViewCreated, so it is not yet set during view
     * setup.
     */
    private lateinit var fragmentActivity: FragmentActivity
    private val viewModel: CameraSearchResultFragmentViewModel by lazy {
        ViewModelProvider(this).get(CameraSearchResultFragmentViewModel::class.java)
    }
    /**
     * Overwritten from the arguments in onViewCreated; the true value only remains when the
     * arguments are null.
     */
    private var canBackCamera = true
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared before the arguments check, so even a fragment without arguments starts with an
        // empty cache.
        imageSearchResultCache.clear()
        val args = arguments ?: return
        logger = CameraSearchResultLogger(requireActivity().application)
        canBackCamera = args.getBoolean(CAN_BACK_CAMERA_KEY)
        // Runs with the fragment, view model and logger before the toolbar and observers are set
        // up.
        CameraSearchFromDecision(this, viewModel, logger).invoke()
        setupToolbar(view)
        setupBackPressedCallback()
        setupPermissionLiveData()
        setupDownloadImage()
        ScreenLogger.builder()
            .screenName(ScreenName.SEARCH_CAMERA_RESULT)
            .context(requireContext())
            .sendScreenView()
    }

    override fun onDestroyView() {
        imageSearchResultCache.clear()
        super.onDestroyView()
    }

    private fun setupToolbar(view: View) {
        // When the host is not an AppCompatActivity, no toolbar is installed and none of the icons
        // get click listeners.
        val activity = activity as? AppCompatActivity ?: return
        activity.setSupportActionBar(view.findViewById(R.id.toolbar))
        view.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout).title = getString(R.string.empty)
        // Both the black and the white navigation icons go back, and both close icons finish the
        // activity.
        view.findViewById<View>(R.id.imv_navigation_icon_black).setOnClickListener {
            backToSearch()
        }
        view.findViewById<View>(R.id.imv_navigation_icon_white).setOnClickListener {
            backToSearch()
        }
        view.findViewById<View>(R.id.imv_close_icon_black).setOnClickListener {
            closeSearchResult()
        }
        view.findViewById<View>(R.id.imv_close_icon_white).setOnClickListener {
            closeSearchResult()
        }
    }

    private fun setupBackPressedCallback() {
        // Passing the fragment as owner ties the callback to its lifecycle, so it only handles
        // back presses while this fragment is active.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            backToSearch()
        }
    }
    /**
     * Pops the fragment back stack when it can; otherwise deletes this tab's backup and either
     * finishes the activity or returns to the camera screen.
     */
    private fun backToSearch() {
        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }
        val fragmentManager = activity.supportFragmentManager
        val backStackCount = fragmentManager.backStackEntryCount
        // フラグメントが開いてる
        if (backStackCount > 0 && !fragmentManager.isStateSaved) {
            // If the stack is [X, CameraResultTrimmingFragment], with a count of 2, the pop goes
            // to X's id inclusive, which removes both entries; with a count of 1, or any other top
            // entry, only the top entry is popped.
            if (backStackCount > 1 && fragmentManager.getBackStackEntryAt(backStackCount - 1).name == CameraResultTrimmingFragment::class.java.name
            ) {
                // 前の画面に戻る
                fragmentManager.popBackStack(
                    fragmentManager.getBackStackEntryAt(backStackCount - 2).id,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            } else {
                fragmentManager.popBackStack()
            }
            return
        }
        arguments?.let { args ->
            val tabId = args.getLong("restore_tab_id", -1L)
            // The tab id is -1 when none was stored, as in the image and URL factories.
            CameraSearchResultCache.deleteBackup(tabId)
        }
        // canBackCamera comes from the arguments; a false value ends the activity, and a true
        // value returns to the camera search activity.
        if (!canBackCamera) {
            closeSearchResult()
        } else {
            CameraSearchActivityViewModel.backToCameraSearchActivity(fragmentActivity)
        }
    }

    private fun closeSearchResult() {
        // The close click is logged before finish, so the event is recorded while the activity is
        // still alive.
        logger.logCloseClick()
        // アクティビティの終了
        activity?.finish()
    }

    private fun setupDownloadImage() {
        // Observing with viewLifecycleOwner removes the observer with the view, so no stale view
        // receives a result.
        viewModel.imageDownloadResultLiveData.observe(viewLifecycleOwner) { handleImageDownloadResult(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_camera_search_result, container, false)

    override fun onDismiss(dialog: DialogInterface?) {
        backToSearch()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Assigned only when the fragment is attached; otherwise the field stays uninitialized.
        fragmentActivity = activity ?: return
    }

    override fun onPriceChanged(priceFilter: PriceFilter) {
        // Filter changes from FilterDialogFragment go straight to the view model, which applies
        // them.
        viewModel.filterByPrice(priceFilter)
    }

    override fun onGenderChanged(gender: Int) {
        viewModel.filterByGender(gender)
    }

    private fun setupPermissionLiveData() {
        // Every emission asks again with the DOWNLOAD_IMG code, which onRequestPermissionsResult
        // matches.
        viewModel.permissionRequestLiveData.observe(viewLifecycleOwner) {
            PermissionUtils.requestStoragePermission(this, PermissionUtils.PermitType.DOWNLOAD_IMG.requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The code comes from the settings screen opened in handleStoragePermissionDeny.
        // resultCode is ignored, and the permission is checked again directly.
        if (requestCode == PermissionUtils.PermitType.SETTING_STORAGE.requestCode) {
            if (PermissionUtils.hasStoragePermission(requireContext())) {
                viewModel.startDownloadOrCacheImage(requireContext())
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results with other request codes are ignored whether granted or not.
        if (PermissionUtils.allGranted(grantResults)) {
            if (requestCode == PermissionUtils.PermitType.DOWNLOAD_IMG.requestCode) {
                viewModel.startDownloadOrCacheImage(requireContext())
            }
        } else {
            if (requestCode == PermissionUtils.PermitType.DOWNLOAD_IMG.requestCode) {
                handleStoragePermissionDeny()
            }
        }
    }

    //ストレージパーミッションを拒否したので設定ダイアログ or スナックバーを表示する
    private fun handleStoragePermissionDeny() {
        val context = activity ?: return
        val preferences = PermissionPreferences(context)
        // The flag is read before it is updated. On the first denial detected as permanent, the
        // flag is false, so it is set, but the local value stays false and a snackbar shows. On
        // the next denial the flag is true, so the settings dialog shows.
        val showSettingDialog = preferences.shouldNotAskStoragePermission
        if (!showSettingDialog && PermissionUtils.isWriteStoragePermanentlyDenied(context)) {
            preferences.setShouldNotAskStoragePermission()
        }
        if (showSettingDialog) {
            preferences.setShouldNotAskStoragePermission()
            AlertDialog.Builder(context)
                .setTitle(R.string.permission_storage_denied)
                .setMessage(R.string.please_allow_access_permission)
                .setPositiveButton(R.string.move_to_settings) { _, _ ->
                    val appSettingsIntent = AppSettingsIntent.create(context)
                    // Started from the fragment rather than the activity so that this fragment's
                    // onActivityResult receives SETTING_STORAGE.
                    this@CameraSearchResultFragment.startActivityForResult(appSettingsIntent, PermissionUtils.PermitType.SETTING_STORAGE.requestCode)
                }
                .setNegativeButton(R.string.do_not_setting) { _, _ ->
                    showSnackBar(R.string.permission_storage_denied)
                }
                .show()
        } else {
            showSnackBar(R.string.permission_storage_denied)
        }
    }

    private fun handleImageDownloadResult(result: DownloadResult) {
        val context = activity ?: return
        if (result.isSuccess) {
            // Success is handled only for the share and download menu ids; any other selectedId
            // does nothing.
            when (result.selectedId) {
                R.id.yb_menu_context_share_image -> {
                    shareImage(context, result.filePath)
                }
                R.id.ycb_menu_context_download_image -> {
                    showDownloadCompletedSnackBar()
                }
            }
        } else {
            // A failed result with a null error returns without any message, and error values not
            // listed here are ignored.
            when (result.error ?: return) {
                ContextMenuDownloadError.SDCARD_UNAVAILABLE -> {
                    UriFileResolver.showSdCardError(context)
                }
                ContextMenuDownloadError.CAN_NOT_WRITE -> {
                    showSnackBar(R.string.error_download_cannot_write_file)
                }
                ContextMenuDownloadError.UNKNOWN -> {
                    showSnackBar(R.string.download_failed)
                }
                else -> {}
            }
        }
    }

    // ダウンロード完了のスナックバーを表示
    private fun showDownloadCompletedSnackBar() {
        // The snackbar action opens the download list through YBrowserDownloadActivity, but only
        // while the fragment is still attached.
        SnackbarUtils.showViewSnackbarWithCallback(
            view,
            R.string.notification_content_info_success,
            R.string.display_file_download,
            {
                activity?.run {
                    this@CameraSearchResultFragment.startActivity(YBrowserDownloadActivity.createIntent(this))
                }
            },
        )
    }

    private fun showSnackBar(@StringRes resId: Int) {
        SnackbarUtils.showViewSnackbarWithCallback(view, resId)
    }

    private fun shareImage(context: FragmentActivity, filePath: String?) {
        // A successful result without a file path shares nothing.
        filePath ?: return
        val shareTitle = getString(R.string.context_menu_share_image)
        IntentHelper.shareFile(context, filePath, shareTitle)
    }
}
