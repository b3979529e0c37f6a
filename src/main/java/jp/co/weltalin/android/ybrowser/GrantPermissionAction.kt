/*
 * Holds a WebView permission request and grants it through the subscriber only when the action is
 * invoked.
 */
package jp.co.weltalin.android.ybrowser

import android.webkit.PermissionRequest

internal class GrantPermissionAction(
    private val subscriber: YBrowserBrowserMainActivity.MyEventSubscriber,
    private val request: PermissionRequest
) : () -> Unit {

    override fun invoke() {
        subscriber.grantPermission(request)
    }
}
