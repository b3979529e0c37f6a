package jp.co.weltalin.android.ybrowser

/**
 * The camera search buttons the browser screen suggests for a page (minimal copy written by
 * [analytics] for MainLogger; the screen's own members belong to [start]).
 */
enum class CameraSuggestionButtonType {
    GUIDE,
    SIMILAR_IMAGE,
    WASHING_MARK
}
