/*
 * Holds a process-wide mutable Logger, and assigning logger replaces DefaultLogger for all later
 * reads.
 */
package jp.co.weltalin.android.yjvoice2.internal.utils

object VoiceRecognizerLoggerProvider {
    var logger: Logger = DefaultLogger
}
