/*
 * Calls the OCR, person, landmark and item-search APIs against answers routed through
 * StandInServer, and checks the result or error type each one reports. Each test starts the
 * server, routes host and path pairs to fixed answers and then calls the APIs. Results posted to
 * the main looper are awaited by polling, with the looper idled between polls.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api

import android.graphics.Bitmap
import android.os.Looper
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorType
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.OcrApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInResponse
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class ModeApiErrorAnswersTest {

    /**
     * Runs after every test, so a server started by one test is not left running into the next.
     */
    @After
    fun stopServer() = StandInServer.stop()

    /**
     * A tiny blank picture is enough, because the routes answer with the same body whatever is
     * sent.
     */
    private val picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)

    /** The look-alike and spot searches deliver on the main thread. */
    private fun <T : Any> await(single: Single<T>): T {
        // test() subscribes at once and records values without blocking.
        val observer = single.test()
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each time so a
        // posted result is delivered, and stops once a value arrives.
        repeat(100) { if (observer.valueCount() == 0) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        // single() fails the test if nothing arrived or if more than one value did.
        return observer.values().single()
    }

    /** The OCR, look-alike and spot searches turn an empty or malformed answer into their error result (shown as nothing found). */
    @Test
    fun emptyOrMalformedAnswersGiveErrorResults() {
        StandInServer.start()
        // Both an empty body and a non-JSON body are tried under the same three routes. The body
        // is also the assertion message, so a failure names the body that caused it.
        for (body in listOf("", "<html>")) {
            StandInServer.route("ocr-api.example", "/image/v1/ocrbyte") { StandInResponse(200, body) }
            StandInServer.route("image-search.api.example", "/v2/image/person") { StandInResponse(200, body) }
            StandInServer.route("image-search.api.example", "/v2/image/landmark/related") { StandInResponse(200, body) }
            // blockingFirst waits on this thread for the first emission, so the OCR result needs
            // no looper polling.
            assertTrue(body, OcrApi()(picture, "image/png").blockingFirst().isErrorInstance())
            assertFalse(body, await(PersonApi()(picture)).hasPerson())
            assertTrue(body, await(RelatedLandmarkApi()(picture, null)).isError())
        }
    }

    /** A detected item's product search answered with a server error shows the server-down error, not the no-signal one. */
    @Test
    fun aServerErrorFromTheItemSearchGivesTheServerDownError() {
        StandInServer.start()
        // A 503 status with an empty body.
        StandInServer.route("image-search.api.example", "/v2/image/searchonly") { StandInResponse(503, "") }
        var error: CameraSearchErrorType? = null
        // An empty JSON object gives a Detection with every field at its default, which is enough
        // to send the item search.
        val detection = Gson().fromJson("{}", Detection::class.java)
        // The success callback is ignored, and the failure callback records the error type.
        ShoppingByImageWithoutDetectionApi.invoke(picture, detection, CompositeDisposable(), {}, { error = it })
        // Same polling as in await, ending once the failure callback has set the error.
        repeat(100) { if (error == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        assertEquals(CameraSearchErrorType.SERVER_DOWN_ERROR, error)
    }
}
