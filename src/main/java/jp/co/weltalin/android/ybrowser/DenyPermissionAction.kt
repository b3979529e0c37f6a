/*
 * Holds a WebView permission request and denies it through the subscriber only when the action is
 * invoked.
 */
package jp.co.weltalin.android.ybrowser

import android.webkit.PermissionRequest

internal class DenyPermissionAction(
    private val subscriber: YBrowserBrowserMainActivity.MyEventSubscriber,
    private val request: PermissionRequest
) : () -> Unit {

    override fun invoke() {
        subscriber.denyPermission(request)
    }
}
