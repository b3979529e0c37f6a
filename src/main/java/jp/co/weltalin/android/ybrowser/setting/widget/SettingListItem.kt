/*
 * Describes one row of the settings list: title, optional subtitle, icon, switch state and whether
 * the row is a section.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

/** 設定一覧の項目 */
interface SettingListItem {

    val hasSwitch: Boolean

    val iconColor: Int

    val iconId: Int

    val index: Int

    val subTitle: String?

    val switchState: Boolean

    val titleId: Int

    val isSection: Boolean
}
