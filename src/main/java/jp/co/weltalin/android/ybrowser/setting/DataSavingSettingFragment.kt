/*
 * Shows and edits two history-saving preferences: search history and page history. Each switch
 * starts at its stored value. A click on the surrounding row flips the switch and writes the new
 * state back to AppPreferences.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences

class DataSavingSettingFragment : Fragment(R.layout.fragment_data_saved_setting) {
    // Fragment lifecycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val preference = AppPreferences(requireContext())
        // 検索履歴の保存
        view.findViewById<SwitchCompat>(R.id.switch_search_history).apply {
            // Only the initial state is set here; no change listener is attached to the switch.
            isChecked = preference.isSaveSearchHistoryEnabled
        }.also { switch ->
            view.findViewById<View>(R.id.layout_search_history_save).setOnClickListener {
                onSearchHistorySaveToggled(switch, preference, it)
            }
        }
        // 履歴の保存
        view.findViewById<SwitchCompat>(R.id.switch_history).apply {
            isChecked = preference.isSavePageHistoryEnabled
        }.also { switch ->
            view.findViewById<View>(R.id.layout_history_save).setOnClickListener {
                onHistorySaveToggled(switch, preference, it)
            }
        }
    }

    // 検索履歴の保存
    private fun onSearchHistorySaveToggled(
        switch: SwitchCompat,
        preference: AppPreferences,
        v: View?
    ) {
        // Flip first, then store switch.isChecked, so the saved value always equals what the
        // switch shows.
        switch.isChecked = !switch.isChecked
        preference.isSaveSearchHistoryEnabled = switch.isChecked
    }

    // 履歴の保存
    private fun onHistorySaveToggled(
        switch: SwitchCompat,
        preference: AppPreferences,
        v: View?
    ) {
        switch.isChecked = !switch.isChecked
        preference.isSavePageHistoryEnabled = switch.isChecked
    }
}
