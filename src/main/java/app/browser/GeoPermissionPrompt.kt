package app.browser

import android.webkit.GeolocationPermissions

/**
 * 位置情報権限要求時のイベント伝達用オブジェクト
 */
class GeoPermissionPrompt(val origin: String?, val callback: GeolocationPermissions.Callback?, val isHide: Boolean)
