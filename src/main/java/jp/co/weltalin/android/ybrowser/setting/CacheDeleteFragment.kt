/*
 * Shows how much cache the browser holds, in total and for stale entries, and lets the user delete
 * either set after a confirmation. onViewCreated creates AppCache and the logger, starts two size
 * scans and wires up the notification switch and the help dialog. Each scan result arrives in
 * AllCacheCallback or WeekAgoCacheCallback, which fill in the size, unit, icon and enabled state
 * of a delete button and bind its click to showDeleteConfirmDialog. Confirming opens
 * CacheCleanDialogFragment, and when that reports back both sizes are scanned again. Rx
 * subscriptions from the scans and the promotion launcher are collected in one CompositeDisposable
 * that onDestroy disposes.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.app_promotion.AppPromotionDialogLauncher
import jp.co.weltalin.android.ybrowser.cache.AppCache
import jp.co.weltalin.android.ybrowser.cache.CacheCleanDialogFragment
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.CacheDeleteLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.util.ViewUtils

class CacheDeleteFragment : Fragment(R.layout.fragment_cache_delete) {
    /**
     * Whole-number amount plus its localized unit label, as produced by fromBytes.
     */
    data class CacheByteString(val displaySize: Int, val unit: String)

    // Thresholds are checked from the largest down; the first one reached picks the icon
    internal enum class CacheStorageImage(val thresholdByte: Long, @param:DrawableRes val id: Int) {
        /**
         * 50 MiB is 52,428,800 bytes; 1024.toLong() makes the product a Long. RED is also the
         * limit at which AllCacheCallback shows the warning row.
         */
        RED(50 * 1024 * 1024.toLong(), R.drawable.ic_capacity_red),
        YELLOW(20 * 1024 * 1024.toLong(), R.drawable.ic_capacity_yellow),
        BLUE(1024 * 1024.toLong(), R.drawable.ic_capacity_blue),
        EMPTY(0, R.drawable.ic_capacity_none);

        companion object {
            @DrawableRes
            fun getIdForSize(size: Long): Int {
                // values() follows declaration order RED, YELLOW, BLUE, EMPTY. For example, 30 MiB
                // fails RED and matches YELLOW, while 500 KiB falls through to EMPTY's threshold
                // of 0.
                for (image in values()) {
                    if (size >= image.thresholdByte) {
                        return image.id
                    }
                }
                // Reached only for a negative size, since EMPTY's threshold of 0 catches
                // everything else.
                return EMPTY.id
            }
        }
    }

    /**
     * Which part of the cache a delete targets: ALL is the full cache and OLD the stale part. Each
     * constant carries its log event value and its confirmation message.
     */
    internal enum class PeriodType(
        val eventValue: String?,
        @param:StringRes @field:StringRes @get:StringRes
        val dialogMessage: Int
    ) {
        ALL(UltConst.EVENT_VALUE_ALL.value, R.string.cache_delete_dialog_message),
        OLD(UltConst.EVENT_VALUE_OLD.value, R.string.cache_delete_dialog_message_week_ago);

        /**
         * Starts the deletion on appCache for the FULL cache type; OLD goes through
         * deleteStaleCache instead of deleteCache.
         */
        fun deleteCacheAsync(appCache: AppCache, callback: AppCache.FileDeleteCallback? = null) {
            when (this) {
                ALL -> appCache.deleteCache(AppCache.CacheType.FULL, callback)
                OLD -> appCache.deleteStaleCache(AppCache.CacheType.FULL, callback)
            }
        }

        companion object {
            /**
             * Matches the constant name exactly; a null or unknown name falls back to ALL instead
             * of throwing as valueOf would.
             */
            fun fromName(name: String?): PeriodType {
                for (type in PeriodType.values()) {
                    if (type.name == name) {
                        return type
                    }
                }
                return PeriodType.ALL
            }
        }
    }

    /**
     * Reading this before onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var appCache: AppCache
    private lateinit var logger: CacheDeleteLogger
    /**
     * Holds the scan subscriptions from observeCacheSize and the CompositeDisposable handed to the
     * promotion launcher. It is disposed once in onDestroy, after which anything added to it is
     * disposed immediately.
     */
    private val disposables = CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity()
        // appCache and logger must be set here: observeCacheSize needs appCache, and the
        // listeners set below call logger.
        appCache = AppCache(activity)
        logger = CacheDeleteLogger(activity)
        logger.sendViewLog()
        // By now the view is attached, so the view lookup in observeCacheSize succeeds.
        observeCacheSize()

        val preference = AppPreferences(activity)
        // キャッシュ満杯の通知
        view.findViewById<SwitchCompat>(R.id.switch_settings_notification).apply {
            // Clearing the listener before setting isChecked keeps the initial value from logging
            // a click and rewriting the preference.
            setOnCheckedChangeListener(null)
            isChecked = preference.isCacheNotificationEnabled
            // A direct tap and the row click below (via toggleSwitch) both end up here, so each
            // toggle is logged and saved once.
            setOnCheckedChangeListener { _, isChecked -> onCacheNotificationToggled(preference, isChecked) }
        }.also { switch ->
            view.findViewById<View>(R.id.layout_cache_notification).setOnClickListener { toggleSwitch(switch) }
        }
        // キャッシュ削除アラートダイアログ
        createHintDialog().also { dialog ->
            view.findViewById<View>(R.id.text_cache_hint).setOnClickListener { showHintDialog(dialog) }
        }

        // When the screen is opened with this extra it is scrolled to the bottom. The scroll waits
        // for layout because fullScroll needs the measured content height.
        if (activity.intent.getBooleanExtra("from_notification_setting", false)) {
            val scrollView: ScrollView = view.findViewById(R.id.scroll_cache_delete_root)
            ViewUtils.runAfterLayout(scrollView) { scrollToBottom(scrollView) }
        }
        ScreenLogger.builder().screenName(ScreenName.SETTING_CACHE).context(requireContext()).send()
    }

    // ダイアログ
    private fun createHintDialog(): AlertDialog {
        // The dialog is built once per view and reused by every help tap. Inflating with a null
        // parent works because AlertDialog supplies the container.
        return LayoutInflater.from(requireContext()).inflate(R.layout.layout_simple_alert_dialog, null).also { view ->
            view.findViewById<TextView>(R.id.text_title).text = getString(R.string.cache_delete_help)
            view.findViewById<TextView>(R.id.text_message).text = getString(R.string.cache_delete_help_message)
        }.let { rootView ->
            AlertDialog.Builder(requireContext(), R.style.SettingAlertDialogStyleN)
                .setView(rootView)
                .setPositiveButton(R.string.button_ok) { dialog, _ -> cancelDialog(dialog) }
                .create()
        }
    }

    private fun cancelDialog(dialog: DialogInterface) {
        dialog.cancel()
    }

    // 警告通知
    private fun onCacheNotificationToggled(preference: AppPreferences, isChecked: Boolean) {
        // Logged for every change, including those made through the row click.
        logger.logNotificationClick()
        preference.isCacheNotificationEnabled = isChecked
    }

    private fun toggleSwitch(switch: SwitchCompat) {
        switch.isChecked = !switch.isChecked
    }

    // ヘルプ
    private fun showHintDialog(dialog: AlertDialog) {
        logger.logHintClick()
        dialog.show()
    }

    private fun scrollToBottom(scrollView: ScrollView) {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN)
    }

    /**
     * A size under 1 MiB shows as 0 MB (for example, 900 KiB gives 0), and the matching delete
     * button is disabled. 1.5 GiB shows as 1 GB and the button stays enabled.
     */
    private fun bindCacheSize(sizeText: TextView, unitText: TextView, button: View, byteSize: Long) {
        val cacheString = fromBytes(requireContext(), byteSize)
        sizeText.text = cacheString.displaySize.toString()
        unitText.text = cacheString.unit
        button.isEnabled = cacheString.displaySize != 0
    }

    private fun observeCacheSize() {
        // Returns quietly if the view is gone, for example when onCacheCleaned fires after the
        // view was destroyed.
        val rootView = view ?: return
        val fullCacheCallback = AllCacheCallback(rootView, this)
        // The two scans run independently and may finish in either order; a null result leaves
        // nothing to dispose.
        appCache.getCacheSize(AppCache.CacheType.FULL, fullCacheCallback)?.addTo(disposables)
        val weekAgoCacheCallback = WeekAgoCacheCallback(rootView, this)
        appCache.getStaleCacheSize(AppCache.CacheType.FULL, weekAgoCacheCallback)?.addTo(disposables)
    }

    /**
     * Receives the total cache size and binds the delete-all row. onMessage and onFailed do
     * nothing, so a failed scan leaves the row as it was last bound.
     */
    class AllCacheCallback(private val root: View, private val fragment: CacheDeleteFragment) : AppCache.FileScanCallback {
        override fun onMessage(message: String) {
            // NOP
        }

        override fun onTotalSize(size: Long) {
            // The warning row appears from 50 MiB (the RED threshold) upward.
            root.findViewById<View>(R.id.layout_cache_warn).visibility = if (size >= CacheStorageImage.RED.thresholdByte) {
                View.VISIBLE
            } else {
                View.GONE
            }

            with(root) {
                fragment.bindCacheSize(
                    findViewById(R.id.text_cache_size),
                    findViewById(R.id.text_cache_unit),
                    findViewById(R.id.button_delete_all),
                    size
                )
                findViewById<ImageView>(R.id.img_cache).setImageDrawable(
                    ContextCompat.getDrawable(context, CacheStorageImage.getIdForSize(size))
                )
                // Replaced on every result, so the confirmation always uses the latest scanned
                // size.
                findViewById<View>(R.id.button_delete_all).setOnClickListener {
                    fragment.logger.logDeleteAllClick()
                    fragment.showDeleteConfirmDialog(PeriodType.ALL, size)
                }
            }
        }

        override fun onFailed() {
            // NOP
        }
    }

    /**
     * Same binding as AllCacheCallback, but for the stale-cache row: there is no warning row, and
     * deletion uses PeriodType.OLD.
     */
    class WeekAgoCacheCallback(private val root: View, private val fragment: CacheDeleteFragment) : AppCache.FileScanCallback {
        override fun onMessage(message: String) {
            // NOP
        }

        override fun onTotalSize(size: Long) {
            with(root) {
                fragment.bindCacheSize(
                    findViewById(R.id.text_cache_size_week_ago),
                    findViewById(R.id.text_cache_unit_week_ago),
                    findViewById(R.id.button_delete_week_ago),
                    size
                )
                findViewById<ImageView>(R.id.img_cache_week_ago).setImageDrawable(
                    ContextCompat.getDrawable(context, CacheStorageImage.getIdForSize(size))
                )
                findViewById<View>(R.id.button_delete_week_ago).setOnClickListener {
                    fragment.logger.logOldDeleteClick()
                    fragment.showDeleteConfirmDialog(PeriodType.OLD, size)
                }
            }
        }

        override fun onFailed() {
            // NOP
        }
    }

    private fun showDeleteConfirmDialog(
        type: PeriodType,
        size: Long
    ) {
        // One launcher per confirmation dialog; it is passed on so that onCacheCleaned can show
        // its pending dialog after deletion.
        val promoteDialogLauncher = AppPromotionDialogLauncher(requireActivity())
        val rootView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_simple_alert_dialog, null).also { v ->
            v.findViewById<TextView>(R.id.text_title).text = getString(R.string.confirm_title)
            v.findViewById<TextView>(R.id.text_message).text = getString(type.dialogMessage)
        }
        AlertDialog.Builder(requireContext(), R.style.SettingAlertDialogStyleN)
            .setView(rootView)
            .setPositiveButton(R.string.button_ok) { dialog, _ -> onDeleteConfirmed(type, size, promoteDialogLauncher, dialog) }
            .setNegativeButton(R.string.button_cancel) { dialog, _ -> onDeleteCancelled(type, dialog) }
            .create()
            .show()
        // Called after show(); the launcher receives the fragment's disposables, so its
        // subscriptions end with onDestroy.
        promoteDialogLauncher.cacheIfNeed(disposables)
    }

    private fun onDeleteConfirmed(
        type: PeriodType,
        size: Long,
        promoteDialogLauncher: AppPromotionDialogLauncher,
        dialog: DialogInterface
    ) {
        // activity is null once the fragment is detached.
        val activity = this.activity ?: return
        // Opening a dialog fragment after state is saved would throw. In that case the tap does
        // nothing: there is no log and no deletion.
        if (!isDetached && !activity.isFinishing && !activity.supportFragmentManager.isStateSaved) {
            logger.logDeleteDialogOk(type)
            dialog.cancel()
            // The cleaning dialog gets the scanned size and the type; its completion callback runs
            // onCacheCleaned.
            CacheCleanDialogFragment.show(requireActivity(), size, type) { d -> onCacheCleaned(promoteDialogLauncher, d) }
        }
    }

    private fun onCacheCleaned(
        promoteDialogLauncher: AppPromotionDialogLauncher,
        dialog: DialogInterface
    ) {
        // Rescans both sizes so the rows, icons and buttons reflect what is left.
        observeCacheSize()
        promoteDialogLauncher.showPendingDialog(false)
    }

    private fun onDeleteCancelled(
        type: PeriodType,
        dialog: DialogInterface
    ) {
        // Cancel is logged per type, mirroring logDeleteDialogOk.
        logger.logDeleteDialogNg(type)
        dialog.cancel()
    }

    companion object {
        /**
         * Below 1 GiB (1,073,741,824 bytes) the size is floored to MiB, otherwise to GiB. For
         * example, 734,003,200 bytes gives 700 MB, 1,073,741,823 gives 1023 MB and 2,684,354,560
         * gives 2 GB.
         */
        fun fromBytes(context: Context, byteSize: Long): CacheByteString {
            return if (byteSize < 1024 * 1024 * 1024) {
                CacheByteString(
                    (Math.floor((byteSize / (1024.0 * 1024)).toDouble())).toInt(),
                    context.getString(R.string.cache_delete_mega_byte)
                )
            } else {
                CacheByteString(
                    (Math.floor((byteSize / (1024.0 * 1024 * 1024)).toDouble())).toInt(),
                    context.getString(R.string.cache_delete_giga_byte)
                )
            }
        }
    }
}
