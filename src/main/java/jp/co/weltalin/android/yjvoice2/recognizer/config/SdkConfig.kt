/*
 * Holds the target version and host URLs that SdkConfigParser returns.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.config

internal data class SdkConfig(
    val targetVersion: TargetVersion,
    val hostUrls: HostUrls
)
