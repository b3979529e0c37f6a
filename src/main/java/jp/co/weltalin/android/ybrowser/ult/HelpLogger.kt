/*
 * Logs taps on the help screen's entries and the screen view, each under the SEC_HELP section at
 * position "1". The no-argument sendViewLog declares the same seven links that the seven click
 * methods report, then hands off to the inherited two-argument sendViewLog. Adding an entry
 * therefore needs both a click method and a matching link.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

class HelpLogger(context: Context) : UltLogSender(context) {

    fun logBlueRingHelpClick() {
        sendClickLog(UltConst.SEC_HELP, UltConst.SEC_HELPER_BLUE_RING, "1")
    }

    fun logCameraSearchHelpClick() {
        sendClickLog(UltConst.SEC_HELP, UltConst.SEC_HELPER_CAMERA_SEARCH, "1")
    }

    fun logConvenientFeatureHelpClick() {
        sendClickLog(UltConst.SEC_HELP, UltConst.SEC_HELPER_CONVENIENT_FEATURE, "1")
    }

    fun logDeviceHelpClick() {
        sendClickLog(UltConst.SEC_HELP, UltConst.SEC_HELPER_DEVICE, "1")
    }

    fun logQuestHelpClick() {
        sendClickLog(UltConst.SEC_HELP, UltConst.SEC_QUEST, "1")
    }

    fun logUsageHelpClick() {
        sendClickLog(UltConst.SEC_HELP, UltConst.SEC_HELPER_USAGE, "1")
    }

    fun logWidgetPlacementHelpClick() {
        sendClickLog(UltConst.SEC_HELP, UltConst.SEC_HELPER_WIDGET_PLACEMENT, "1")
    }

    fun sendViewLog() {
        val secLinkBuilder = SecLinkBuilder(UltConst.SEC_HELP.value)
        secLinkBuilder.addLinks(SlkPos(UltConst.SEC_HELPER_USAGE.value, "1"))
        secLinkBuilder.addLinks(SlkPos(UltConst.SEC_HELPER_CONVENIENT_FEATURE.value, "1"))
        secLinkBuilder.addLinks(SlkPos(UltConst.SEC_HELPER_BLUE_RING.value, "1"))
        secLinkBuilder.addLinks(SlkPos(UltConst.SEC_HELPER_CAMERA_SEARCH.value, "1"))
        secLinkBuilder.addLinks(SlkPos(UltConst.SEC_HELPER_WIDGET_PLACEMENT.value, "1"))
        secLinkBuilder.addLinks(SlkPos(UltConst.SEC_HELPER_DEVICE.value, "1"))
        secLinkBuilder.addLinks(SlkPos(UltConst.SEC_QUEST.value, "1"))
        // Only the settings page parameter is passed here, with no content type, unlike the
        // cache-clean dialog view.
        val params = createPageParams(UltConst.PAGE_PARAM_SETTINGS)
        sendViewLog(params, secLinkBuilder)
    }

    companion object
}
