/*
 * Enumerates the camera-search result kinds that can offer a widget suggestion, tying each kind to
 * a dialog message string, an analytics event value and four per-kind preference keys.
 * CameraSuggestionView reads and writes these keys through CameraSearchPreferences. The flag held
 * under closeKey is what makes the suggestion visible: setSuggestionClosed(type, true) shows the
 * banner on the next setup, and false hides it. The companion object maps a search Bucket onto a
 * kind.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.Key
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.ult.UltConst

/**
 * Each entry supplies a string resource id for the banner title, an analytics value, and
 * preference keys for how often results were viewed, whether the banner should show, how often it
 * was closed and the number recorded at the last close.
 */
enum class CameraSuggestionType(
        val title: Int,
        val ultValue: UltConst,
        val viewCountKey: Key.Internal,
        val closeKey: Key.Internal,
        val closeCountKey: Key.Internal,
        val lastClosedNumKey: Key.Internal
) {
    CAMERA(
            R.string.msg_dialog_camera_shortcut_suggestion,
            UltConst.EVENT_VALUE_CAMERA_SEARCH_SHORTCUT_SUGGESTION,
            Key.Internal.CAMERA_SEARCH_RESULT_VIEW_COUNT_INT,
            Key.Internal.CLOSED_CAMERA_WIDGET_SUGGEST_BOOLEAN,
            Key.Internal.CAMERA_WIDGET_SUGGEST_CLOSED_COUNT_INT,
            Key.Internal.LAST_CLOSED_CAMERA_SHORTCUT_SUGGEST_NUM_INT
    ),
    IMAGE(
            R.string.msg_dialog_image_shortcut_suggestion,
            UltConst.EVENT_VALUE_IMAGE_SEARCH_SHORTCUT_SUGGESTION,
            Key.Internal.IMAGE_SEARCH_RESULT_VIEW_COUNT_INT,
            Key.Internal.CLOSED_IMAGE_WIDGET_SUGGEST_BOOLEAN,
            Key.Internal.IMAGE_WIDGET_SUGGEST_CLOSED_COUNT_INT,
            Key.Internal.LAST_CLOSED_IMAGE_SHORTCUT_SUGGEST_NUM_INT
    ),
    SPOT(
            R.string.msg_dialog_spot_shortcut_suggestion,
            UltConst.EVENT_VALUE_SPOT_SHORTCUT_SUGGESTION,
            Key.Internal.SPOT_SEARCH_RESULT_VIEW_COUNT_INT,
            Key.Internal.CLOSED_SPOT_WIDGET_SUGGEST_BOOLEAN,
            Key.Internal.SPOT_WIDGET_SUGGEST_CLOSED_COUNT_INT,
            Key.Internal.LAST_CLOSED_SPOT_SHORTCUT_SUGGEST_NUM_INT
    ),
    PERSON(
            R.string.msg_dialog_person_shortcut_suggestion,
            UltConst.EVENT_VALUE_PERSON_SHORTCUT_SUGGESTION,
            Key.Internal.PERSON_SEARCH_RESULT_VIEW_COUNT_INT,
            Key.Internal.CLOSED_PERSON_WIDGET_SUGGEST_BOOLEAN,
            Key.Internal.PERSON_WIDGET_SUGGEST_CLOSED_COUNT_INT,
            Key.Internal.LAST_CLOSED_PERSON_SHORTCUT_SUGGEST_NUM_INT
    ),
    WASHING_MARK(
            R.string.msg_dialog_washing_mark_shortcut_suggestion,
            UltConst.EVENT_VALUE_WASHING_MARK_SHORTCUT_SUGGESTION,
            Key.Internal.WASHING_MARK_SEARCH_RESULT_VIEW_COUNT_INT,
            Key.Internal.CLOSED_WASHING_MARK_WIDGET_SUGGEST_BOOLEAN,
            Key.Internal.WASHING_MARK_WIDGET_SUGGEST_CLOSED_COUNT_INT,
            Key.Internal.LAST_CLOSED_WASHING_MARK_SHORTCUT_SUGGEST_NUM_INT
    ),
    OCR(
            R.string.msg_dialog_ocr_shortcut_suggestion,
            UltConst.EVENT_VALUE_OCR_SHORTCUT_SUGGESTION,
            Key.Internal.OCR_SEARCH_RESULT_VIEW_COUNT_INT,
            Key.Internal.CLOSED_OCR_WIDGET_SUGGEST_BOOLEAN,
            Key.Internal.OCR_WIDGET_SUGGEST_CLOSED_COUNT_INT,
            Key.Internal.LAST_CLOSED_OCR_SHORTCUT_SUGGEST_NUM_INT
    ),
    QR(
            R.string.msg_dialog_qr_shortcut_suggestion,
            UltConst.EVENT_VALUE_QR_SHORTCUT_SUGGESTION,
            Key.Internal.QR_SEARCH_RESULT_VIEW_COUNT_INT,
            Key.Internal.CLOSED_QR_WIDGET_SUGGEST_BOOLEAN,
            Key.Internal.QR_WIDGET_SUGGEST_CLOSED_COUNT_INT,
            Key.Internal.LAST_CLOSED_QR_SHORTCUT_SUGGEST_NUM_INT
    );

    /**
     * DEFAULT is also the starting type of every CameraSuggestionView until setTitleAndIcon is
     * called.
     */
    companion object {
        val DEFAULT = CAMERA
        /**
         * Only GALLERY gives IMAGE and every other bucket gives CAMERA, so SPOT, PERSON,
         * WASHING_MARK, OCR and QR never come from this mapping and must be chosen directly by
         * callers.
         */
        fun fromBucket(bucket: Bucket) = when (bucket) {
            Bucket.GALLERY -> IMAGE
            else -> DEFAULT
        }
    }
}
