/*
 * Lets the user choose which kinds of browsing data are deleted on exit, with each choice shown as
 * a switch bound to a boolean in AppPreferences. Every switch is loaded from its stored value when
 * the view is created. Tapping the surrounding row flips the switch and writes the new value at
 * once. Cookie deletion works differently: turning it off takes effect immediately, while turning
 * it on goes through a confirmation dialog and is stored only if the user presses OK.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences

/**
 * 終了時削除設定
 */
class ExitDeletionSettingFragment : Fragment(R.layout.fragment_exit_deletion_setting) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One AppPreferences instance serves every switch and is captured by each row click
        // handler below.
        val preference = AppPreferences(requireContext())

        // キャッシュ
        view.findViewById<SwitchCompat>(R.id.switch_cache).apply {
            isChecked = preference.isDeleteCache
            // The switch is flipped first and its new isChecked is then saved, so the shown state
            // and the stored value match after each tap.
            view.findViewById<View>(R.id.layout_cache_delete).setOnClickListener {
                isChecked = !isChecked
                preference.isDeleteCache = isChecked
            }
        }

        // Cookie
        // 警告ダイアログ
        val dialogView = LayoutInflater.from(requireContext())
            .inflate(R.layout.layout_simple_alert_dialog, null)
        dialogView.findViewById<TextView>(R.id.text_title).text = getString(R.string.setting_exit_del_cookie)
        dialogView.findViewById<TextView>(R.id.text_message).text = getString(R.string.setting_exit_del_cookie_msg)
        view.findViewById<SwitchCompat>(R.id.switch_cookie).let { switchCookie ->
            val cookieDialog = AlertDialog.Builder(requireContext(), R.style.SettingAlertDialogStyleN)
                .setView(dialogView)
                .setPositiveButton(R.string.ok) { d, _ ->
                    switchCookie.isChecked = true
                    preference.isDeleteCookie = true
                }.setNegativeButton(R.string.cancel, null).create()
            switchCookie.isChecked = preference.isDeleteCookie
            view.findViewById<View>(R.id.layout_cookie_delete).setOnClickListener {
                if (switchCookie.isChecked) {
                    switchCookie.isChecked = false
                    preference.isDeleteCookie = false
                } else {
                    cookieDialog.show()
                }
            }
        }

        // 位置情報アクセス許可
        view.findViewById<SwitchCompat>(R.id.switch_location).apply {
            isChecked = preference.isDeleteGpsPermissionHistory
            view.findViewById<View>(R.id.layout_location_delete).setOnClickListener {
                isChecked = !isChecked
                preference.isDeleteGpsPermissionHistory = isChecked
            }
        }

        // 検索履歴
        view.findViewById<SwitchCompat>(R.id.switch_search).apply {
            isChecked = preference.isDeleteSearchHistoryEnabled
            view.findViewById<View>(R.id.layout_search_history_delete).setOnClickListener {
                isChecked = !isChecked
                preference.isDeleteSearchHistoryEnabled = isChecked
            }
        }

        // 履歴
        view.findViewById<SwitchCompat>(R.id.switch_history).apply {
            isChecked = preference.isDeletePageHistoryEnabled
            view.findViewById<View>(R.id.layout_history_delete).setOnClickListener {
                isChecked = !isChecked
                preference.isDeletePageHistoryEnabled = isChecked
            }
        }
    }
}
