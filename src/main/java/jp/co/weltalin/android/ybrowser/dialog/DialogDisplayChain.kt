/*
 * Picks at most one startup dialog to show. It tries the candidates in a fixed order and stops at
 * the first one shown or at the first launch condition that forbids dialogs.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignDialogFragment

/**
 * ダイアログを表示する条件をまとめたクラス
 */
class DialogDisplayChain(
    private val activity: FragmentActivity,
    private val intent: Intent?,
    private val launcher: ActivityResultLauncher<Intent>?,
) {
    /**
     * 条件が揃っていれば各種ダイアログを表示する。
     * 各ダイアログは同時に表示しない。
     */
    fun showIfAllowed(callback: WidgetPlacementDialog.Callback2) {
        // データ収集許可ダイアログを表示した場合は、他のダイアログを表示しない
        if (AllowCollectDataDialogFragment.show(activity)) {
            return
        }

        // 起動時の情報が欠けている
        val i = intent ?: return

        // A missing extra counts as true, so only an explicit false suppresses the dialogs.
        val canShowDialog = i.getBooleanExtra("can_show_dialog", true)
        if (!canShowDialog) { // ダイアログを出さないように設定されている
            return
        }

        val from = i.getStringExtra("jp.co.weltalin.android.ybrowser.intent.extra.FROM")
        // Any non-empty launch source stops the chain, while null or empty lets it continue.
        if (!from.isNullOrEmpty()) { // 起動元が指定されている
            return
        }

        // キャンペーンダイアログを表示した
        if (CampaignDialogFragment.isEligible(activity, launcher)) {
            CampaignDialogFragment.show(activity, launcher)
            return
        }

        // showIfNeeded returns true only when it actually showed the widget dialog; otherwise the
        // review check runs last.
        if (WidgetPlacementDialog.showIfNeeded(activity, callback)) {
            return
        }

        // レビュー 要求の判定
        val reviewDialog = ReviewDialogFragment()
        reviewDialog.showIfNeeded(activity, ReviewDialogDisplayCondition.From.OLD)
    }
}
