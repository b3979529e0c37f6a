/*
 * Sends the boot and package-replaced broadcasts to the app itself, then reads WorkManager's
 * unique work under each worker name. After each broadcast, every name must have exactly one
 * ENQUEUED work. After the update, every name must have a new work id, which shows the work was
 * replaced rather than kept.
 */
package jp.co.weltalin.android.ybrowser

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BootRescheduleTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val workers = listOf(
        "daily_all_log_worker", "notification_permit_worker", "notification_polling_worker",
        "optimize_promotion_worker", "adhoc_notication_json_worker", "battery_check_worker",
    )

    private fun send(action: String) {
        // setPackage makes the broadcast explicit to this app. Idling the main looper delivers it
        // before any check.
        context.sendBroadcast(Intent(action).setPackage(context.packageName))
        ShadowLooper.idleMainLooper()
    }

    /**
     * The result is one list of ENQUEUED work ids for each name, in the order of workers. get()
     * waits for WorkManager's query.
     */
    private fun scheduled() = workers.map { name ->
        WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get()
            .filter { it.state == WorkInfo.State.ENQUEUED }.map { it.id }
    }

    @Test
    fun bootSchedulesEveryPeriodicWorkerOnceAndAnUpdateSchedulesThemAnew() {
        send(Intent.ACTION_BOOT_COMPLETED)
        val afterBoot = scheduled()
        assertTrue(afterBoot.all { it.size == 1 })

        send(Intent.ACTION_MY_PACKAGE_REPLACED)
        val afterUpdate = scheduled()
        assertTrue(afterUpdate.all { it.size == 1 })
        // The comparison is element by element. With six workers it must give six trues, so a
        // single worker whose id survived the update fails the test.
        assertEquals(List(workers.size) { true }, afterBoot.zip(afterUpdate).map { (a, b) -> a != b })
    }
}
