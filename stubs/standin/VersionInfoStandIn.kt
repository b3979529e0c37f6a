// Stand-in for the maker's version-info file (the app's latest release and the notice that offers
// it), which can't be had: answers on the loopback StandInServer in the XML shape UpdateInfoParser
// reads. It publishes [latestVersion] as a notice shown from a week ago to a week ahead, with an
// update button to the store page and a later button; by default the latest release is the build's
// own version, so no update is offered.
package standin

import java.text.SimpleDateFormat
import java.util.Locale

object VersionInfoStandIn {
    @Volatile
    var latestVersion = "3.52.1.1"

    private const val DAY = 24 * 60 * 60 * 1000L

    fun register() {
        StandInServer.route(null, "/ybrowser/android/version_check.xml") { _ ->
            val now = System.currentTimeMillis()
            val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN)
            val version = latestVersion
            val xml = """<?xml version="1.0" encoding="UTF-8"?>
<ApplicationInfo>
  <VersionInfo minOSVersion="26"><LatestAppVersion>$version</LatestAppVersion></VersionInfo>
  <NotificationInfo type="notice">
    <Title>Version $version is available</Title>
    <Message>Update to version $version for the latest fixes.</Message>
    <StartDate>${date.format(now - 7 * DAY)}</StartDate>
    <EndDate>${date.format(now + 7 * DAY)}</EndDate>
    <Button order="1" type="ok"><Title>Update</Title><Action>market://details?id=jp.co.weltalin.android.ybrowser</Action></Button>
    <Button order="2" type="cancel"><Title>Later</Title><Action></Action></Button>
  </NotificationInfo>
</ApplicationInfo>
"""
            StandInResponse(200, xml, "application/xml; charset=utf-8")
        }
    }
}
