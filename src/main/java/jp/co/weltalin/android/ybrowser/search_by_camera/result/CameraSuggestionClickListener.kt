/*
 * Handles closing one camera suggestion and creating a shortcut from it. Each handler writes the
 * suggestion's preference, logs through the binder's logger and then hides the view. Only the
 * IMAGE and CAMERA types also pin the camera widget with the stored PendingIntent.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.app.PendingIntent
import android.view.View

import androidx.fragment.app.FragmentActivity

import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.util.PinWidgetHelper

/**
 * カメラ検索結果一覧で各サジェストを閉じたときやショートカットを作成したときの動作を提供するオブジェクト。
 */
class CameraSuggestionClickListener(private val activity: FragmentActivity, private val binder: CameraSearchResultFragmentBinder, private val callback: PendingIntent,
                                    private val suggestionView: CameraSuggestionView) : CameraSuggestionView.OnClickShortcutListener {

    override fun onClose(suggestionType: CameraSuggestionType) {
        // A new preferences object is built from the activity on every call. Setting the flag and
        // then recording the close are two separate writes.
        CameraSearchPreferences(activity).apply {
            setSuggestionClosed(suggestionType, false)
            recordSuggestionClosed(suggestionType)
        }
        binder.logger.logPrBannerClose(suggestionType)
        suggestionView.visibility = View.GONE
    }

    override fun onCreateShortcut(suggestionType: CameraSuggestionType) {
        CameraSearchPreferences(activity).setSuggestionClosed(suggestionType, false)
        binder.logger.logPrBannerClick(suggestionType)
        when (suggestionType) {
            CameraSuggestionType.IMAGE, CameraSuggestionType.CAMERA -> {
                val pinWidgetHelper = PinWidgetHelper(binder.context)
                pinWidgetHelper.pinCameraWidget(callback)
            }
            else -> {
            }
        }
        // The view is hidden for every type, including those that pin no widget.
        suggestionView.visibility = View.GONE
    }
}
