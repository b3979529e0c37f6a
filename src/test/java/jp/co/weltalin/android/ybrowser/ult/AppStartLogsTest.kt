/*
 * Checks the logs left by app start, reading what was sent from CustomLogSender.sent(). One test
 * checks the common fields that UltLogSender events carry. One checks that InstallReferrerTracker
 * acts only on a referrer with an fr parameter. One checks that AbTestLogger reports the bucket
 * that ExperimentBucketReader drew.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.customlog.CustomLogSender
import jp.co.weltalin.android.ybrowser.common.SearchUrlProvider
import jp.co.weltalin.android.ybrowser.common.abtest.ExperimentBucketReader
import jp.co.weltalin.android.ybrowser.common.abtest.ExperimentId
import jp.co.weltalin.android.ybrowser.common.abtest.ExperimentIdSubscriber
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the app's start (YBrowserApplication.onCreate, run before each test) and its first screens send. */
@RunWith(RobolectricTestRunner::class)
class AppStartLogsTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The newest sent entry as a raw map. last() throws if nothing has been sent.
     */
    private fun lastEvent(): Map<*, *> = CustomLogSender.sent().last()

    @Test
    fun startSetsTheCommonDataThatEveryLogCarries() {
        // Any event works here. The service, opttype and device values come from start-up setup,
        // not from the event's own params.
        UltLogSender(context).sendEventLog("start_check", mapOf())
        val log = lastEvent()
        assertEquals(listOf("ybrowser", "smartphone", "smartphone"), listOf(log["service"], log["opttype"], log["device"]))
    }

    @Test
    fun onlyAReferrerWithFrSetsTheHomePageAndTheInstallParameters() {
        val preferences = AppPreferences(context)
        val homepage = preferences.homepageUri
        // A referrer without fr must leave the home page and the stored parameters unchanged, even
        // when it carries prein.
        InstallReferrerTracker.storeReferrer(context, "utm_source=play&prein=1")
        assertEquals(homepage, preferences.homepageUri)
        assertNull(PreferenceStore(context).getValue("prein"))

        // With fr present, the home page becomes the search URL built from the fr value, and it is
        // also saved as the default home page.
        InstallReferrerTracker.storeReferrer(context, "fr=ybr_inst&prein=1&other=x")
        assertEquals(Uri.parse(SearchUrlProvider.getSearchUrl("ybr_inst", context)), preferences.homepageUri)
        assertEquals(preferences.homepageUri, preferences.defaultHomepageUri)
        // Only fr and prein are stored. An unknown parameter such as other is dropped.
        assertEquals(listOf("ybr_inst", "1", null), listOf("fr", "prein", "other").map { PreferenceStore(context).getValue(it) })
        UltLogSender(context).sendEventLog("start_check", mapOf())
        // The whole referrer string is attached to later events, URI-encoded.
        assertEquals(Uri.encode("fr=ybr_inst&prein=1&other=x"), lastEvent()["referrer"])
    }

    @Test
    fun abTestLoggerLogsTheBucketTheDeviceWasDrawnInto() {
        val experiment = ExperimentId.values().first()
        // Subscribing gives the device a bucket for the experiment, and that bucket must be one of
        // the experiment's bucket ids.
        ExperimentIdSubscriber.subscribe(context) {}
        val bucket = ExperimentBucketReader.getBucketValue(context, experiment.text)
        assertTrue(bucket in experiment.bucketIds)

        val before = CustomLogSender.sent().size
        AbTestLogger(context).logExperiment(experiment.text)
        // The log is sent asynchronously, so the loop below checks every 20 ms, for up to five
        // seconds, for a new a_b_test entry.
        val end = System.currentTimeMillis() + 5000
        fun logs() = CustomLogSender.sent().drop(before).filter { it["name"] == "a_b_test" }
        while (logs().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        // Exactly one a_b_test log is expected, and its params map the experiment text to the
        // drawn bucket.
        assertEquals(listOf(mapOf(experiment.text to bucket)), logs().map { it["params"] })
    }
}
