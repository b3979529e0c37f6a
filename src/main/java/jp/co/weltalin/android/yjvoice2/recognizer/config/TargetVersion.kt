/*
 * Holds min and max version bounds as strings from config JSON.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.config

internal data class TargetVersion(
    val min: String,
    val max: String
)
