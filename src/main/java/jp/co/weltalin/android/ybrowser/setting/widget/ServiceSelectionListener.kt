/*
 * Callbacks that the two service adapters use to report selection changes and the selection limit.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

interface ServiceSelectionListener {
    fun onItemAdded(item: WidgetSettingItem)
    fun onItemRemoved(item: WidgetSettingItem)
    fun showMaxServicesMessage()
    fun onItemDeselected(item: WidgetSettingItem)
}
