package jp.co.weltalin.android.ybrowser.search_by_camera

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QRCodeAnalyzerTest {

    private val reported = mutableListOf<String?>()
    private val analyzer = QRCodeAnalyzer { reported.add(it) }

    /**
     * A code seen in consecutive frames is reported once, a frame with no code reports nothing, a
     * frame ML Kit can't scan (smaller than it reads) reports null; each frame is closed only once
     * its scan has answered.
     */
    @Test
    fun scannedFramesReportEachNewCodeAndAreClosedAfterTheScan() {
        val frames = listOf(CameraFrame.of("https://qr.example/a"), CameraFrame.of("https://qr.example/a"),
            CameraFrame.blank(64), CameraFrame.blank(16), CameraFrame.of("https://qr.example/b"))
        frames.forEach { frame ->
            analyzer.analyze(frame)
            assertFalse(frame.closed)
            repeat(100) { if (!frame.closed) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        }
        assertTrue(frames.all { it.closed })
        assertEquals(listOf("https://qr.example/a", null, "https://qr.example/b"), reported)
    }

    /** Paused, each frame is closed unread (CameraX stops sending frames until they are closed) and nothing is reported. */
    @Test
    fun pausedAnalyzerClosesFramesUnread() {
        analyzer.stopAnalyzeQRCode()
        val frames = List(2) { CameraFrame(null) }
        frames.forEach { analyzer.analyze(it) }
        assertTrue(frames.all { it.closed })
        assertEquals(emptyList<String?>(), reported)
    }
}
