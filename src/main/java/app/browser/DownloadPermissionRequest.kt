/*
 * Bundles a DownloadStarter permission callback with an optional permission name array and an
 * integer kind.
 */
package app.browser

import jp.co.weltalin.android.ybrowser.download.DownloadStarter

class DownloadPermissionRequest constructor(
    val callback: DownloadStarter.PermissionCallback,
    val permissions: Array<String>?,
    val kind: Int
)
