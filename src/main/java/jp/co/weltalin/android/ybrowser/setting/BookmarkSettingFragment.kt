/*
 * Bookmark settings screen that turns taps into preference changes in AppPreferences and then
 * mirrors those preferences back onto the switches. Each toggle handler flips one stored value and
 * calls refreshSwitches, so the switches are always redrawn from storage rather than from their
 * own state. Turning on auto-backup is gated by storage permission: a tap goes to an explanation
 * dialog, then to the system request handled by onPermissionResult, and possibly to the app
 * settings screen handled by onSettingsResult. The helper objects are created in onAttach before
 * any view callback uses them, and the pending delete subscription is disposed in onDetach.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.binding.BookmarkSettingBinding
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkAutoBackup
import jp.co.weltalin.android.ybrowser.bookmark.confirm.BookmarkBackupConfirmActivity
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkDeleter
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.PermissionPreferences
import jp.co.weltalin.android.ybrowser.ult.BookmarkBackupLog
import jp.co.weltalin.android.ybrowser.util.AppSettingsIntent
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import io.reactivex.schedulers.Schedulers

class BookmarkSettingFragment : Fragment(R.layout.fragment_bookmark_setting) {

    /**
     * Assigned in onCreateView and used by every handler and refresh method, so none of them may
     * run before the view exists.
     */
    private lateinit var binding: BookmarkSettingBinding

    private lateinit var preference: AppPreferences
    private lateinit var logger: BookmarkBackupLog
    private lateinit var autoBackup: BookmarkAutoBackup
    /**
     * Holds the delete-all subscription so that onDetach can cancel it. Once disposed, a
     * CompositeDisposable immediately disposes anything added to it later.
     */
    private val disposables = CompositeDisposable()

    /**
     * Registered as a field initializer so that registration happens while the fragment is
     * constructed, which the Activity Result API requires.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onPermissionResult(granted)
        }

    /**
     * The outcome is handled by onSettingsResult, which checks the permission again instead of
     * trusting the result code.
     */
    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSettingsResult(result)
        }

    /**
     * Built here so that preference, logger and autoBackup are ready before onViewCreated and
     * every click handler run.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        preference = AppPreferences(context)
        logger = BookmarkBackupLog(context)
        autoBackup = BookmarkAutoBackup(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BookmarkSettingBinding.inflate(inflater)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context

        binding.layoutAllDeleteBookmark.setOnClickListener { v ->
            onDeleteAllClick(v)
        }

        binding.layoutMemoryBookmarkPosition.setOnClickListener { v ->
            onPreferenceToggleClick(v)
        }

        // Shows the last backup time and the confirm link before the user taps anything.
        updateAutoBackupInfo(context)
        binding.layoutAutoBackup.setOnClickListener { v ->
            onAutoBackupClick(context, v)
        }

        binding.layoutBackupCompleteNotification.setOnClickListener { v ->
            onSecondToggleClick(v)
        }

        binding.layoutBookmarkWithOneTap.setOnClickListener { v ->
            onThirdToggleClick(v)
        }

        // Sets the initial switch states from the stored preferences.
        refreshSwitches()
        logger.sendViewLog()
    }

    private fun onDeleteAllClick(v: View) {
        logger.sendDeleteClick()

        val context = requireContext()
        // Nothing is deleted unless the positive button is pressed. The deletion then runs on the
        // io scheduler and the snackbar on the main thread.
        SimpleDialogCreator.simpleDialog(
            context,
            R.string.setting_del_all_bookmark,
            R.string.setting_del_all_bookmark_msg,
            onPositiveClick = {
                // Callback onPositiveClick
                Completable.fromAction { BookmarkDeleter(requireContext()).deleteAll() }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { SnackbarUtils.showSnackbar(requireActivity(), R.string.snackbar_delete) }
                    .addTo(disposables)
            }
        ).show()
    }

    /**
     * The new value is the negation of the stored one rather than the switch state.
     * refreshSwitches then copies it back to the switch so the two cannot drift apart.
     */
    private fun onPreferenceToggleClick(v: View) {
        logger.sendMemoryClick()

        // Note: Preference値切り替え
        preference.isBookmarkPositionStoreEnabled = !preference.isBookmarkPositionStoreEnabled

        // トグル更新
        refreshSwitches()
    }

    private fun onAutoBackupClick(context: Context, v: View) {
        logger.sendAutoBackupClick()

        // With permission granted, the tap flips the preference either way. startBackupIfNeed is
        // called after the flip so it sees the new value, and its callback refreshes the backup
        // info and shows the completion snackbar.
        if (PermissionUtils.hasStoragePermission(context)) {
            // Note: Preference値の切り替え
            preference.isBookmarkAutoBackup = !preference.isBookmarkAutoBackup

            // オートバックアップ処理・ユーザ通知
            autoBackup.startBackupIfNeed {
                updateAutoBackupInfo(context)
                SnackbarUtils.showSnackbar(requireActivity(), R.string.setting_bookmark_auto_backup_complete)
            }

            // トグル更新
            refreshSwitches()
        } else {
            // 状態によってダイアログ文言切り替え
            val dialog = if (preference.isBookmarkAutoBackup) {
                StoragePermissionDialog.create(StoragePermissionDialog.Type.AUTO_BACKUP)
            } else {
                StoragePermissionDialog.create(StoragePermissionDialog.Type.DEFAULT)
            }
            // The system permission prompt is launched only from the dialog's positive button, and
            // its answer arrives in onPermissionResult.
            dialog.setOnPositiveClick {
                // パーミッション確認
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            dialog.show(childFragmentManager, null)
        }
    }

    private fun onSecondToggleClick(v: View) {
        logger.sendNotifyClick()

        // Note: Preference値の切り替え
        preference.isBookmarkAutoBackupDoneNotification = !preference.isBookmarkAutoBackupDoneNotification

        // トグル更新
        refreshSwitches()
    }

    private fun onThirdToggleClick(v: View) {
        logger.sendDialogClick()

        // Note: Preference値の切り替え
        preference.isBookmarkAddDialogNeverShow = !preference.isBookmarkAddDialogNeverShow

        // トグル更新
        refreshSwitches()
    }

    // region:[Permission]

    private fun onPermissionResult(granted: Boolean) {
        // On grant, the preference is set to true instead of toggled, because this path is only
        // reached while trying to enable auto-backup.
        if (granted) {
            // パーミッション許可(ユーザが操作)

            // - Preference値の切り替え
            preference.isBookmarkAutoBackup = true

            // - バックアップファイルの操作・ユーザ通知
            autoBackup.startBackupIfNeed {
                updateAutoBackupInfo(requireContext())
                SnackbarUtils.showSnackbar(requireActivity(), R.string.setting_bookmark_auto_backup_complete)
            }

            // - トグル更新
            refreshSwitches()
        } else {
            // パーミッション拒否(ユーザが操作)

            // 拒否ダイアログで通知
            val activity = requireActivity()
            val prefs = PermissionPreferences(activity)
            // The flag is read before it may be stored. For example, the first denial with "don't
            // ask again" reads false, stores true, and shows the snackbar. The next denial reads
            // true and offers the settings dialog.
            val wasPermanentlyDenied = prefs.shouldNotAskStoragePermission
            if (!wasPermanentlyDenied && PermissionUtils.isWriteStoragePermanentlyDenied(requireActivity())) {
                prefs.setShouldNotAskStoragePermission()
            }

            if (wasPermanentlyDenied) {
                // 「今後しない」を選択した後 or グローバル設定でパーミッション切替
                SimpleDialogCreator.simpleDialog(
                    requireContext(),
                    R.string.permission_storage_denied,
                    R.string.please_allow_access_permission,
                    R.string.move_to_settings,
                    R.string.do_not_setting,
                    {
                        // 結果はonSettingsResultで処理
                        settingsLauncher.launch(AppSettingsIntent.create(requireActivity()))
                    }
                ).show()
            } else {
                // スナックバーで通知
                SnackbarUtils.showSnackbar(
                    getActivity(),
                    R.string.setting_storage_permission_deny
                )
            }
        }
    }

    /**
     * The result code is ignored and the permission is checked directly. If it is still missing,
     * nothing changes. Because startBackupIfNeed gets no callback here, no completion snackbar
     * appears, and the backup info is refreshed right away instead.
     */
    private fun onSettingsResult(result: ActivityResult) {
        // XXX: result.resultCodeの値は無視する
        if (PermissionUtils.hasStoragePermission(requireActivity())) {
            // - Preference値の切り替え
            preference.isBookmarkAutoBackup = true

            // - バックアップファイルの操作
            autoBackup.startBackupIfNeed()

            // - トグル更新
            refreshSwitches()
            updateAutoBackupInfo(requireContext())
        }
    }

    // endregion

    // region:[update]

    /**
     * 自動バックアップの情報更新
     */
    private fun updateAutoBackupInfo(context: Context) {
        // hasFile controls whether the date text is visible. The confirm link also needs storage
        // permission.
        val hasFile = BookmarkAutoBackup.hasBackupFile(context)

        // 最終実行日時
        val storedDate = binding.textAutoBackupStoreDate
        storedDate.text = context.getString(
            R.string.setting_bookmark_auto_backup_store_date,
            BookmarkAutoBackup.getLastBackupTimeText(context)
        )
        storedDate.visibility = if (hasFile) View.VISIBLE else View.GONE

        // 内容確認
        val confirm = binding.textAutoBackupConfirm
        // Setting the listener again on each refresh replaces the previous one, so repeated calls
        // do not stack handlers.
        confirm.setOnClickListener { v -> onBackupConfirmClick(v) }
        confirm.visibility = if (hasFile && PermissionUtils.hasStoragePermission(requireContext())) View.VISIBLE else View.GONE
    }

    private fun onBackupConfirmClick(v: View) {
        logger.sendBackupConfirmClick()
        BookmarkBackupConfirmActivity.start(requireContext())
    }

    /**
     * 設定スイッチ全体の更新
     */
    private fun refreshSwitches() {
        // Every switch is rewritten from stored values, so this can be called after any change.
        binding.switchMemoryBookmarkPosition.isChecked = preference.isBookmarkPositionStoreEnabled

        // 自動バックアップ
        binding.switchAutoBackup.isChecked =
            preference.isBookmarkAutoBackup && PermissionUtils.hasStoragePermission(requireContext())

        // バックアップ完了 (switchBackupCompleteNotification)
        binding.layoutBackupCompleteNotification.isEnabled = preference.isBookmarkAutoBackup
        binding.switchBackupCompleteNotification.isEnabled = preference.isBookmarkAutoBackup
        // Its checked state keeps its own stored value even while the row is disabled.
        binding.switchBackupCompleteNotification.isChecked = preference.isBookmarkAutoBackupDoneNotification

        // ブックマーク保存ダイアログ
        binding.switchBookmarkWithOneTap.isChecked = preference.isBookmarkAddDialogNeverShow
    }

    // endregion
}
