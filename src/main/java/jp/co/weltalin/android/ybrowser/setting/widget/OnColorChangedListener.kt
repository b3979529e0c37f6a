/*
 * Single-method callback that receives a newly chosen Int color; being a fun interface, a lambda
 * can implement it.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

fun interface OnColorChangedListener {
    fun onColorChanged(color: Int)
}
