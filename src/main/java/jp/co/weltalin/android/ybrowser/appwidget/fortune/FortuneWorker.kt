/*
 * Background job that fetches the fortune response through LineFortuneApi backed by the cache
 * directory, stores the parsed data in WidgetPreferences and broadcasts a done action to the
 * fortune module. enqueueRequest queues one unique, network-bound work request and replaces any
 * earlier one. schedule does that and also sets a one-hour elapsed-time alarm aimed at
 * WidgetScheduleReceiver. doWork acts only when the input action is the fortune request and a sign
 * is chosen; an IOException makes WorkManager retry.
 */
package jp.co.weltalin.android.ybrowser.appwidget.fortune

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleBroadcaster
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleName
import jp.co.weltalin.android.ybrowser.appwidget.manager.WidgetScheduleReceiver
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pendingintent.PendingIntentFlags
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * LINE占いのワーカークラス
 */
class FortuneWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {
    
    private val preferences = WidgetPreferences(applicationContext)
    
    /**
     * 運勢データを保存してウィジェットに更新を通知する関数
     */
    private suspend fun saveAndNotify(fortuneApiData: LineFortuneApiData?) {
        // When there is no response or no success, the saved data stays as it was, yet the
        // broadcast still goes out so the widget redraws from what preferences hold.
        if (fortuneApiData != null) preferences.setLineFortuneData(fortuneApiData)
        notifyUpdateWidget()
    }
    
    /**
     * 占いウィジェットの更新を通知するブロードキャストを送信する関数
     */
    private suspend fun notifyUpdateWidget() {
        withContext(Dispatchers.Default) {
            val applicationContext = applicationContext
            ModuleBroadcaster("ybrowser.widgets.action.fetch.fortune.done", ModuleName.FORTUNE).broadcast(applicationContext)
        }
    }
    
    /**
     * 占いAPIのレスポンスから運勢データを取得する関数
     */
    private fun loadCachedFortune(): LineFortuneApiData? {
        
        // キャッシュディレクトリを使うLINE占いAPI
        val api: LineFortuneApi = applicationContext.cacheDir.let { directory ->
            LineFortuneApi(directory)
        }
        
        // レスポンスがなければnullを返す
        // レスポンスは使用後に閉じる
        return api.execute()?.use { response ->
            
            // 成功レスポンスならボディをパースし、そうでなければnullを返す
            if (response.isSuccessful) LineFortuneApiData.parse(response.body?.string()) else null
        }
    }
    
    /**
     * 運勢データの取得とウィジェットへの通知を行う関数
     */
    override suspend fun doWork(): Result {
        // Only IOException is caught here; other exceptions are not handled in this method.
        return try {
            
            // 設定されている星座
            val selected = preferences.constellation
            
            // 占い取得のリクエストでないか、星座が未設定なら何もしない
            // 取得が必要なら運勢データを取得・保存して通知し、そうでなければ通知のみ行う
            when {
                "ybrowser.widgets.action.request.fortune" != inputData.getString("action") ||
                        selected.isDefault -> {
                }
                // A refresh is due only when shouldRefreshFortune says so; otherwise the widget is
                // just told to update from the stored data.
                preferences.shouldRefreshFortune -> saveAndNotify(loadCachedFortune())
                else -> notifyUpdateWidget()
            }
            
            // Success is returned even when the action does not match or the sign is NONE, so
            // those cases are not retried.
            Result.success()
        } catch (e: IOException) {
            // Retry lets WorkManager run the job again later with its backoff.
            Result.retry()
        }
    }
    
    companion object {
        /**
         * 占いの取得を予約するためのPendingIntentを作成する関数
         */
        fun createPendingIntent(context: Context): PendingIntent {
            // The request code, target component and action are the same on every call, so the
            // resulting PendingIntents are equal, and setting the alarm again replaces any earlier
            // one.
            return PendingIntent.getBroadcast(context, 1028727205,
                Intent(context, WidgetScheduleReceiver::class.java).apply {
                    action = "ybrowser.widgets.action.schedule.request.fortune"
                }, PendingIntentFlags.flags())
        }
        
        /**
         * One hour, i.e. 3,600,000 ms.
         */
        private val refreshIntervalMillis = TimeUnit.HOURS.toMillis(1)

        /**
         * Fetches now and sets the alarm whose broadcast comes back here.
         */
        fun schedule(context: Context) {
            enqueueRequest(context)
            // ELAPSED_REALTIME does not wake the device, and the alarm is skipped if AlarmManager
            // is unavailable; the work is already queued either way.
            context.getSystemService(AlarmManager::class.java)?.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + refreshIntervalMillis,
                createPendingIntent(context))
        }

        fun enqueue(context: Context) = enqueueRequest(context)

        /**
         * 作業要求を追加する関数
         */
        fun enqueueRequest(context: Context) {
            // doWork checks this "action" value and does nothing without it.
            val inputData = Data.Builder()
                .putString("action", "ybrowser.widgets.action.request.fortune")
                .build()
            // The work waits until a network connection is available.
            val constraints = Constraints.Builder().run {
                setRequiredNetworkType(NetworkType.CONNECTED)
                build()
            }
            val fortuneWork = OneTimeWorkRequest.Builder(FortuneWorker::class.java).run {
                setInputData(inputData)
                setConstraints(constraints)
                build()
            }
            // REPLACE cancels pending or running work under the same unique name, so at most one
            // fortune request is active.
            WorkManager.getInstance(context)
                .enqueueUniqueWork("UniqueFortuneServiceWork", ExistingWorkPolicy.REPLACE, fortuneWork)
        }
    }
}
