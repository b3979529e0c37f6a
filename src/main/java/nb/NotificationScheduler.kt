package nb

import android.content.Context
import jp.co.weltalin.android.ybrowser.worker.AdHocNotificationJsonWorker

/** Arms the hourly notification job on each start of the browser screen (kept if already armed). */
object NotificationScheduler {
    fun schedule(context: Context) = AdHocNotificationJsonWorker.enqueue(context)
}
