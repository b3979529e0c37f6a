/*
 * Shows the device's images in a grid, grouped by folder, so the user can pick one; the chosen URI
 * goes back to the caller as the data of a RESULT_OK intent. onCreate checks the media read
 * permission first. setupViews builds the grid, the folder dropdown, the back button, the camera
 * search button and the overflow menu only once that permission is held: at once, through the
 * permission launcher, or after a return from the app settings screen. setupBucketList reports
 * each chosen folder through a callback that reloads the grid adapter. The companion helpers open
 * this screen under request code 903. Below Android 10 without permission, they open a system
 * image chooser under the same code instead.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.select_images

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ListPopupWindow
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.PermissionPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.search_by_camera.OpenLinkFromCameraSearchIntentCreator
import jp.co.weltalin.android.ybrowser.util.AppSettingsIntent
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.ShareIntentFactory

import app.camera.logging.SelectImageLog

import app.download.MediaStoreHelper

class SelectImageActivity : AppCompatActivity() {

    /**
     * The first-time-ask flag is cleared whatever the answer. Later onCreate runs therefore reach
     * the permanently-denied check rather than the first-ask branch. Granted builds the screen;
     * refused closes it with a toast.
     */
    private val readImagesPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { hasPermission ->
            permissionPreference?.clearFirstTimeAskMediaImagePermission()
            if (hasPermission) {
                setupViews()
            } else {
                finishWithDenyToast()
            }
        }

    /**
     * Null until onCreate assigns it; the launcher callback's safe call does nothing if it runs
     * before then.
     */
    private var permissionPreference: PermissionPreferences? = null

    /**
     * Set just before the app settings screen opens from the dialog, so onResume can tell a return
     * from settings apart from any other resume.
     */
    private var jumpToSetting = false

    /**
     * Shared exit for the launcher's refusal, the dialog's negative button and cancel, and a
     * return from settings without permission.
     */
    private fun finishWithDenyToast() {
        Toast.makeText(this, R.string.permission_media_denied, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Reads the launch_from string extra; with no intent or no such extra, null is passed to
     * findByLogId as is.
     */
    private fun getCameraSearchFrom(): CameraSearchFrom {
        val launchFromSrc = intent?.getStringExtra("launch_from")
        return CameraSearchFrom.findByLogId(launchFromSrc)
    }

    /**
     * Fills the folder dropdown and reports choices through onChangeBucket, whose Boolean is true
     * only for the automatic load of the first bucket. The dropdown lists every bucket except the
     * one shown. For example, with buckets A, B and C, A is loaded and the list shows B and C;
     * picking C loads C and the list becomes A and B.
     */
    private fun setupBucketList(onChangeBucket: (Bucket, Boolean) -> Unit) {
        val textView = findViewById<TextView>(R.id.text_view_bucket_name)
        val list = Bucket.getAllBuckets(contentResolver)
        val adapter = BucketAdapter(this).also {
            it.setItems(list)
        }
        // A null first item skips the initial load, which leaves the grid empty.
        val firstBucket = adapter.getItem(0)

        if (firstBucket != null) {
            onChangeBucket(firstBucket, true)
            // 必然的に最初のバケツを取り除いて表示
            adapter.removeItem(firstBucket)
        }

        // With nothing left to switch to, the arrow drawable is cleared and no click listener is
        // set, so the title does nothing when tapped.
        if (adapter.count == 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            val listPopupWindow = ListPopupWindow(this).apply {
                this.width = resources.getDimensionPixelSize(R.dimen.original_image_dropdown_list_width)
                this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                setDropDownGravity(Gravity.START)
                anchorView = textView
                isModal = true
                setAdapter(adapter)
            }

            // Restores the expand-more arrow that the click listener swapped to expand-less on
            // opening, whether the popup closes by item click or outside touch.
            listPopupWindow.setOnDismissListener {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more, 0)
            }

            listPopupWindow.setOnItemClickListener { _, _, index, _ ->
                val bucket = adapter.getItem(index)
                if (bucket != null) {
                    onChangeBucket(bucket, false)
                    // The full list is restored before the new choice is removed, so the bucket
                    // shown until now becomes selectable again.
                    adapter.setItems(list)
                    adapter.removeItem(bucket)
                }
                listPopupWindow.dismiss()
            }

            textView.setOnClickListener {
                listPopupWindow.show()
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_expand_less,
                    0
                )
            }
        }
    }

    /**
     * Reached from onCreate, the launcher, onRequestPermissionsResult or onResume, always after
     * permission is known to be held. The grid has four columns, and an item click ends the screen
     * with a result.
     */
    private fun setupViews() {
        val selectImageLog = SelectImageLog(this)
        val adapter = SelectImageAdapter { uri ->
            selectImageLog.sendImageClick()
            // The caller of the companion launchers receives this URI under request code 903.
            Intent().apply {
                data = uri
            }.also {
                setResult(RESULT_OK, it)
            }
            finish()
        }
        findViewById<RecyclerView>(R.id.recycler_select_image).apply {
            layoutManager = GridLayoutManager(this@SelectImageActivity, 4)
            setHasFixedSize(true)
            this.adapter = adapter
        }
        // Runs once at once for the first bucket, with firstLoad true, and again for each dropdown
        // pick; only picks are logged as folder clicks.
        setupBucketList { bucket, firstLoad ->

            findViewById<TextView>(R.id.text_view_bucket_name).text = bucket.name
            // isAllImage selects the listImageUris call without a folder name; any other bucket
            // passes its name to narrow the query.
            val uriList = if (bucket.isAllImage) {
                MediaStoreHelper.listImageUris(contentResolver)
            } else {
                MediaStoreHelper.listImageUris(contentResolver, bucket.name)
            }
            adapter.setItems(uriList)
            if (!firstLoad) {
                selectImageLog.sendSelectFolderClick()
            }
        }

        findViewById<View>(R.id.image_back).setOnClickListener {
            selectImageLog.sendBackClick()
            finish()
        }

        findViewById<View>(R.id.fab_open_camera_search).setOnClickListener {
            selectImageLog.sendCameraSearchClick()
            // 從相機搜尋進來時直接回到相機搜尋
            if (intent?.getBooleanExtra(EXTRA_IS_FROM_CAMERA_SEARCH, false) == true) {
                finish()
            } else {
                // This starts a new camera search with the same launch_from source this screen
                // received, and then closes this screen.
                val launchFrom = getCameraSearchFrom()
                CameraSearchActivity.startWithClearCache(this, launchFrom)
                finish()
            }
        }

        findViewById<View>(R.id.ic_more_options).setOnClickListener {
            selectImageLog.sendSettingClick()
            selectImageLog.sendMenuViewLog()

            val popupMenu = PopupMenu(this, it).apply {
                gravity = Gravity.END
                inflate(R.menu.menu_original_gallery)
            }
            popupMenu.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.item_other_app -> {
                        // The chooser opens in the camera mode of the last used tab, read from
                        // AppPreferences. This item closes the screen, while the feedback and
                        // terms items keep it open underneath.
                        val cameraMode = CameraMode.fromIndex(AppPreferences(this).getLastCameraTabPosition())
                        val launchFrom = getCameraSearchFrom()
                        CameraSearchActivity.startAndLaunchChooser(this, launchFrom, cameraMode, true)
                        selectImageLog.sendSelectAppClick()
                        finish()
                    }
                    R.id.item_feedback -> {
                        selectImageLog.sendFeedbackClick()
                        startActivity(OpenLinkFromCameraSearchIntentCreator.forFeedback(this))
                    }
                    R.id.item_note -> {
                        selectImageLog.sendRuleClick()
                        startActivity(OpenLinkFromCameraSearchIntentCreator.forTeamOfUse(this))
                    }
                }
                // Every item, known or not, is reported as handled.
                true
            }
            popupMenu.show()
        }

        selectImageLog.sendViewLog()
    }

    /**
     * Used when the system prompt is not shown. The positive button sets jumpToSetting and opens
     * app settings. The negative button and a back-press cancel both close with the toast. Outside
     * touches are ignored, so the user has to choose.
     */
    private fun showPermissionDialog() {
        SimpleDialogCreator.simpleDialog(
            context = this,
            titleId = R.string.permission_media_denied,
            messageId = R.string.please_allow_access_permission,
            positiveId = R.string.move_to_settings,
            negativeId = R.string.do_not_setting,
            onPositiveClick = {
                jumpToSetting = true
                startActivityForResult(
                    AppSettingsIntent.create(this),
                    PermissionUtils.PermitType.SETTING_STORAGE.requestCode
                )
            },
            onNegativeClick = {
                finishWithDenyToast()
            }
        ).apply {
            setCanceledOnTouchOutside(false)
            setOnCancelListener {
                finishWithDenyToast()
            }
        }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_search_select_images)
        // Must be set before the checks below read it; if it were null, each == true test would be
        // false and the system prompt path would run.
        permissionPreference = PermissionPreferences(this)

        if (PermissionUtils.hasMediaStoragePermission(this)) {
            setupViews()
        } else {
            // 用戶曾選擇不再顯示要求授權（權限再次顯示也不會出現要求授權）
            if (permissionPreference?.shouldNotAskStoragePermission == true) {
                showPermissionDialog()
            } else {
                // The requested permission depends on the API level: READ_MEDIA_IMAGES from
                // Android 13 (TIRAMISU) on, READ_EXTERNAL_STORAGE before it.
                val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.READ_MEDIA_IMAGES
                } else {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }
                // 第一次要求授權儲存權限
                if (permissionPreference?.isFirstTimeAskMediaImagePermission == true) {
                    readImagesPermissionLauncher.launch(permission)
                } else {
                    // 用戶拒絕權限且不再顯示
                    if (PermissionUtils.isMediaStoragePermanentlyDenied(this)) {
                        showPermissionDialog()
                    } else {
                        // 非以上兩種，則再次要求授權
                        readImagesPermissionLauncher.launch(permission)
                    }
                }
            }
        }
    }

    /**
     * Reacts only to the SETTING_STORAGE request code. If every result is granted, the screen is
     * built; otherwise the settings dialog appears again. Other codes are ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            PermissionUtils.PermitType.SETTING_STORAGE.requestCode -> {
                if (PermissionUtils.allGranted(grantResults)) {
                    setupViews()
                } else {
                    showPermissionDialog()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is reset before the check, so only the first resume after the settings screen
        // re-checks permission.
        if (jumpToSetting) {
            jumpToSetting = false
            // 用戶從跳轉設定回來，如果有權限則畫面繼續顯示，否則直接關閉
            if (PermissionUtils.hasMediaStoragePermission(this)) {
                setupViews()
            } else {
                finishWithDenyToast()
            }
        }
    }

    companion object {

        private const val EXTRA_IS_FROM_CAMERA_SEARCH = "is_from_camera_search"

        /**
         * From Android 10 (Q) on, this screen opens even without permission and leaves the request
         * to onCreate. Older versions without permission get the system chooser instead.
         */
        fun startActivityOrChooser(activity: Activity, from: CameraSearchFrom) {
            if (PermissionUtils.hasMediaStoragePermission(activity) ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ) {
                start(activity, from)
            } else {
                // Android 9以下手機沒有權限的時候會launch系統的圖片選擇
                launchSystemImageChooser(activity)
            }
        }

        private fun launchSystemImageChooser(fragment: Fragment) {
            // The chooser and both start methods share request code 903, so the caller handles
            // every outcome under one code.
            fragment.startActivityForResult(ShareIntentFactory.createImageChooserIntent(), 903)
            SelectImageLog(fragment.requireContext()).sendSystemSelectEvent()
        }

        fun launchSystemImageChooser(activity: Activity) {
            activity.startActivityForResult(ShareIntentFactory.createImageChooserIntent(), 903)
            SelectImageLog(activity).sendSystemSelectEvent()
        }

        /**
         * Puts no EXTRA_IS_FROM_CAMERA_SEARCH, so this screen's camera search button starts a new
         * camera search.
         */
        private fun start(activity: Activity, from: CameraSearchFrom) {
            val intent = Intent(activity, SelectImageActivity::class.java)
            from.putExtraTo(intent)
            activity.startActivityForResult(intent, 903)
            SelectImageLog(activity).sendOriginalSelectEvent()
        }

        private fun start(fragment: Fragment, from: CameraSearchFrom, isFromCameraSearch: Boolean) {
            val intent = Intent(fragment.requireContext(), SelectImageActivity::class.java)
            // With true, this screen's camera search button only finishes and does not start a new
            // camera search.
            intent.putExtra(EXTRA_IS_FROM_CAMERA_SEARCH, isFromCameraSearch)
            from.putExtraTo(intent)
            fragment.startActivityForResult(intent, 903)
            SelectImageLog(fragment.requireContext()).sendOriginalSelectEvent()
        }

        fun startActivityOrChooser(
            fragment: Fragment,
            from: CameraSearchFrom,
            isFromCameraSearch: Boolean = false
        ) {
            if (PermissionUtils.hasMediaStoragePermission(fragment.requireContext()) ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ) {
                start(fragment, from, isFromCameraSearch)
            } else {
                // Android 9以下手機沒有權限的時候會launch系統的圖片選擇
                launchSystemImageChooser(fragment)
            }
        }
    }
}
