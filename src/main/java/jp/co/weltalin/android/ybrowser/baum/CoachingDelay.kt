/*
 * Suspends the calling coroutine without blocking its thread.
 */
package jp.co.weltalin.android.ybrowser.baum

import kotlinx.coroutines.delay

/**
 * Coachingを開始する前のディレイ。
 */
suspend fun waitBeforeCoaching() {
    delay(1200L)
}
