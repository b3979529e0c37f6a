/*
 * Lists what the volume keys can be set to do, each with the index kept in preferences and a
 * string resource for its title. getTitles returns the titles in declaration order, which matches
 * index order 0 to 4, so a dialog position and a stored index line up. fromPrefIndex maps an
 * unknown index to CHANGE_VOLUME.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import androidx.annotation.StringRes
import jp.co.weltalin.android.ybrowser.R

enum class VolumeKeyBehaviorType(val index: Int, @StringRes val titleId: Int) {
    CHANGE_VOLUME(0, R.string.setting_volume_dialog_option_voice),
    SWITCH_TAB(1, R.string.setting_volume_dialog_option_window_switching),
    SCROLL(2, R.string.setting_volume_dialog_option_screen_scrolling),
    MOVE_HISTORY(3, R.string.setting_volume_dialog_option_back_forward),
    ZOOM(4, R.string.setting_volume_dialog_option_screen_expansion_reduce);

    companion object {
        fun getTitles(context: Context): List<String> {
            return values().map { context.getString(it.titleId) }
        }

        @JvmStatic
        fun fromPrefIndex(index: Int): VolumeKeyBehaviorType {
            return values().find { it.index == index } ?: CHANGE_VOLUME
        }
    }
}
