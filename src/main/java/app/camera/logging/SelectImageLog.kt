/*
 * Logs the image-selection screen and its menu using two sections. Back, setting, folder, image
 * and camera-search clicks go to the screen section, while select-app, feedback and rule clicks go
 * to the menu section. Each section has its own view log that lists exactly those links. Both view
 * logs carry page params tagged with the gallery method.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class SelectImageLog(context: Context) : UltLogSender(context, "YOUR_CAMERA_SEARCH_SPACE_ID") {

    companion object {
        private val selectImageSection = UltConst.SEC_SELECT_IMAGE
        private val selectImageMenuSection = UltConst.SEC_SELECT_IMAGE_MENU
    }

    /**
     * The params are built on every call: createPageParams output plus a method entry from
     * Bucket.GALLERY.lowerCase(). Both view logs therefore always report the gallery method.
     */
    private fun getPageParams(): HashMap<String, String> {
        return createPageParams().apply {
            put(PAGE_PARAM_KEY_METHOD.value, Bucket.GALLERY.lowerCase())
        }
    }

    /**
     * This sends a select-image event whose only parameter is the type string passed in.
     */
    private fun sendSelectImageEvent(param: String) {
        sendEventLog(EVENT_SELECT_IMAGE.value, hashMapOf(
            EVENT_PARAM_TYPE.value to param
        ))
    }

    fun sendBackClick() =
        sendClickLog(selectImageSection, SLK_BACK, "0")

    fun sendCameraSearchClick() =
        sendClickLog(selectImageSection, SLK_CAMERA_SEARCH, "0")

    fun sendFeedbackClick() =
        sendClickLog(selectImageMenuSection, SLK_FEEDBACK, "0")

    fun sendImageClick() =
        sendClickLog(selectImageSection, SLK_IMAGE, "0")

    fun sendRuleClick() =
        sendClickLog(selectImageMenuSection, SLK_RULE, "0")

    fun sendSelectAppClick() =
        sendClickLog(selectImageMenuSection, SLK_SELECT_APP, "0")

    fun sendSelectFolderClick() =
        sendClickLog(selectImageSection, SLK_SELECT_FOLDER, "0")

    fun sendSettingClick() =
        sendClickLog(selectImageSection, SLK_SETTING, "0")

    /**
     * The links listed here match the three click methods that log under the menu section.
     */
    fun sendMenuViewLog() {
        val secLinkBuilder = SecLinkBuilder(selectImageMenuSection.value).apply {
            addLinks(SlkPos(SLK_SELECT_APP.value, "0"))
            addLinks(SlkPos(SLK_FEEDBACK.value, "0"))
            addLinks(SlkPos(SLK_RULE.value, "0"))
        }

        sendViewLog(getPageParams(), secLinkBuilder)
    }

    /**
     * This no-argument overload calls the inherited two-argument sendViewLog, so it does not call
     * itself.
     */
    fun sendViewLog() {
        val secLinkBuilder = SecLinkBuilder(selectImageSection.value).apply {
            addLinks(SlkPos(SLK_BACK.value, "0"))
            addLinks(SlkPos(SLK_SETTING.value, "0"))
            addLinks(SlkPos(SLK_SELECT_FOLDER.value, "0"))
            addLinks(SlkPos(SLK_IMAGE.value, "0"))
            addLinks(SlkPos(SLK_CAMERA_SEARCH.value, "0"))
        }

        sendViewLog(getPageParams(), secLinkBuilder)
    }

    /**
     * The two select events differ only in the type value sent: "original" here and "system"
     * below.
     */
    fun sendOriginalSelectEvent() = sendSelectImageEvent("original")

    fun sendSystemSelectEvent() = sendSelectImageEvent("system")
}
