/*
 * Decides whether to show an app review prompt and, when it does, shows a fixed-size dialog with
 * close, review and feedback buttons. showIfNeeded evaluates ReviewDialogDisplayCondition from
 * stored preferences, first launch time and the current time, and records the display before
 * showing. The source of the request is saved in the arguments so that onCreateDialog can pass it
 * to ReviewDialogLogger. Each button logs its click, updates ReviewPopupPreference and dismisses;
 * review and feedback then open a store page or a new browser tab through EventBus.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.event.TabListEvent
import jp.co.weltalin.android.ybrowser.preference.AppInfoPreferences
import jp.co.weltalin.android.ybrowser.preference.ReviewPopupPreference
import jp.co.weltalin.android.ybrowser.ult.ReviewDialogLogger
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.IntentHelper
import jp.co.weltalin.android.ybrowser.util.PlayStoreUtils
import links.StoreUrlProvider
import org.greenrobot.eventbus.EventBus

class ReviewDialogFragment : DialogFragment() {
    companion object {
    }

    private var reviewLogger: ReviewDialogLogger? = null

    /**
     * Returns true only when the dialog was shown; for NOT, nothing is written to preferences.
     */
    fun showIfNeeded(fragmentActivity: FragmentActivity, from: ReviewDialogDisplayCondition.From): Boolean {
        val preference = ReviewPopupPreference(fragmentActivity)
        val info = AppInfoPreferences(fragmentActivity)
        val time = System.currentTimeMillis()
        val condition = ReviewDialogDisplayCondition(preference, info.firstLaunchTime, from, time).condition
        return when (condition) {
            ReviewDialogDisplayCondition.Condition.NOT -> false
            ReviewDialogDisplayCondition.Condition.FIRST -> {
                preference.setLastDisplayedDate(time)
                showReviewDialog(fragmentActivity.supportFragmentManager, from)
                true
            }
            ReviewDialogDisplayCondition.Condition.LAST -> {
                preference.setLastDisplayedDate(time)
                // Unlike FIRST, LAST also sets the suppressed flag, so that flag is set before
                // this dialog appears.
                preference.setPopupSuppressed(true)
                showReviewDialog(fragmentActivity.supportFragmentManager, from)
                true
            }
        }
    }

    private fun showReviewDialog(manager: FragmentManager, from: ReviewDialogDisplayCondition.From) {
        (arguments ?: Bundle()).also {
            // Stored as the enum name so it survives recreation through the arguments Bundle;
            // onCreateDialog falls back to "OLD" when it is missing.
            it.putString("from", from.name)
            arguments = it
        }

        show(manager, ReviewDialogFragment::class.java.simpleName)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The dimension resources are read again on each configuration change, so a new size takes
        // effect without recreating the dialog.
        dialog?.also(this::resizeDialog)
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no activity, the default dialog is returned without the review content or a logger,
        // so every button handler below is skipped.
        val activity = activity ?: run {
            ErrorLogger().logError("ReviewDialogFragment activity is null!")
            return super.onCreateDialog(savedInstanceState)
        }

        val content = activity.layoutInflater.inflate(R.layout.review_dialog, null)
        content.findViewById<View>(R.id.close_button).setOnClickListener(this::onCloseClicked)
        val preference = ReviewPopupPreference(activity)
        // The preference object is created once here and captured by both button handlers.
        content.findViewById<View>(R.id.review_button).setOnClickListener {
            onReviewClicked(preference, activity, it)
        }
        content.findViewById<View>(R.id.feedback_button).setOnClickListener {
            onFeedbackClicked(preference, it)
        }
        val from = arguments?.getString("from") ?: "OLD"
        reviewLogger = ReviewDialogLogger(activity, from).apply {
            logViewLog()
        }

        return Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(content)
            resizeDialog(this)
        }
    }

    private fun resizeDialog(dialog: Dialog) {
        val window = dialog.window ?: run {
            ErrorLogger().logError("FeedbackSatisfiedDialog window is null")
            return
        }
        val decor = window.decorView
        // The size is the dimension plus the decor padding on each axis; for example, a 300 px
        // width with 16 px padding on the left and right gives a 332 px wide window.
        window.setLayout(
            resources.getDimensionPixelSize(R.dimen.image_dialog_width) + decor.paddingLeft + decor.paddingRight,
            resources.getDimensionPixelSize(R.dimen.review_dialog_height) + decor.paddingTop + decor.paddingBottom
        )
    }

    private fun onCloseClicked(view: View) {
        reviewLogger?.logCloseClick()
        dismiss()
    }

    private fun onReviewClicked(preference: ReviewPopupPreference, activity: FragmentActivity, view: View) {
        reviewLogger?.logPositiveClick()
        preference.markReviewDone()
        dismiss()
        // When the store app is unavailable, the listing is opened in a new browser tab through an
        // EventBus event instead.
        if (PlayStoreUtils.isPlayStoreAvailable(activity)) {
            IntentHelper.openMarketPage(activity, activity.packageName)
        } else {
            EventBus.getDefault().post(
                TabListEvent.addNewTabWithUrl(
                    TabListEvent.From.DIALOG,
                    "https://play.google.com/store/apps/details?id=jp.co.weltalin.android.ybrowser"
                )
            )
        }
    }

    private fun onFeedbackClicked(preference: ReviewPopupPreference, view: View) {
        reviewLogger?.logNegativeClick()
        // Feedback does not mark the review as done; it only sets the suppressed flag before
        // opening the feedback URL in a new tab.
        preference.setPopupSuppressed(true)
        dismiss()
        EventBus.getDefault().post(
            TabListEvent.addNewTabWithUrl(TabListEvent.From.DIALOG, StoreUrlProvider.storeUrl(requireContext()))
        )
    }
}
