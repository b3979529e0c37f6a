/*
 * Runs NotificationPermitWorker directly against NotificationPermitStandIn on StandInServer, then
 * reads the permit it leaves in AppPreferences. Before each test, the stored last-success time is
 * removed through reflection. After each test, the server stops and the stored permit is cleared.
 * The test expects a fetched permit that allows buzz notifications, and then a permit set by hand
 * to survive a second run.
 */
package jp.co.weltalin.android.ybrowser.worker

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.TestListenableWorkerBuilder
import com.google.gson.Gson
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermit
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.Key
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.NotificationPermitStandIn
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class NotificationPermitWorkerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val prefs = AppPreferences(context)

    @Before
    fun start() {
        // no permit fetched yet (the stores are static: another test may have stamped one)
        val base = Class.forName("jp.co.weltalin.android.ybrowser.preference.BasePreferenceStore")
        // isAccessible lets the reflective calls reach members that are not public; invoke(null,
        // context) runs getLegacyStore as a static method, and its result is the receiver for
        // remove.
        val store = base.getDeclaredMethod("getLegacyStore", Context::class.java).apply { isAccessible = true }.invoke(null, context)
        base.getDeclaredMethod("remove", Enum::class.java).apply { isAccessible = true }
            .invoke(store, Key.User.LAST_TIME_REQUEST_NOTIFICATION_PERMIT_SUCCESSFULLY_LONG)
        NotificationPermitStandIn.register()
        StandInServer.start()
    }

    @After
    fun stop() {
        StandInServer.stop()
        prefs.setLastNotificationPermit(null)
    }

    private fun runWorker() = runBlocking {
        TestListenableWorkerBuilder.from(context, NotificationPermitWorker::class.java).build().doWork()
    }

    @Test
    fun withoutAPermitTheWorkerFetchesAndStoresItAndAFreshOneIsKept() {
        runWorker()
        // The stored permit can land after doWork returns, so this checks every 50 ms for about 5
        // s at most before the assertion.
        for (i in 0 until 100) {
            if (prefs.lastNotificationPermit.isAllowBuzzNotification) break
            Thread.sleep(50)
        }
        assertTrue(prefs.lastNotificationPermit.isAllowBuzzNotification)

        prefs.setLastNotificationPermit(Gson().fromJson("""{"buzz_notification":"0"}""", NotificationPermit::class.java))
        runWorker()
        // A fixed one-second pause gives any fetch this run starts time to overwrite the permit,
        // so the check shows the hand-set "0" survived.
        Thread.sleep(1000)
        assertFalse(prefs.lastNotificationPermit.isAllowBuzzNotification)
    }
}
