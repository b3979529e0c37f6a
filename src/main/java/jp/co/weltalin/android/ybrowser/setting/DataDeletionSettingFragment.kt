/*
 * Offers two one-tap wipes on the settings screen: search history and browsing history.
 * onViewCreated builds a confirmation dialog for each from the shared simple-alert layout and
 * shows it when its row is clicked. OK runs the matching delete and shows a snackbar, while Cancel
 * only dismisses the dialog.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search.history.SearchHistory
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils

class DataDeletionSettingFragment : Fragment(R.layout.fragment_data_deleted_setting) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each dialog is created once per view and reused on every row click.
        createAlertDialogView(R.string.setting_delete_search_history, R.string.history_module_delete_search_history_msg).let { dialogView ->
            val searchHistoryDialog = AlertDialog.Builder(requireContext(), R.style.SettingAlertDialogStyleN)
                .setView(dialogView)
                .setPositiveButton(R.string.ok) { _, _ -> onSearchHistoryDeleteConfirmed() }
                .setNegativeButton(R.string.cancel, null)
                .create()
            view.findViewById<View>(R.id.layout_search_history_delete).setOnClickListener { it ->
                showSearchHistoryDialog(searchHistoryDialog, it)
            }
        }

        createAlertDialogView(R.string.setting_delete_history_dialog_title, R.string.setting_delete_history_dialog_msg).let { dialogView ->
            val historyDialog = AlertDialog.Builder(requireContext(), R.style.SettingAlertDialogStyleN)
                .setView(dialogView)
                .setPositiveButton(R.string.ok) { _, _ ->
                    onHistoryDeleteConfirmed()
                }
                .setNegativeButton(R.string.cancel, null)
                .create()
            view.findViewById<View>(R.id.layout_history_delete).setOnClickListener { it ->
                showHistoryDialog(historyDialog, it)
            }
        }
    }

    // 補助メソッド
    private fun createAlertDialogView(@StringRes title: Int, @StringRes message: Int): View {
        // Inflated with no parent because the AlertDialog hosts it; the layout must contain
        // text_title and text_message.
        return LayoutInflater.from(requireContext()).inflate(R.layout.layout_simple_alert_dialog, null).apply {
            findViewById<TextView>(R.id.text_title).text = getString(title)
            findViewById<TextView>(R.id.text_message).text = getString(message)
        }
    }

    // 「検索履歴の削除」ダイアログ
    private fun onSearchHistoryDeleteConfirmed() {
        // Clears all stored search history at once, with no per-entry choice, then confirms with a
        // snackbar.
        SearchHistory.clearAll(requireContext())
        SnackbarUtils.showSnackbar(activity, R.string.snackbar_delete)
    }

    private fun showSearchHistoryDialog(searchHistoryDialog: AlertDialog, v: View?) {
        searchHistoryDialog.show()
    }

    // 「閲覧履歴の削除」ダイアログ
    private fun onHistoryDeleteConfirmed() {
        // Clears every browsing-history entry through the instance that getInstance returns.
        val ins: BrowsingHistoryManager = BrowsingHistoryManager.Companion.getInstance(requireContext())
        ins.clearAllHistory(requireContext())
        SnackbarUtils.showSnackbar(activity, R.string.snackbar_delete)
    }

    private fun showHistoryDialog(historyDialog: AlertDialog, v: View?) {
        historyDialog.show()
    }
}
