/*
 * Wraps a no-argument callback so it can be passed wherever a () -> Unit action is expected.
 */
package jp.co.weltalin.android.ybrowser

class AlertDialogCallbackAction(
    private val callback: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        callback.invoke()
    }
}
