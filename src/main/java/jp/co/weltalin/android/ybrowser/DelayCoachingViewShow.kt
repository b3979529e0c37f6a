package jp.co.weltalin.android.ybrowser

import kotlinx.coroutines.delay

/**
 * Suspends the calling coroutine for 100 ms without blocking the thread.
 */
private suspend fun delayCoachingViewShow() = delay(100)
