/*
 * Listener that ignores every color change, used when none is registered.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

class NoOpColorListener : OnColorChangedListener {
    override fun onColorChanged(color: Int) {
    }
}
