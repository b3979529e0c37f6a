/*
 * Builds the fixed headers for recognize requests: a user agent that embeds the app ID, plus the
 * device's OS version and device name.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2

import jp.co.weltalin.android.yjvoice2.internal.utils.UserDevice

internal object Yjvoice2Headers {
    private const val APP_ID = "YOUR_APP_ID"
    const val USER_AGENT = "YJVOICE_SDK/1.1.0; Yahoo AppID: $APP_ID"

    fun headersOf(
        userDevice: UserDevice
    ): Map<String, String> = mapOf(
        "User-Agent" to USER_AGENT,
        "x-z-yjvoice-osinfo" to userDevice.osVersion,
        "x-z-yjvoice-devname" to userDevice.name
    )
}
