package app.acookie

/**
 * The current time in seconds, the unit of the A-cookie expiry.
 */
object TimeUtil {
    fun now(): Long = System.currentTimeMillis() / 1000L
}
