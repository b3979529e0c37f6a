/*
 * Inflates the settings list layout without attaching it to the parent and wires its RecyclerView
 * to a new SettingListController, returning both so the caller can place the view and later
 * refresh the list through the controller.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

/**
 * 設定一覧のビュー(リサイクルビュー)を生成する
 */
object BaseSettingsViewBuilder {
    /** The callers reach the builder through this name. */
    @JvmStatic
    val instance: BaseSettingsViewBuilder get() = this

    fun createView(
            inflater: LayoutInflater,
            group: ViewGroup?,
            contents: List<SettingItem>,
            onItemClickListener: (Int) -> Unit
    ): Pair<View, SettingListController>? {
        val view = inflater.inflate(R.layout.fragment_base_settings, group, false)
        // When the inflated view has no context, an error is logged and null is returned, so every
        // caller must handle a missing pair.
        val context = view?.context ?: run {
            ErrorLogger().logError("view or view!!.context is null")
            return null
        }

        val recycleView = view.findViewById<RecyclerView>(R.id.ybrowser_base_settings_fragment_list)
        return view to SettingListController(context, recycleView, contents, onItemClickListener)
    }
}
