/*
 * Pairs a WebView permission request with a flag marking it as cancelled.
 */
package app.browser

import android.webkit.PermissionRequest

class PermissionRequestEvent constructor(
    val request: PermissionRequest,
    val isCancel: Boolean
)
