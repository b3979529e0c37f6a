/*
 * Passes a status bar color between screens as an Intent extra keyed "StatusBarColor" and paints
 * it on an Activity window.
 */
package app.ui.device

import android.app.Activity
import android.content.Intent
import android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
import androidx.annotation.ColorInt

// intent extension ステータスバーの色
fun Intent.getStatusBarColor(): Int? {
    val extra = this.extras
    // The key check matters because getInt returns 0 when the key is missing, and 0 is itself a
    // valid color; null means no color was set.
    return if (extra != null && extra.containsKey("StatusBarColor")) {
        extra.getInt("StatusBarColor")
    } else {
        null
    }
}

// インテントにステータスバーの配色をセットする
// color: ステータスバーに適用したい色
fun Intent.setStatusBarColor(color: Int) {
    this.putExtra("StatusBarColor", color)
}

/**
 * ステータスバーの色を上書きする
 * @param color 適用する色
 */
fun Activity.applyStatusBarColor(
    @ColorInt color: Int,
) {
    window.addFlags(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = color
}
