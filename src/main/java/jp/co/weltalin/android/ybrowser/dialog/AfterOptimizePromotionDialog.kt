/*
 * Shows a promotion dialog filled from a parcelled AppPromotionCache. The companion show method
 * packs the cache and a finish flag into the fragment arguments, and onCreateDialog reads them
 * back, fills the layout and wires the two buttons. Both buttons log through one
 * AfterOptimizationDialogLog and then dismiss. onDismiss finishes the host activity when the flag
 * was set, so any way of closing the dialog can end the activity.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.app_promotion.AppPromotionCache
import jp.co.weltalin.android.ybrowser.app_promotion.AppPromotionData
import jp.co.weltalin.android.ybrowser.browser.event.WebViewEvent
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.preference.AppPromotionPreference
import jp.co.weltalin.android.ybrowser.ult.AfterOptimizationDialogLog
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import org.greenrobot.eventbus.EventBus

/**
 * 最適化後にアプリのすゝめを表示するダイアログ
 */
class AfterOptimizePromotionDialog : DialogFragment() {
    /** 破棄時に activity を同時に破棄するか */
    private var shouldFinishActivity: Boolean = false

    companion object {
        private val TAG = AfterOptimizePromotionDialog::class.java.simpleName

        /**
         * The argument keys written here must match the keys read in onCreateDialog.
         */
        fun show(activity: FragmentActivity, info: AppPromotionCache, shouldFinish: Boolean) {
            val dialogFragment = AfterOptimizePromotionDialog()

            val bundle = Bundle()
            bundle.putParcelable("PromotionInfo", info)
            bundle.putBoolean("shouldFinishActivity", shouldFinish)
            dialogFragment.arguments = bundle

            dialogFragment.show(activity.supportFragmentManager, TAG)
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Copies the nullable activity property into a local so the null check below smart-casts
        // it for the rest of the method.
        val activity = activity
        if (activity == null) {
            ErrorLogger().logError("AfterOptimizePromotionDialogFragment activity is null!")
            return super.onCreateDialog(savedInstanceState)
        }

        val logger = AfterOptimizationDialogLog(
            activity, AppPromotionPreference(activity).getIntroducedThreshold()
        )
        // The view is logged before the arguments are checked, so it is logged even when the cache
        // is missing and the base class dialog is returned below.
        logger.logView()

        // Missing arguments and a missing key both give false, so by default the activity stays
        // open.
        shouldFinishActivity = arguments?.getBoolean("shouldFinishActivity", false) ?: false

        val promotionInfo = arguments?.getParcelable<AppPromotionCache>("PromotionInfo") ?: return super.onCreateDialog(savedInstanceState)
        val info = promotionInfo.promotionData
        // A null root is passed because AlertDialog.Builder.setView attaches the view later, which
        // is why the InflateParams lint warning is suppressed on the method.
        val content = activity.getLayoutInflater().inflate(R.layout.dialog_app_promotion, null)

        // タイトル
        content.findViewById<TextView>(R.id.text_title_promotion)?.let { it.text = info.title }

        // メッセージ
        content.findViewById<TextView?>(R.id.message)?.let { it.text = info.message }

        // 画像
        content.findViewById<ImageView?>(R.id.image_promotion)?.let { bindImage(it, promotionInfo.getCachedBitmap(info.imageUrl)) }

        // アイコン
        content.findViewById<ImageView?>(R.id.image_view_icon_buzz_introduce_dialog)?.let { bindImage(it, promotionInfo.getCachedBitmap(info.iconUrl)) }

        // クローズボタン
        val closeButton = content.findViewById<View>(R.id.button_close)
        closeButton?.setOnClickListener { onCloseClick(logger, this@AfterOptimizePromotionDialog, it) }

        // リンクのボタン
        val promotionButton = content.findViewById<Button>(R.id.buzz_introduce_dialog_button)
        promotionButton?.let {
            it.text = info.buttonText
            // Inside these lambdas this still refers to the fragment, because let exposes the
            // button as it and not as a receiver.
            it.setOnClickListener { onDetailsClick(logger, this, info, it) }
        }

        return AlertDialog.Builder(activity).setView(content).create()
    }

    /**
     * A null bitmap, meaning no cached image for that URL, hides the view with GONE so the layout
     * closes up around it.
     */
    private fun bindImage(view: ImageView, bitmap: Bitmap?) {
        if (bitmap == null) {
            view.visibility = View.GONE
            return
        }

        view.visibility = View.VISIBLE
        view.setImageBitmap(bitmap)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Runs after both click handlers, because each ends with dismiss(), and also after back or
        // outside-tap dismissal.
        if (shouldFinishActivity) {
            activity?.finish()
        }
    }

    private fun onCloseClick(logger: AfterOptimizationDialogLog, dialog: AfterOptimizePromotionDialog, view: View) {
        logger.logCloseClick()
        dialog.dismiss()
    }

    private fun onDetailsClick(logger: AfterOptimizationDialogLog, dialog: AfterOptimizePromotionDialog, promotionInfo: AppPromotionData, view: View) {
        logger.logMainClick()
        val activity = dialog.requireActivity()
        // In the main browser activity the link is posted on the default EventBus as a load event
        // for the existing WebView. Any other host activity gets a browser intent built from the
        // same link.
        if (activity is YBrowserBrowserMainActivity) {
            EventBus.getDefault().post(
                WebViewEvent.loadUrl(
                    WebViewEvent.From.DIALOG, promotionInfo.linkUrl
                )
            )
        } else {
            val intent = IntentFactory.createBrowserIntentWithOptions(
                dialog.requireContext(), Uri.parse(promotionInfo.linkUrl)
            )
            dialog.requireContext().startActivity(intent)
        }

        // Dismissing after either branch also triggers onDismiss, which may finish the activity.
        dialog.dismiss()
    }
}
