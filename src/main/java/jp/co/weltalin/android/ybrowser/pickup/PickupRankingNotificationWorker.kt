/*
 * Fetches the pickup ranking titles once in the background and posts a notification from them.
 * enqueue checks the notification permit first and schedules a one-off run only when pickup-rank
 * notifications are allowed. doWork then turns the callback-based loader into a suspend call
 * through ListCallback. It passes a non-empty list to PickupNotificationHelper on the main thread.
 */
package jp.co.weltalin.android.ybrowser.pickup

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermitFetcher
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class PickupRankingNotificationWorker(
    context: Context, params: WorkerParameters
) : CoroutineWorker(context, params) {
    private suspend fun fetchPickupTitles(): List<String> {
        // Suspends until the loader calls back; ListCallback resumes with the list, or with an
        // empty list on failure, so a failed load yields no exception.
        return suspendCancellableCoroutine { cont ->
            PickupRankingLoader
                .getInstance()
                .requestRankings(
                    applicationContext,
                    ListCallback(cont)
                )
        }
    }

    override suspend fun doWork(): Result {
        val titles = fetchPickupTitles()

        // An empty list covers both a failed load and no rankings; either way the work finishes as
        // success, so it is not retried.
        if (titles.isEmpty()) {
            return Result.success()
        }

        withContext(Dispatchers.Main) {
            PickupNotificationHelper.sendPickupNotification(applicationContext, titles)
        }

        return Result.success()
    }

    private class ListCallback(
        private val continuation: CancellableContinuation<List<String>>,
    ) : PickupRankingLoader.RankingCallback {
        override fun onRankingsLoaded(list: List<String>) {
            continuation.resume(list)
        }

        override fun onRankingsFailed() {
            continuation.resume(emptyList())
        }
    }

    companion object {
        fun enqueue(appContext: Context) {
            NotificationPermitFetcher(appContext)
                .getPermit { permit ->
                    if (permit?.isAllowPickupRankNotification != true) {
                        return@getPermit
                    }
                    val request = OneTimeWorkRequestBuilder<PickupRankingNotificationWorker>()
                        .build()
                    WorkManager.getInstance(appContext).enqueue(request)
                }
        }
    }
}
