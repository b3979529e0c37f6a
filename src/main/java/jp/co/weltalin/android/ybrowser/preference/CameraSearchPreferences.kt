/*
 * Tracks per-suggestion view counts, close counts and close flags for camera search. Each uses the
 * keys its CameraSuggestionType supplies. The file also tracks try-mode completion, a QR
 * suggestion flag, a feedback counter and the new-icon and new-badge flags. Each increment reads
 * the stored value and writes it back plus one. The new icon and the new badge both depend on
 * whether all three try modes are done, but combine that check in opposite ways.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchTryDialogFragment.TryMode
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSuggestionType

class CameraSearchPreferences(context: Context) {
    private val internalPreferences = BasePreferenceStore.getInternalStore(context)

    fun incrementViewCount(suggestionType: CameraSuggestionType) {
        val count = getViewCount(suggestionType)
        internalPreferences.putInt(suggestionType.viewCountKey, count + 1)
    }

    fun getViewCount(suggestionType: CameraSuggestionType): Int {
        return internalPreferences.getInt(suggestionType.viewCountKey, 0)
    }

    /**
     * Stores the canShow argument as given; isSuggestionClosed reads it back with false as the
     * default.
     */
    fun setSuggestionClosed(suggestionType: CameraSuggestionType, canShow: Boolean) {
        internalPreferences.putBoolean(suggestionType.closeKey, canShow)
    }

    fun isSuggestionClosed(suggestionType: CameraSuggestionType): Boolean {
        return internalPreferences.getBoolean(suggestionType.closeKey, false)
    }

    /**
     * Stores the view count modulo 10 at the moment of closing (e.g. 23 views stores 3), then
     * raises the close count by one.
     */
    fun recordSuggestionClosed(suggestionType: CameraSuggestionType) {
        val newNum = getViewCount(suggestionType) % 10
        internalPreferences.putInt(suggestionType.lastClosedNumKey, newNum)
        incrementCloseCount(suggestionType)
    }

    fun getLastClosedNum(suggestionType: CameraSuggestionType): Int {
        return internalPreferences.getInt(suggestionType.lastClosedNumKey, 0)
    }

    private fun incrementCloseCount(type: CameraSuggestionType) {
        val count = getCloseCount(type)
        internalPreferences.putInt(type.closeCountKey, count + 1)
    }

    fun getCloseCount(suggestionType: CameraSuggestionType): Int {
        return internalPreferences.getInt(suggestionType.closeCountKey, 0)
    }

    /**
     * A try mode counts as done only when its key holds exactly its own id; a missing value or any
     * other string gives false.
     */
    fun isTryModeDone(tryMode: TryMode): Boolean {
        val mode = internalPreferences.getString(tryMode.prefKey, null) ?: return false
        return mode == tryMode.id
    }

    fun setTryModeDone(tryMode: TryMode) {
        internalPreferences.putString(tryMode.prefKey, tryMode.id)
    }

    private fun areAllTryModesUsed(): Boolean {
        return isTryModeDone(TryMode.PERSON)
                && isTryModeDone(TryMode.WASHING_MARK)
                && isTryModeDone(TryMode.FASHION)
    }

    /**
     * Sums only the IMAGE and CAMERA view counts.
     */
    fun getTotalViewCount(): Int {
        return (getViewCount(CameraSuggestionType.IMAGE)
                + getViewCount(CameraSuggestionType.CAMERA))
    }

    fun setShouldShowAgainQrSuggest(should: Boolean) {
        internalPreferences.putBoolean(Key.Internal.SHOULD_SHOW_AGAIN_QR_SUGGEST, should)
    }

    fun shouldShowAgainQrSuggest(): Boolean {
        return internalPreferences.getBoolean(Key.Internal.SHOULD_SHOW_AGAIN_QR_SUGGEST, false)
    }

    /**
     * Defaults to 1 rather than 0 when nothing is stored, so the first increment stores 2.
     */
    val cameraFeedbackShownCount: Int
        get() = internalPreferences.getInt(Key.Internal.CAMERA_SEARCH_FEEDBACK_MODULE_SHOWN_COUNT_INT, 1)

    fun incrementCameraFeedbackShownCount() {
        val count = cameraFeedbackShownCount
        internalPreferences.putInt(Key.Internal.CAMERA_SEARCH_FEEDBACK_MODULE_SHOWN_COUNT_INT, count + 1)
    }

    /**
     * Shows when the flag is still true or any of the three try modes is unused. Clearing the flag
     * therefore hides the icon only once all three are done.
     */
    fun shouldShowCameraNewIcon(): Boolean {
        val shouldSetCameraNewIcon = internalPreferences.getBoolean(Key.Internal.BAUM_CAMERA_NEW_ICON_202402_BOOLEAN, true)
        return shouldSetCameraNewIcon || !areAllTryModesUsed()
    }

    fun clearCameraNewIcon() {
        internalPreferences.putBoolean(Key.Internal.BAUM_CAMERA_NEW_ICON_202402_BOOLEAN, false)
    }

    /**
     * Needs both the flag and at least one unused try mode. Clearing the flag or finishing all
     * three try modes hides the badge.
     */
    fun shouldShowCameraNewBadge(): Boolean {
        val shouldSetCameraNewBadge = internalPreferences.getBoolean(Key.Internal.CAN_SHOW_WIDGET_CAMERA_NEW_BADGE_202402_BOOLEAN, true)
        return shouldSetCameraNewBadge && !areAllTryModesUsed()
    }

    fun clearCameraNewBadge() {
        internalPreferences.putBoolean(Key.Internal.CAN_SHOW_WIDGET_CAMERA_NEW_BADGE_202402_BOOLEAN, false)
    }
}
