package jp.co.weltalin.android.ybrowser.setting

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * 設定項目の基底となるインターフェース
 */
interface SettingItem {

    @StringRes
    fun getTitleId(): Int

    fun isSection(): Boolean

    @DrawableRes
    fun getIconId(): Int

    val hasSwitch: Boolean

    fun isSwitchChecked(): Boolean

    fun isItemViewEnabled(): Boolean

    /**
     * By default an item is visible and has no subtitle. An empty string means there is no extra
     * status to show.
     */
    val isHidden get() = false

    /**
     * ステータスなど追加情報(存在すれば)
     */
    val subTitle get() = ""
}
