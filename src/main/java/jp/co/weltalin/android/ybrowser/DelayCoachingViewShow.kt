/*
 * Suspends the calling coroutine for 100 milliseconds without blocking its thread.
 */
package jp.co.weltalin.android.ybrowser

import kotlinx.coroutines.delay

internal suspend fun delayCoachingViewShow() = delay(100)
