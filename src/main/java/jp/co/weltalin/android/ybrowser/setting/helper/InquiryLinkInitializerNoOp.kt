/*
 * A callback that does nothing, used as the default for InquiryLinkInitializer.invoke.
 */
package jp.co.weltalin.android.ybrowser.setting.helper

internal object InquiryLinkInitializerNoOp: () -> Unit {
    override fun invoke() {}
}
