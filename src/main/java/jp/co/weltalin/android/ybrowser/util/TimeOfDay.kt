/*
 * Parses an "HH:mm" string into an hour and a minute and keeps the original text in source.
 * Malformed or out-of-range input throws IllegalArgumentException.
 */
package jp.co.weltalin.android.ybrowser.util

class TimeOfDay constructor(string: String) {
    val source: String
    val hour: Int //hour of the current day
    private val minute: Int //minute of the current day

    //時刻 "HH:mm" -> TimeOfDay(hour, min)
    init {
        this.source = string
        val elements = string.split(":")
        // Parts after the second are ignored, so "7:05:59" parses as hour 7, minute 5.
        if (elements.size < 2)
            throw IllegalArgumentException()
        val hour: Int
        val min: Int
        try {
            hour = elements[0].toInt()
            min = elements[1].toInt()
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException()
        }
        // Hour must be 0 to 23 and minute 0 to 59, so "24:00" is rejected.
        if (hour < 0 || hour >= 24 || min < 0 || min >= 60)
            throw IllegalArgumentException()
        this.hour = hour
        this.minute = min
    }
}
