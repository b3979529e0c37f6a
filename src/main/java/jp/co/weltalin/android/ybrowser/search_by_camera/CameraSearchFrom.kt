/*
 * Lists the places a camera search can be launched from, each with a tracking code and a log id.
 * putExtraTo writes both into an Intent, and findByLogId or findByName turn a received value back
 * into an entry, falling back to LAUNCHER for null or unknown input. The companion also appends
 * the tracking code as a query parameter to URLs that contain the shopping domain.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.content.Intent
import android.net.Uri

/**
 * Many entries share a trackingCode, but every logId is distinct, so findByLogId maps each one
 * back to exactly one entry.
 */
enum class CameraSearchFrom(val trackingCode: String, val logId: String) {
    LAUNCHER_QR("ybrw_shoot", "lnch_qr"),
    LAUNCHER("ybrw_shoot", "launcher"),
    QUICK_TOOL("ybrw_shoot", "q_tool"),
    INTENT("ybrw_shoot", "intent"),
    BUZZ_WIDGET("ybrw_shoot", "b_widget"),
    APP_WIDGET("ybrw_shoot", "widget"),
    FOOTER_LONG_TAP("ybrw_shoot", "footer"),
    SUB_MENU("ybrw_shoot", "submenu"),
    QR_SHORTCUT("ybrw_shoot", "qr_sc"),
    CAMERA_SHORTCUT("ybrw_shoot", "cam_sc"),
    OCR_SHORTCUT("ybrw_shoot", "orc_sc"),
    SIMILAR_PERSON_SHORTCUT("ybrw_shoot", "prsn_sc"),
    WASHING_MARK_SHORTCUT("ybrw_shoot", "wash_sc"),
    SPOT_SHORTCUT("ybrw_shoot", "spot_sc"),
    IMAGE_SHORTCUT("ybrw_shoot", "album_sc"),
    LONG_TAP("ybrw_image_long_tap", "long_tap"),
    LONG_TAP_PR("ybrw_image_long_tap", "long_tap_pr"),
    LONG_TAP_CUSTOM_TABS("ybrw_image_long_tap", "long_tap_cct"),
    SHARE_IMAGE("ybrw_share_image", "share"),
    BACK_KEY("ybrw_back_key", "back"),
    STATIC("ybrw_static", "static"),
    SEARCH_BOX_PR("ybrw_shoot", "srch_input_cspr"),
    BAUM("ybrw_shoot", "baum"),
    CUSTOM_TABS("ybrw_shoot", "custom_tabs"),
    UPDATE_DIALOG("ybrw_shoot", "updt_dlg"),
    OMNI_BOX("ybrw_shoot", "omni_box"),
    FUNCTION_PROMO_DIALOG("ybrw_shoot", "optmz_dlg"),
    SEARCH_INPUT("ybrw_shoot", "srch_input"),
    DOWNLOAD_HIST("ybrw_shoot", "dwldhist"),
    SCREENSHOT_SNACKBAR("ybrw_shoot", "screenshot_snkbr"),
    BLANK_PAGE("ybrw_shoot", "blank_page"),
    BLOG_BUTTON("ybrw_shoot", "blog_button"),
    QUEST_WASHING_MARK("ybrw_shoot", "quest_wm"),
    QUEST_CAMERA("ybrw_shoot", "quest_camera");

    /**
     * A receiver can read LAUNCH_FROM_KEY from the Intent and pass it to findByLogId to recover
     * this entry.
     */
    fun putExtraTo(intent: Intent) {
        intent.putExtra(TRACKING_CODE_KEY, trackingCode)
        intent.putExtra(LAUNCH_FROM_KEY, logId)
    }
    
    companion object {
        private const val TRACKING_SEC = "sc_e"
        const val TRACKING_CODE_KEY = "tracking_code"
        const val LAUNCH_FROM_KEY = "launch_from"
        private const val SHOPPING_DOMAIN = "shopping.example"

        /**
         * This is a plain substring check, so the domain matches anywhere in the URL, including in
         * its path or query.
         */
        private fun shouldAddTrackingCode(url: String): Boolean {
            return  url.contains(SHOPPING_DOMAIN)
        }

        fun embedTrackingCodeIfNeed(url: String, trackingCode: String?): String {
            return if (shouldAddTrackingCode(url) && !trackingCode.isNullOrBlank()) {
                Uri.parse(url)
                    .buildUpon()
                    .appendQueryParameter(TRACKING_SEC, trackingCode)
                    .build()
                    .toString()
            } else {
                url
            }
        }

        fun default(): CameraSearchFrom {
            return LAUNCHER
        }

        /**
         * Callers always get an entry and never null; a null or unmatched log id yields LAUNCHER.
         */
        fun findByLogId(logId: String?): CameraSearchFrom {
            logId ?: return default()
            return values().firstOrNull { it.logId == logId } ?: default()
        }

        /**
         * This matches the enum constant name exactly, such as "SUB_MENU", with the same LAUNCHER
         * fallback.
         */
        fun findByName(name: String?): CameraSearchFrom {
            name ?: return default()
            return values().firstOrNull { it.name == name } ?: default()
        }
    }
}
