/*
 * A callback that does nothing, used as the default for ScrollAction.clickTextLink.
 */
package jp.co.weltalin.android.ybrowser.setting.helper

internal object ScrollClickTextLinkNoOp: () -> Unit {
    override fun invoke() {}
}
