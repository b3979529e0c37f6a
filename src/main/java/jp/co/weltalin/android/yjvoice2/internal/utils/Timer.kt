/*
 * Adds each advance amount to a running total and compares it against limit. A limit of 0 disables
 * counting entirely.
 */
package jp.co.weltalin.android.yjvoice2.internal.utils

import java.nio.BufferOverflowException

internal class Timer(private val limit: Int) {
    companion object {
        const val TIMEOUT_UNLIMITED = 0
    }

    private var partialValue = 0

    fun advance(amount: Int) {
        if (limit == TIMEOUT_UNLIMITED) return
        if (partialValue.toLong() + amount > Int.MAX_VALUE) throw BufferOverflowException()
        partialValue += amount
    }

    fun isTimedOut(): Boolean {
        if (limit == TIMEOUT_UNLIMITED) return false
        // The comparison is strict, so with limit 100 a total of exactly 100 is not yet timed out.
        return partialValue > limit
    }
}
