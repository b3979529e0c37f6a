/*
 * Sends the campaign's analytics through UltLogSender. Most methods post one named event whose
 * action parameter is either click or show, and two send click logs for the dialog section.
 * logDialogView sends a view log and then the matching show event. Several methods read
 * CampaignPreferences at call time, so the logged values and the NONE checks follow whatever state
 * is stored when they run.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignDialogFragment.CampaignDialogType
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignRemindNotification.CampaignRemindType
import jp.co.weltalin.android.ybrowser.preference.CampaignPreferences
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

/**
 * The second superclass argument is passed as given; the context is kept so preferences can be
 * read on each call.
 */
class CampaignLogger(private val context: Context) : UltLogSender(context, "2080177647") {

    // event
    fun logBaumClick() {
        sendEventLog("baum_202208",
                mapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_CLICK.value))
    }

    // event
    fun logBaumShow() {
        // No show event is sent while the stored dialog type is NONE; logMenuShow applies the same
        // check.
        if (CampaignPreferences(context).campaignDialogType == CampaignDialogType.NONE) return
        sendEventLog("baum_202208",
                mapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_SHOW.value))
    }

    // event
    fun logZubaStatus() {
        val prefs = CampaignPreferences(context)
        // clearedMissionsInfo is read once and then queried for each of the four mission types
        // below.
        val clearInfo = prefs.clearedMissionsInfo

        // All values are sent as strings: the entry count goes under push, the total cleared count
        // under url, and one per-type count under each url_ key; entryState is sent unchanged
        // under status.
        sendEventLog("zuba_202208", mapOf(
                "push" to prefs.entryCount.toString(),
                "url" to prefs.clearedCount.toString(),
                "url_srch" to clearInfo.getClearCount(MissionType.SEARCH).toString(),
                "url_cmr" to clearInfo.getClearCount(MissionType.CAMERA).toString(),
                "url_qt" to clearInfo.getClearCount(MissionType.QUICK_TOOL).toString(),
                "url_wgt" to clearInfo.getClearCount(MissionType.WIDGET).toString(),
                "status" to prefs.entryState
        ))
    }

    // event
    fun logDialogClick(type: CampaignDialogType) {
        sendEventLog(type.eventName,
                mapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_CLICK.value))
    }

    // click
    fun logDialogCloseClick() {
        // Both this close log and the detail log below use the campaign dialog section at position
        // 0, matching the two links that logDialogView declares.
        sendClickLog(UltConst.SEC_CAMPAIGN_DIALOG, UltConst.SLK_CLOSE, "0")
    }

    // click
    fun logDetailClick() {
        sendClickLog(UltConst.SEC_CAMPAIGN_DIALOG, UltConst.SLK_DETAIL, "0")
    }

    // event
    fun logDialogShow(type: CampaignDialogType) {
        sendEventLog(type.eventName,
                mapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_SHOW.value))
    }

    // event
    fun logMenuShow() {
        if (CampaignPreferences(context).campaignDialogType == CampaignDialogType.NONE) return
        sendEventLog("menu_202208",
                mapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_SHOW.value))
    }

    // event
    fun logLotsClick() {
        sendEventLog("notify_202208_lots",
                mapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_CLICK.value))
    }

    // event
    fun logLotsShow() {
        sendEventLog("notify_202208_lots",
                mapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_SHOW.value))
    }

    // event
    fun logRemindClick(type: CampaignRemindType) {
        sendEventLog(type.eventName,
                mapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_CLICK.value))
    }

    // event
    fun logRemindShow(type: CampaignRemindType) {
        sendEventLog(type.eventName,
                mapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_SHOW.value))
    }

    // event
    fun logSearchModuleClick() {
        sendEventLog("search_module_202208",
                mapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_CLICK.value))
    }

    // event
    fun logSearchModuleShow() {
        sendEventLog("search_module_202208",
                mapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_SHOW.value))
    }

    // view
    fun logDialogView(dialogType: CampaignDialogType) {
        // Declares the detail and close links at position 0 in the dialog section, so the click
        // logs from logDialogCloseClick and logDetailClick refer to links in this view.
        val intentSlk = CustomLogLinkModuleCreator(UltConst.SEC_CAMPAIGN_DIALOG.value).apply {
            addLinks(UltConst.SLK_DETAIL.value, UltConst.POS_0.value)
            addLinks(UltConst.SLK_CLOSE.value, UltConst.POS_0.value)
        }
        // The page parameters carry the dialog type's paramType under the type key, which
        // separates views of the different dialog types.
        sendViewLog(
                CustomLogList<CustomLogMap>().apply { add(intentSlk.get()) },
                createPageParams().apply { put(UltConst.PAGE_PARAM_KEY_TYPE.value, dialogType.paramType) }
        )
        // Every view log is followed by the show event for the same type, so callers need not call
        // logDialogShow separately.
        logDialogShow(dialogType)
    }
}
