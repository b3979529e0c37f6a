package app.security

import androidx.annotation.StringDef

/** The kinds of reading a [DeviceCheckerData] row holds in its type column. */
@StringDef("temperature", "battery", "memory")
@Retention(AnnotationRetention.SOURCE)
annotation class DeviceCheckerType
