/*
 * Wires the campaign entry points in the UI to the stored dialog type and handles the lots
 * notification tap. setupBanner and setupLayout read CampaignPreferences.campaignDialogType once
 * per call and choose visibility and click handling from it, so they must be called again when
 * that type changes. handleIntentCampaign removes the notification and records the entry.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import org.greenrobot.eventbus.EventBus
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.browser.event.TabListEvent
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignDialogFragment.CampaignDialogType
import jp.co.weltalin.android.ybrowser.preference.CampaignPreferences

object CampaignUiHelper {

    /**
     * Only BaumActivity and the main browser activity supply a launcher; any other activity yields
     * null, which is passed on to CampaignDialogFragment.show.
     */
    private fun getIntentLauncher(activity: FragmentActivity): ActivityResultLauncher<Intent>? = when (activity) {
        is BaumActivity -> activity.resultLauncher
        is YBrowserBrowserMainActivity -> activity.getSettingsLauncher()
        else -> null
    }

    private fun openMissionActivity(activity: FragmentActivity) {
        activity.startActivity(Intent(activity, CampaignMissionActivity::class.java))
    }

    fun handleIntentCampaign(context: Context, url: String) {
        // Posts a TabListEvent with the campaign url on the default EventBus, then removes the
        // notification and logs the click. It also increments the stored entry count, which
        // logZubaStatus reports as push.
        EventBus.getDefault().post(TabListEvent.cannotAddMore(TabListEvent.From.INTENT, url))
        CampaignNotificationHelper.cancelNotification(context)
        CampaignLogger(context).logLotsClick()
        CampaignPreferences(context).incrementEntryCount()
    }

    fun setupBanner(activity: FragmentActivity, layoutCampaign: View,
                    bannerImage: ImageView, bannerView: View) {
        // Preferences and the logger use the application context, while the click listeners keep
        // the activity so they can show the dialog or start the mission screen.
        val context = activity.applicationContext
        // Made visible first; every named branch below hides it again, so only a type not listed
        // here leaves layoutCampaign visible and bannerView as it was.
        layoutCampaign.visibility = View.VISIBLE

        val logger = CampaignLogger(context)
        val type = CampaignPreferences(context).campaignDialogType
        when (type) {
            CampaignDialogType.NONE -> {
                layoutCampaign.visibility = View.GONE
                bannerView.visibility = View.GONE
            }
            CampaignDialogType.ENTRY, CampaignDialogType.DEFAULT_BROWSER -> {
                layoutCampaign.visibility = View.GONE
                bannerView.visibility = View.VISIBLE
                bannerImage.setImageResource(R.drawable.img_entry_banner)
                bannerView.setOnClickListener {
                    logger.logBaumClick()
                    CampaignDialogFragment.show(activity, getIntentLauncher(activity))
                }
            }
            CampaignDialogType.TRY -> {
                layoutCampaign.visibility = View.GONE
                bannerView.visibility = View.VISIBLE
                bannerImage.setImageResource(R.drawable.img_mission_banner)
                bannerView.setOnClickListener {
                    logger.logBaumClick()
                    openMissionActivity(activity)
                }
            }
            else -> {
            }
        }
    }

    fun setupLayout(activity: FragmentActivity, layoutCampaign: View) {
        val context = activity.applicationContext
        val type = CampaignPreferences(context).campaignDialogType
        val logger = CampaignLogger(context)
        // The search module is shown only for TRY, and its show event is logged only when it
        // becomes visible.
        layoutCampaign.visibility = if (type == CampaignDialogType.TRY) View.VISIBLE else View.GONE
        if (layoutCampaign.visibility == View.VISIBLE) {
            logger.logSearchModuleShow()
        }
        // The click listener is set regardless of type, but a view with GONE visibility does not
        // receive clicks.
        layoutCampaign.setOnClickListener {
            logger.logSearchModuleClick()
            openMissionActivity(activity)
        }
    }
}
