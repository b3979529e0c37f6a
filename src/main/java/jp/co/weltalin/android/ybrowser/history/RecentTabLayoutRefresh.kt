/*
 * Waits 100 ms on Dispatchers.Default, then calls updateLayout with no fragment back in the
 * caller's context.
 */
package jp.co.weltalin.android.ybrowser.history

import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshLayoutAfterDelay()
{
    withContext(Dispatchers.Default){ delay (100L) }
    RecentTabHistoryBottomSheetFragment.updateLayout(null)
}
