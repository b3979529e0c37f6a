/*
 * Holds the recognize, feedback and queryseg host URL strings.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.config

internal data class HostUrls(
    val recognize: String,
    val feedback: String,
    val queryseg: String
)
