/*
 * Wraps Android runtime permission checks and requests for storage, media images, location,
 * camera, audio, notifications, overlay and usage stats. Checks go through
 * ContextCompat.checkSelfPermission, and requests go through ActivityCompat or
 * Fragment.requestPermissions with a caller-supplied code. The "permanently denied" checks depend
 * on the rationale flag. Version branches choose the permission that matters on each API level.
 * PermitType holds the request codes callers use to match results.
 */
package jp.co.weltalin.android.ybrowser.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R

object PermissionUtils {

    @JvmStatic
    fun requestStoragePermission(fragment: Fragment, requestCode: Int) {
        // Requesting through the fragment sends the result to that fragment's
        // onRequestPermissionsResult instead of the activity's.
        requestFragmentPermission(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode)
    }

    @JvmStatic
    private fun hasReadStoragePermission(context: Context): Boolean {
        return isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @JvmStatic
    fun requestWriteStoragePermission(activity: Activity, requestCode: Int) {
        requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode)
    }

    @JvmStatic
    fun isWriteStoragePermanentlyDenied(activity: Activity): Boolean {
        return isPermanentlyDenied(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun requestLocationPermission(fragment: Fragment, requestCode: Int) {
        // Both location permissions are asked for in one dialog under a single request code. The
        // result array then holds one entry per permission.
        requestFragmentPermissions(
            fragment,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            requestCode
        )
    }

    @JvmStatic
    fun hasOverlayPermission(context: Context): Boolean {
        return Settings.canDrawOverlays(context)
    }

    fun requestOverlayPermission(activity: Activity, requestCode: Int) {
        // Opens the system overlay settings screen for this package. No grant result comes back,
        // so after onActivityResult the caller has to check hasOverlayPermission again.
        activity.startActivityForResult(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:${activity.packageName}")
            ),
            requestCode
        )
    }

    @JvmStatic
    private fun isReadStoragePermanentlyDenied(activity: Activity): Boolean {
        return isPermanentlyDenied(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @Suppress("DEPRECATION")
    fun hasUsageStatsPermission(context: Context): Boolean {
        // If the AppOpsManager service can't be obtained, this reports the permission as missing.
        val appOps = ContextCompat.getSystemService(context, AppOpsManager::class.java) ?: return false
        // From Q on, unsafeCheckOpNoThrow is used with the same arguments as the older
        // checkOpNoThrow. Neither call throws.
        val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appOps.unsafeCheckOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(),
                context.packageName
            )
        } else {
            appOps.checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(),
                context.packageName
            )
        }
        // Only MODE_ALLOWED counts as granted. MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
        // give false.
        return mode == AppOpsManager.MODE_ALLOWED
    }

    fun requestCameraPermission(activity: Activity, requestCode: Int) {
        requestPermission(activity, Manifest.permission.CAMERA, requestCode)
    }

    fun hasCameraPermission(context: Context): Boolean {
        return isPermissionGranted(context, Manifest.permission.CAMERA)
    }

    @JvmStatic
    fun isCameraPermanentlyDenied(activity: Activity): Boolean {
        return isPermanentlyDenied(activity, Manifest.permission.CAMERA)
    }

    /**
     * ストレージ書き込み権限チェック
     */
    @JvmStatic
    fun hasStoragePermission(context: Context) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Q(SDK 29)以上であれば必要ない
            true
        } else {
            // Below Q the real WRITE_EXTERNAL_STORAGE grant decides. For example, API 28 without
            // the grant gives false.
            isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    @JvmStatic
    fun isMediaStoragePermanentlyDenied(activity: Activity): Boolean {
        // From Android 13 on, image access is governed by READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE, so the check follows the API level.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isPermanentlyDenied(activity, Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            isReadStoragePermanentlyDenied(activity)
        }
    }

    fun hasMediaStoragePermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isPermissionGranted(context, Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            hasReadStoragePermission(context)
        }
    }

    fun requestRecordAudioPermission(activity: Activity, requestCode: Int) {
        requestPermission(activity, Manifest.permission.RECORD_AUDIO, requestCode)
    }

    fun hasRecordAudioPermission(context: Context): Boolean {
        return isPermissionGranted(context, Manifest.permission.RECORD_AUDIO)
    }

    @JvmStatic
    fun isAudioPermanentlyDenied(activity: Activity): Boolean {
        return isPermanentlyDenied(activity, Manifest.permission.RECORD_AUDIO)
    }

    fun showRecordAudioDeniedToast(context: Context) {
        Toast.makeText(context, R.string.toast_permission_record_audio_denied, Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun allGranted(grantResults: IntArray): Boolean {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the minimum is 0 only when every
        // entry is granted. For example, [0, -1] gives -1 and false. An empty array, as from a
        // cancelled request, also gives false.
        return grantResults.isNotEmpty() && grantResults.minOrNull() == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Android 13 API Level 33以上から、リモート通知をtargetSdkVersion33以上で受け取る場合
     * Manifestへの宣言 Permission定義に加え、実行時のPermissionリクエストが必要
     */
    @JvmStatic
    fun requestNotificationPermission(activity: Activity, requestCode: Int) {
        // On Android 13 and up this shows the notification permission dialog. The result comes
        // back to the activity under requestCode.
        requestPermission(activity, Manifest.permission.POST_NOTIFICATIONS, requestCode)
    }

    fun hasNotificationPermission(context: Context): Boolean {
        return isPermissionGranted(context, Manifest.permission.POST_NOTIFICATIONS)
    }

    @JvmStatic
    fun isNotificationPermanentlyDenied(activity: Activity): Boolean {
        return isPermanentlyDenied(activity, Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun isPermissionGranted(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun isPermanentlyDenied(activity: Activity, permission: String): Boolean {
        // shouldShowRequestPermissionRationale is also false before the first request and once the
        // permission is granted. A true result therefore means "permanently denied" only after a
        // request has been refused.
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }

    private fun requestFragmentPermission(fragment: Fragment, permission: String, requestCode: Int) {
        // Wraps the single permission in a one-element array, because Fragment.requestPermissions
        // takes an array.
        fragment.requestPermissions(arrayOf(permission), requestCode)
    }

    private fun requestFragmentPermissions(
        fragment: Fragment,
        permissions: Array<String>,
        requestCode: Int
    ) {
        fragment.requestPermissions(permissions, requestCode)
    }

    private fun requestPermission(activity: Activity, permission: String, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }

    @SuppressLint("InlinedApi")
    enum class PermitType(val requestCode: Int) {
        SETTING_LOCATION(110),
        DOWNLOAD_IMG(122),
        DOWNLOAD_LIST(123),
        BOOKMARK_IMPORT(124),
        BOOKMARK_EXPORT(125),
        BOOKMARK_IMPORT_BACKUP(126),
        SETTING_STORAGE(127),
        PACKAGE_USAGE_STATUS(128),
        CAMERA_SEARCH(140),
        SUBMENU_SCREENSHOT(160),
        TUTORIAL(200),
        NOTIFICATION_SETTING(201),
    }
}
