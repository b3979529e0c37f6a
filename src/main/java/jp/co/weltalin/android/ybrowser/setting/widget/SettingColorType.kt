/*
 * Defines the palette and RGB color setting types, each with a numeric index, and getPalette
 * returns PALETTE.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

enum class SettingColorType(val index: Int) {

    PALETTE(0),
    RGB(1);

    companion object {
        fun getPalette() = PALETTE
    }
}
