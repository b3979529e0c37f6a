/*
 * Answers questions about device state from one shared instance: whether the cached battery status
 * is flagged, whether brightness is set manually above a threshold, and whether primary storage is
 * nearly full. Battery state is cached in batteryInfo. The first isCharging call fills it by
 * registering a receiver, and each later battery broadcast replaces it. Brightness and storage are
 * read fresh from system settings and StatFs on every call.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import android.provider.Settings
import androidx.core.content.ContextCompat

/**
 * デバイスの状態を取得する
 */
class DeviceStatusHelper private constructor() {

    /**
     * Null until getBatteryInfo first runs. After that the receiver keeps overwriting it, so it
     * holds the latest broadcast.
     */
    private var batteryInfo: ConnectionStatus? = null

    private inner class BatteryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (Intent.ACTION_BATTERY_CHANGED == action) {
                // Only ACTION_BATTERY_CHANGED is registered, but this check stops any other action
                // from replacing the cached status.
                batteryInfo = ConnectionStatus(intent)
            }
        }
    }

    /**
     * 充電中かどうか
     */
    fun isCharging(context: Context): Boolean {
        return getBatteryInfo(context).isFlagged()
    }

    /**
     * 明るさが手動設定で、かつ指定輝度より明るいかどうか
     */
    fun isHighBrightnessManual(context: Context): Boolean {
        // Both conditions must hold. Automatic mode or a missing mode setting returns false here,
        // and so does a brightness of 204 or lower.
        return !isAutoBrightness(context) && isBrightnessAboveThreshold(context)
    }

    /**
     * ストレージがほとんど満杯になっているか
     */
    fun isStorageAlmostFull(context: Context): Boolean {
        // A missing storage path, or a StatFs constructor that throws, counts as not full. A
        // volume reporting zero total or zero free blocks counts as full.
        val primaryStoragePath = getPrimaryStoragePath(context) ?: return false

        val stat = runCatching { StatFs(primaryStoragePath) }.getOrNull() ?: return false
        val totalBlocks = stat.blockCountLong.toFloat()
        val availableBlocks = stat.availableBlocksLong.toFloat()

        return if (availableBlocks == 0f || totalBlocks == 0f) {
            true
        } else totalBlocks.minus(availableBlocks).div(totalBlocks).times(100) >= 95f
    }

    /**
     * 端末の画面の明るさを取得する
     */
    fun getBrightness(context: Context): Int {
        return try {
            Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Settings.SettingNotFoundException) {
            // Falls back to 127 when the setting is absent, which stays below the 204 threshold.
            127
        }
    }

    /**
     * 自動輝度設定をされているかどうかを確認する。
     *
     * @return 自動輝度設定がされている場合はtrue
     */
    private fun isAutoBrightness(context: Context): Boolean {
        try {
            val autoBrightness = Settings.System.getInt(context.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE)
            if (autoBrightness == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                return true
            }
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 端末の明るさが指定輝度以上かどうかを確認する。
     *
     * @return 明るさが指定輝度以上の場合はtrue
     */
    private fun isBrightnessAboveThreshold(context: Context): Boolean {
        val brightness = getBrightness(context)
        return brightness > LIMIT_DEVICE_BRIGHTNESS
    }

    /**
     * Only the first call registers the receiver. It uses the application context so it is not
     * tied to the caller's lifetime. ACTION_BATTERY_CHANGED is sticky, so registration returns the
     * current status at once. A null return falls back to a default ConnectionStatus.
     */
    private fun getBatteryInfo(context: Context): ConnectionStatus {
        //すでにレシーバーを登録している場合は登録済みの値を使う
        if (batteryInfo != null) {
            return batteryInfo as ConnectionStatus
        }

        val receiver: BroadcastReceiver = BatteryReceiver()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        val intent = context.applicationContext.registerReceiver(receiver, filter)

        batteryInfo = if (intent == null) ConnectionStatus() else ConnectionStatus(intent)

        return batteryInfo as ConnectionStatus
    }

    companion object {
        /**
         * Compared with a strict greater-than, so only 205 and above counts as high brightness.
         */
        private const val LIMIT_DEVICE_BRIGHTNESS = 204 //80%
        /**
         * Created eagerly with the class, and getInstance always returns this one object, so every
         * caller shares the battery cache.
         */
        private val INSTANCE: DeviceStatusHelper = DeviceStatusHelper()

        fun getInstance(): DeviceStatusHelper {
            return INSTANCE
        }

        /**
         * プライマリ外部ストレージのパスを取得
         *
         * @return パスまたはnull（取得できなかった場合）
         */
        private fun getPrimaryStoragePath(context: Context): String? {
            // On API 30 and later the path comes from the primary storage volume and is null when
            // the service or its directory is unavailable. Older releases use the external storage
            // directory.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val manager: StorageManager =
                    ContextCompat.getSystemService(context, StorageManager::class.java) ?: return null
                manager.primaryStorageVolume.directory?.absolutePath
            } else {
                @Suppress("DEPRECATION")
                Environment.getExternalStorageDirectory().path
            }
        }
    }
}
