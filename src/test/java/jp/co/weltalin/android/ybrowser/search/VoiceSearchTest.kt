package jp.co.weltalin.android.ybrowser.search

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.yjvoice2.internal.apicaller.DefaultHttpClient
import jp.co.weltalin.android.yjvoice2.internal.apicaller.NetworkException
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.Yjvoice2ApiCaller
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.SpeechStandIn
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class VoiceSearchTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        SpeechStandIn.register()
        StandInServer.start()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // a microphone that hears sound, read at the pace a recording runs (16 kHz, 16 bit)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInDirectBuffer(buffer: java.nio.ByteBuffer, sizeInBytes: Int, isBlocking: Boolean): Int {
                // 16 kHz of 16-bit samples is 32 bytes per millisecond, so a 3200-byte read sleeps
                // 100 ms, as a real recording would.
                Thread.sleep(sizeInBytes / 32L)
                // The absolute put writes a repeating 0 to 6 pattern without moving the buffer's
                // position, so the input is never silence.
                for (i in 0 until sizeInBytes) buffer.put(i, (i % 7).toByte())
                // Reporting the full size means every read delivers a full buffer.
                return sizeInBytes
            }
        })
    }

    @After
    fun stop() {
        StandInServer.stop()
        ShadowAudioRecord.clearSource()
    }

    private fun startVoice(from: CallFrom): YJASearchActivity {
        val intent = YJASearchActivity.Builder(app).setFrom(from).setNewTab(true).setVoiceSearch(true).build()
        val activity = Robolectric.buildActivity(YJASearchActivity::class.java, intent).setup().get()
        // Gives the activity a non-null calling activity, as when it is started for a result.
        shadowOf(activity).setCallingActivity(ComponentName("x", "y"))
        return activity
    }

    private fun waitUntil(done: () -> Boolean) {
        // Up to 600 rounds of 50 ms is about 30 seconds; on timeout it returns quietly and the
        // assertions that follow fail.
        repeat(600) {
            // Runs the posted main-thread work first, so results delivered through the looper are
            // visible to the check.
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun spokenWordGoesBackToTheBrowserAsAVoiceResultWithTheTabListFr() {
        val activity = startVoice(CallFrom.TAB_LIST_VOICE)
        waitUntil { activity.isFinishing }

        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(2, result.getIntExtra("EXTRA_DONE", -1))
        assertEquals(SpeechStandIn.WORD, result.getStringExtra("EXTRA_VOICE_RESULT"))
        assertEquals("ybrowser_and_tab_list_yjvoice", result.getStringExtra("EXTRA_FR"))
    }

    /** Opened before the microphone may be used, the voice screen shows (draws) its wave while the permission is asked. */
    @Test
    fun theVoiceScreenIsDrawnWhileTheMicrophonePermissionIsAsked() {
        // Overrides the grant made in start, so the activity has to ask for the permission.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = startVoice(CallFrom.TAB_LIST_VOICE)
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(R.id.voice_area).visibility)
        // Draws into a 90 by 160 bitmap; the test passes only if drawing does not throw while no
        // audio is being read.
        activity.findViewById<android.view.View>(R.id.voice_wave).draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(90, 160, android.graphics.Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun aSpeechServerErrorEndsInTheVoiceErrorMessageAndNoResult() {
        // Replaces the recognize path's answer with a 503 carrying a JSON error body.
        StandInServer.route(null, "/SpeechService/v3/recognize") {
            standin.StandInResponse(503, """{"status":503,"errorCode":1,"message":"busy"}""")
        }
        val activity = startVoice(CallFrom.EXTERNAL_VOICE)
        val error = app.getString(R.string.voice_search_error)
        waitUntil { ShadowToast.getTextOfLatestToast() == error }

        assertEquals(error, ShadowToast.getTextOfLatestToast())
        // A null result intent shows that setResult was never called.
        assertEquals(null, shadowOf(activity).resultIntent)
    }

    /** A gateway's error page (not the speech server's JSON) still fails the request with its HTTP status. */
    @Test
    fun aGatewayErrorPageFailsTheRequestWithItsStatus() {
        StandInServer.route(null, "/SpeechService/v3/recognize") {
            standin.StandInResponse(502, "<html>Bad Gateway</html>", "text/html")
        }
        val caller = Yjvoice2ApiCaller(DefaultHttpClient(), "https://dsr2.yjvoice.yahooapis.jp/SpeechService/v3/recognize")
        // runCatching yields null if postClose succeeds; the safe cast then gives null, and the
        // assertion against 502 fails.
        val failure = runCatching { caller.postClose() }.exceptionOrNull()
        assertEquals(502, (failure as? NetworkException)?.statusCode)
    }
}
