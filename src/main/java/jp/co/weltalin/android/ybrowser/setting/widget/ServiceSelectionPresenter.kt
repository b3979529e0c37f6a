/*
 * Keeps a widget's ordered service preview and the full list of selectable services in step, then
 * saves the result. Both adapters get this presenter as their listener, and each callback updates
 * one of the two adapters. Nothing is saved until apply writes the preview order to preferences
 * and refreshes the compact or portal widget.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.app.Activity
import android.view.View
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.util.AppWidgetUpdater
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils

class ServiceSelectionPresenter(private val view: View, private val widgetType: Int, private val maxServices: Int, private val activity: Activity) : ServiceSelectionListener {

    private val helper = WidgetModules()
    private val preferences = WidgetPreferences(view.context)
    /**
     * Starts from the saved module names for widgetType and must be built before selectionAdapter,
     * which reads its items.
     */
    val previewAdapter = ServicePreviewAdapter(helper.toItems(preferences.getModuleNames(widgetType)), this)
    val selectionAdapter = previewAdapter.items.let { initialItems ->
        val selectedItems = helper.getAvailableItems(view.context).map { item ->
            item.apply { isSelected = initialItems.contains(item) }
        }.toMutableList()
        ServiceSettingAdapter(selectedItems, this, maxServices)
    }

    private fun saveSelection() {
        preferences.saveModuleList(widgetType, helper.toModuleNames(previewAdapter.items))
    }

    override fun onItemAdded(item: WidgetSettingItem) {
        selectionAdapter.deselectItem(item)
    }

    override fun onItemRemoved(item: WidgetSettingItem) {
        previewAdapter.clearItem(item)
    }

    override fun showMaxServicesMessage() {
        SnackbarUtils.showTextSnackbar(activity, view.context.getString(R.string.over_service_already_selected, maxServices))
    }

    override fun onItemDeselected(item: WidgetSettingItem) {
        previewAdapter.fillFirstEmpty(item)
    }

    fun apply() {
        saveSelection()
        // Type 0 refreshes the compact widget and type 1 the portal widget; any other type is
        // saved without a refresh.
        when (widgetType) {
            0 -> AppWidgetUpdater.updateCompact(view.context)
            1 -> AppWidgetUpdater.updatePortal(view.context)
        }
    }
}
