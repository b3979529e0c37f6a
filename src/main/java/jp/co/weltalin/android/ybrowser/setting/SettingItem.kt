/*
 * Describes one settings list row: its title and icon resources, section flag, switch presence and
 * state, and enablement, with isHidden defaulting to false and subTitle to empty.
 */
package jp.co.weltalin.android.ybrowser.setting

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * 設定項目の基底となるインターフェース
 */
interface SettingItem {

    @get:StringRes
    val titleId: Int

    val isSection: Boolean

    @get:DrawableRes
    val iconId: Int

    val hasSwitch: Boolean

    val isSwitchChecked: Boolean

    val isItemViewEnabled: Boolean

    val isHidden get() = false

    /**
     * ステータスなど追加情報(存在すれば)
     */
    val subTitle: String? get() = ""
}
