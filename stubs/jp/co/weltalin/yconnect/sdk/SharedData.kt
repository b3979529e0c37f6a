// Stand-in for the YConnect SDK's shared data record (what the SDK shares with the maker's other
// apps): the app and OS versions, the device ID and the FIDO log, as text.
package jp.co.weltalin.yconnect.sdk

data class SharedData(
    val appVersion: String,
    val osVersion: String,
    val deviceId: String,
    val fidoLog: String,
)
