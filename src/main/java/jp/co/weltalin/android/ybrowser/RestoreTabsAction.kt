/*
 * Asks the activity's browserManager to restore tabs when invoked as a () -> Unit action.
 */
package jp.co.weltalin.android.ybrowser

class RestoreTabsAction(
    private val activity: YBrowserBrowserMainActivity
) : () -> Unit {

    override fun invoke() {
        activity.browserManager.restoreTabs()
    }
}
