/*
 * Shows a one-time dialog suggesting bookmark auto-backup and tracks when a user becomes eligible
 * for it. markPromoteEligible counts calls in AppPreferences and sets the eligibility flag at the
 * third call. showPromoteDialog then shows the dialog only if every condition holds: the caller's
 * count is at least 3, no notification-permission dialog is open, auto-backup is off, the
 * don't-show-again state allows it and the flag is set. Creating the dialog clears the flag again.
 * Dismissing it with the checkbox ticked calls clearCanShowAgainBookmarkBackup, which the show
 * check reads through isCanShowAgainBookmarkBackup.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermitDialog
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.BookmarkLogger

class BookmarkBackupPromoteDialog : DialogFragment() {

    companion object {
        /**
         * ブックマークの自動バックアップの設定案内が必要か判断して必要なら表示する
         * @param activity 対象のactivity
         * @param bookmarkCount 呼び出し元のブックマーク数
         * @param callback 設定案内で次へを押した時に呼ばれるコールバック
         */
        @JvmStatic
        fun showPromoteDialog(activity: FragmentActivity, bookmarkCount: Int, callback: () -> Unit) {
            // 最低3つはブックマークが必要になるようにする
            if (bookmarkCount < PROMOTE_COUNT_THRESHOLD) return
            // プッシュ通知許可ダイアログが表示中なら何もしない
            val visibleNotificationPermitDialog =
                activity.supportFragmentManager.findFragmentByTag(NotificationPermitDialog::class.java.simpleName)
            // The permit dialog is looked up by its class's simple name, the same kind of tag this
            // dialog uses when it is shown.
            if (visibleNotificationPermitDialog != null) {
                return
            }
            val preference = AppPreferences(activity)
            // ブックマークの自動バックアップがONなら、何もしない
            if (preference.isBookmarkAutoBackup()) {
                return
            }
            //「もう見ない」がオンなら、何もしない
            if (!preference.isCanShowAgainBookmarkBackup()) {
                return
            }
            //キャンペーン対象外なら表示しない
            if (!preference.isCanShowBookmarkBackupPromote()) {
                return
            }
            // ダイアログを表示
            BookmarkBackupPromoteDialog().apply {
                onPositiveClick = callback
            }.show(activity.supportFragmentManager, BookmarkBackupPromoteDialog::class.java.simpleName)
        }

        /**
         * 呼び出し元のブックマーク数を増やして条件を満たしたらキャンペーン対象とする
         */
        fun markPromoteEligible(context: Context) {
            // Once the flag is set, calls return before counting. Otherwise, calls one and two
            // raise the stored count to 1 and 2 and return, and call three reaches 3, sets the
            // flag and resets the count to 0.
            val preferences = AppPreferences(context)
            if(preferences.isCanShowBookmarkBackupPromote()) {//すでにキャンペーン対象ならスルー
                return
            }

            preferences.incrementBookmarkCount()
            if (preferences.getBookmarkCount() < PROMOTE_COUNT_THRESHOLD) {
                return
            }
            //キャンペーン対象へ変更
            preferences.setCanShowBookmarkBackupPromote(true)
            preferences.resetBookmarkCount()
        }

        // プロモーション条件とするカウント数
        private const val PROMOTE_COUNT_THRESHOLD = 3
    }

    // The default is what the caller passes, so a dialog the system recreates without it still
    // opens the backup settings on next.
    var onPositiveClick: () -> Unit = {
        SettingNavigationActivity.openScreen(requireActivity(), SettingNavigationActivity.SettingScreen.BOOKMARK_SETTING)
    }
    private lateinit var checkBox: CheckBox
    /**
     * Preferences and logger are created in onCreateDialog, and the null-safe calls in the
     * handlers do nothing if they are still missing.
     */
    private var preferences: AppPreferences? = null
    private var logger: BookmarkLogger? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_bookmark_backup_promote, null)

        preferences = AppPreferences(context)
        logger = BookmarkLogger(context)
        logger!!.logSuggestShow() //ロギング

        view.findViewById<View>(R.id.button_next)?.setOnClickListener {
            onNextClicked(it)
        }
        view.findViewById<View>(R.id.button_close)?.setOnClickListener {
            onCloseClicked(it)
        }
        checkBox = view.findViewById(R.id.checkbox_not_show_again)
        //１回出せばOK
        preferences?.setCanShowBookmarkBackupPromote(false)

        return AlertDialog.Builder(context)
            .setView(view)
            .create()
    }

    private fun onNextClicked(v: View) {
        dismissAllowingStateLoss()
        // The dialog is dismissed first, and then the callback runs; by default the callback opens
        // the bookmark settings screen.
        onPositiveClick()
        logger?.logSuggestSettingClick() // ロギング
    }

    private fun onCloseClicked(v: View) {
        dismissAllowingStateLoss()
        logger?.logSuggestCloseClick() //ロギング
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        //判断してもう2度と表示しない にトグルする
        val setChecked = checkBox.isChecked
        if (setChecked) {
            preferences?.clearCanShowAgainBookmarkBackup()
        }
        // ロギング
        logger?.logSuggestCheck(setChecked)
    }
}
