/*
 * Sets, for each kind of camera search shortcut suggestion, the title and icon resources shown,
 * the value passed to the logger, the preference keys that track result views and closes, and the
 * shortcut resource pinned when the user accepts. ShortcutSuggestionView uses title and icon for
 * display, ultValue for its show, close and click logs, and cameraSearchShortcutResource when
 * pinning. fromBucket turns a search result bucket into a type, and DEFAULT is used wherever no
 * type has been chosen yet.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.Key
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.shortcut.CameraSearchShortcutResource
import jp.co.weltalin.android.ybrowser.ult.UltConst

/**
 * ショートカット作成提案の種類
 * @param title タイトル
 * @param icon アイコン
 * @param ultValue ULTEventに挿入可能な値
 * @param viewCountKey 検索結果表示調整に必要なキー
 * @param closeKey 検索結果表示調整に必要なキー
 * @param closeCountKey 検索結果表示調整に必要なキー
 * @param lastClosedNumKey 検索結果表示調整に必要なキー
 * @param shortcutPlacedKey 検索結果表示調整に必要なキー
 * @param cameraSearchShortcutResource ショートカットリソース、ShortcutCreatorに渡す
 */
enum class ShortcutSuggestionType(
    @StringRes
    val title: Int,
    @DrawableRes
    val icon: Int,
    val ultValue: UltConst,
    val viewCountKey: Key.Internal,
    val closeKey: Key.User,
    val closeCountKey: Key.Internal,
    val lastClosedNumKey: Key.Internal,
    val shortcutPlacedKey: Key.Internal,
    val cameraSearchShortcutResource: CameraSearchShortcutResource
) {
    /**
     * Each entry has its own set of keys, so view counts, close counts, last-closed numbers and
     * placed flags are kept apart per type.
     */
    CAMERA(
        R.string.msg_dialog_camera_shortcut_suggestion,
        R.drawable.ic_shortcut_camera_search,
        UltConst.EVENT_VALUE_CAMERA_SEARCH_SHORTCUT_SUGGESTION,
        Key.Internal.CAMERA_SEARCH_RESULT_VIEW_COUNT_INT,
        Key.User.CLOSED_CAMERA_SHORTCUT_SUGGEST_BOOLEAN,
        Key.Internal.CAMERA_SHORTCUT_SUGGEST_CLOSED_COUNT_INT,
        Key.Internal.LAST_CLOSED_CAMERA_SHORTCUT_SUGGEST_NUM_INT,
        Key.Internal.CAMERA_SEARCH_SHORTCUT_PLACED_BOOLEAN,
        CameraSearchShortcutResource.CAMERA
    ),
    /**
     * IMAGE shares its shortcut resource with CAMERA, so accepting either suggestion pins the same
     * CAMERA shortcut while their counters and flags stay separate.
     */
    IMAGE(
        R.string.msg_dialog_image_shortcut_suggestion,
        R.drawable.ic_shortcut_image_search,
        UltConst.EVENT_VALUE_IMAGE_SEARCH_SHORTCUT_SUGGESTION,
        Key.Internal.IMAGE_SEARCH_RESULT_VIEW_COUNT_INT,
        Key.User.CLOSED_IMAGE_SHORTCUT_SUGGEST_BOOLEAN,
        Key.Internal.IMAGE_SHORTCUT_SUGGEST_CLOSED_COUNT_INT,
        Key.Internal.LAST_CLOSED_IMAGE_SHORTCUT_SUGGEST_NUM_INT,
        Key.Internal.SEARCH_IMAGE_SHORTCUT_PLACED_BOOLEAN,
        CameraSearchShortcutResource.CAMERA
    ),
    /**
     * closeKey comes from Key.User, while the other four keys of every entry come from
     * Key.Internal.
     */
    SPOT(
        R.string.msg_dialog_spot_shortcut_suggestion,
        R.drawable.ic_shortcut_spot_search,
        UltConst.EVENT_VALUE_SPOT_SHORTCUT_SUGGESTION,
        Key.Internal.SPOT_SEARCH_RESULT_VIEW_COUNT_INT,
        Key.User.CLOSED_SPOT_SHORTCUT_SUGGEST_BOOLEAN,
        Key.Internal.SPOT_SHORTCUT_SUGGEST_CLOSED_COUNT_INT,
        Key.Internal.LAST_CLOSED_SPOT_SHORTCUT_SUGGEST_NUM_INT,
        Key.Internal.SPOT_SEARCH_SHORTCUT_PLACED_BOOLEAN,
        CameraSearchShortcutResource.SPOT
    ),
    PERSON(
        R.string.msg_dialog_person_shortcut_suggestion,
        R.drawable.ic_shortcut_person_search,
        UltConst.EVENT_VALUE_PERSON_SHORTCUT_SUGGESTION,
        Key.Internal.PERSON_SEARCH_RESULT_VIEW_COUNT_INT,
        Key.User.CLOSED_PERSON_SHORTCUT_SUGGEST_BOOLEAN,
        Key.Internal.PERSON_SHORTCUT_SUGGEST_CLOSED_COUNT_INT,
        Key.Internal.LAST_CLOSED_PERSON_SHORTCUT_SUGGEST_NUM_INT,
        Key.Internal.PERSON_SEARCH_SHORTCUT_PLACED_BOOLEAN,
        CameraSearchShortcutResource.PERSON
    ),
    /**
     * A new entry also has to be listed in the when inside onCreateShortcut in
     * ShortcutSuggestionView, or accepting its suggestion pins nothing.
     */
    WASHING_MARK(
        R.string.msg_dialog_washing_mark_shortcut_suggestion,
        R.drawable.ic_shortcut_washing_mark_search,
        UltConst.EVENT_VALUE_WASHING_MARK_SHORTCUT_SUGGESTION,
        Key.Internal.WASHING_MARK_SEARCH_RESULT_VIEW_COUNT_INT,
        Key.User.CLOSED_WASHING_MARK_SHORTCUT_SUGGEST_BOOLEAN,
        Key.Internal.WASHING_MARK_SHORTCUT_SUGGEST_CLOSED_COUNT_INT,
        Key.Internal.LAST_CLOSED_WASHING_MARK_SHORTCUT_SUGGEST_NUM_INT,
        Key.Internal.WASHING_MARK_SEARCH_SHORTCUT_PLACED_BOOLEAN,
        CameraSearchShortcutResource.WASHING_MARK
    ),
    OCR(
        R.string.msg_dialog_ocr_shortcut_suggestion,
        R.drawable.ic_shortcut_ocr_search,
        UltConst.EVENT_VALUE_OCR_SHORTCUT_SUGGESTION,
        Key.Internal.OCR_SEARCH_RESULT_VIEW_COUNT_INT,
        Key.User.CLOSED_OCR_SHORTCUT_SUGGEST_BOOLEAN,
        Key.Internal.OCR_SHORTCUT_SUGGEST_CLOSED_COUNT_INT,
        Key.Internal.LAST_CLOSED_OCR_SHORTCUT_SUGGEST_NUM_INT,
        Key.Internal.OCR_SEARCH_SHORTCUT_PLACED_BOOLEAN,
        CameraSearchShortcutResource.OCR
    ),
    /**
     * QR is the only type that markCanDisplayShortcutSuggestIfNeed treats specially when deciding
     * whether to allow the suggestion.
     */
    QR(
        R.string.msg_dialog_qr_shortcut_suggestion,
        R.drawable.ic_shortcut_qr_search,
        UltConst.EVENT_VALUE_QR_SHORTCUT_SUGGESTION,
        Key.Internal.QR_SEARCH_RESULT_VIEW_COUNT_INT,
        Key.User.CLOSED_QR_SHORTCUT_SUGGEST_BOOLEAN,
        Key.Internal.QR_SHORTCUT_SUGGEST_CLOSED_COUNT_INT,
        Key.Internal.LAST_CLOSED_QR_SHORTCUT_SUGGEST_NUM_INT,
        Key.Internal.QR_SEARCH_SHORTCUT_PLACED_BOOLEAN,
        CameraSearchShortcutResource.QR
    );

    /**
     * DEFAULT is also the starting type of ShortcutSuggestionView, reported by its click handlers
     * until setTitleAndIcon is called.
     */
    companion object {

        /**
         * デフォルト値
         */
        val DEFAULT = CAMERA

        /**
         * [Bucket]から対応する種類を取得
         */
        fun fromBucket(bucket: Bucket): ShortcutSuggestionType {
            // Only GALLERY maps to IMAGE; every other bucket gives CAMERA, so SPOT, PERSON,
            // WASHING_MARK, OCR and QR are never returned by this mapping.
            return when (bucket) {
                Bucket.GALLERY -> IMAGE
                else -> DEFAULT
            }
        }

    }
}
