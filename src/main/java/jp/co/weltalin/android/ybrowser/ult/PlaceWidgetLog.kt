/*
 * Logs a settings section for placing shortcuts and widgets, sending through UltLogSender with a
 * fixed id string passed to its constructor. sendViewLog reports thirteen shortcut links. It then
 * adds either six widget links or a single help-widget link, chosen by the canPinSearchWidget flag
 * given at construction, and every link uses the same position. Each click method logs one of
 * those links with the same section and position, so a click record lines up with its view entry.
 * The flag affects only the view log, and every click method stays callable whatever its value.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

/**
 * 設定・情報配置
 */
class PlaceWidgetLog(context: Context, private val canPinSearchWidget: Boolean) : UltLogSender(context, "2080166483") {
    /**
     * These are shared by every instance. The POS_1 value is the position for every link in both
     * the view and click logs, so changing it moves all of them together.
     */
    companion object {
        private val section = UltConst.SEC_PLACE_WIGET
        private val position = UltConst.POS_1.value
    }

    /**
     * Builds a fresh single-module list on each call. The order of the addLinks calls is the order
     * the links are added to the module.
     */
    fun sendViewLog() {

        val customLogList = CustomLogList<CustomLogMap>()
        val secLinkBuilder = CustomLogLinkModuleCreator(section.value)
        secLinkBuilder.addLinks(UltConst.SLK_PLACE_SEARCH_SHORTCUT.value, position)
        secLinkBuilder.addLinks(UltConst.SLK_PLACE_IMAGE_SHORTCUT.value, position)
        secLinkBuilder.addLinks(UltConst.SLK_PLACE_CAMERA_SHORTCUT.value, position)
        secLinkBuilder.addLinks(UltConst.SLK_PLACE_VOICE_SHORTCUT.value, position)
        secLinkBuilder.addLinks(UltConst.SLK_PLACE_QR_SHORTCUT.value, position)
        secLinkBuilder.addLinks(UltConst.SLK_PLACE_OCR_SHORRCUT.value, position)
        secLinkBuilder.addLinks(UltConst.SLK_PLACE_PERSON_SHORTCUT.value, position)
        secLinkBuilder.addLinks(UltConst.SLK_PLACE_WASHING_MARK_SHORTCUT.value, position)
        secLinkBuilder.addLinks(UltConst.SLK_PLACE_SPOT_SHORTCUT.value, position)
        secLinkBuilder.addLinks(UltConst.SLK_PLACE_BOOKMARK_SHORTCUT.value, position)
        secLinkBuilder.addLinks(UltConst.SLK_PLACE_SPEED_DIAL_SHORTCUT.value, position)
        secLinkBuilder.addLinks(UltConst.SLK_PLACE_SECURITY_REPORT_SHORTCUT.value, position)
        secLinkBuilder.addLinks(UltConst.SLK_PLACE_DELETE_CAHCE_SHORTCUT.value, position)
        // A true flag lists the six pinnable widgets; false lists only the help widget. For
        // example, false yields 13 shortcuts plus 1 widget, 14 links in all.
        if (canPinSearchWidget) {
            secLinkBuilder.addLinks(UltConst.SLK_PLACE_SEARCH_WIDGET.value, position)
            secLinkBuilder.addLinks(UltConst.SLK_PLACE_DEVICE_WIDGET.value, position)
            secLinkBuilder.addLinks(UltConst.SLK_PLACE_CAMERA_WIDGET.value, position)
            secLinkBuilder.addLinks(UltConst.SLK_PLACE_BUZZ_WIDGET.value, position)
            secLinkBuilder.addLinks(UltConst.SLK_PLACE_PORTAL_LARGE_WIDGET.value, position)
            secLinkBuilder.addLinks(UltConst.SLK_PLACE_PORTAL_SMALL_WIDGET.value, position)
        } else {
            secLinkBuilder.addLinks(UltConst.SLK_PLACE_HELP_WIDGET.value, position)
        }
        customLogList.add(secLinkBuilder.get())

        // Page parameters come from the inherited createPageParams for the settings page type, not
        // from a map built inline as in SearchEntryLog.
        sendViewLog(customLogList, createPageParams(UltConst.PAGE_PARAM_SETTINGS))
    }

    fun sendSearchShortcutClick() {
        sendClickLog(section, UltConst.SLK_PLACE_SEARCH_SHORTCUT, position)
    }

    fun sendImageShortcutClick() {
        sendClickLog(section, UltConst.SLK_PLACE_IMAGE_SHORTCUT, position)
    }

    fun sendCameraShortcutClick() {
        sendClickLog(section, UltConst.SLK_PLACE_CAMERA_SHORTCUT, position)
    }

    fun sendVoiceShortcutClick() {
        sendClickLog(section, UltConst.SLK_PLACE_VOICE_SHORTCUT, position)
    }

    fun sendOcrShortcutClick() {
        sendClickLog(section, UltConst.SLK_PLACE_OCR_SHORRCUT, position)
    }

    fun sendWashingMarkClick() {
        sendClickLog(section, UltConst.SLK_PLACE_WASHING_MARK_SHORTCUT, position)
    }

    fun sendSpotShortcutClick() {
        sendClickLog(section, UltConst.SLK_PLACE_SPOT_SHORTCUT, position)
    }

    fun sendBookmarkShortcutClick() {
        sendClickLog(section, UltConst.SLK_PLACE_BOOKMARK_SHORTCUT, position)
    }

    fun sendPersonShortcutClick() {
        sendClickLog(section, UltConst.SLK_PLACE_PERSON_SHORTCUT, position)
    }

    fun sendQrShortcutClick() {
        sendClickLog(section, UltConst.SLK_PLACE_QR_SHORTCUT, position)
    }

    fun sendSpeedDialClick() {
        sendClickLog(section, UltConst.SLK_PLACE_SPEED_DIAL_SHORTCUT, position)
    }

    fun sendDeleteCacheClick() {
        sendClickLog(section, UltConst.SLK_PLACE_DELETE_CAHCE_SHORTCUT, position)
    }

    fun sendSecurityReportClick() {
        sendClickLog(section, UltConst.SLK_PLACE_SECURITY_REPORT_SHORTCUT, position)
    }
    /**
     * Matches the link that the view log lists only when canPinSearchWidget is false.
     */
    fun sendHelpWidgetClick() {
        sendClickLog(section, UltConst.SLK_PLACE_HELP_WIDGET, position)
    }
    /**
     * This method and the five widget methods below it match links that the view log lists only
     * when canPinSearchWidget is true.
     */
    fun sendSearchWidgetClick() {
        sendClickLog(section, UltConst.SLK_PLACE_SEARCH_WIDGET, position)
    }
    fun sendDeviceWidgetClick() {
        sendClickLog(section, UltConst.SLK_PLACE_DEVICE_WIDGET, position)
    }
    fun sendCameraWidgetClick() {
        sendClickLog(section, UltConst.SLK_PLACE_CAMERA_WIDGET, position)
    }
    fun sendBuzzWidgetClick() {
        sendClickLog(section, UltConst.SLK_PLACE_BUZZ_WIDGET, position)
    }
    fun sendPortalLargeWidgetClick() {
        sendClickLog(section, UltConst.SLK_PLACE_PORTAL_LARGE_WIDGET, position)
    }
    fun sendPortalSmallWidgetClick() {
        sendClickLog(section, UltConst.SLK_PLACE_PORTAL_SMALL_WIDGET, position)
    }
}
