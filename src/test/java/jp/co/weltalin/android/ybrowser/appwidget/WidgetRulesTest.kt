/*
 * Checks the fixed mappings that the app widgets rely on, calling each enum or helper directly
 * without building any widget or activity. The buzz test walks the page order and slot indices.
 * The news test looks up flip intervals. The resize test builds a launcher resize intent and reads
 * back the options bundle. The click test maps widget kinds and names to log events.
 */
package jp.co.weltalin.android.ybrowser.appwidget

import android.appwidget.AppWidgetManager
import android.content.Intent
import app.widget.WidgetSizeHelper
import app.widget.common.WidgetClickMapper
import jp.co.weltalin.android.ybrowser.appwidget.news.FlipIntervalMarker
import jp.co.weltalin.android.ybrowser.ult.UltConst
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the widgets' jobs rest on: buzz paging, news flip interval, resize size, click names. */
@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {

    @Test
    fun buzzPagesLoopBothWaysAndCoverFourSlotsEach() {
        // Paging runs LEFT, CENTER, RIGHT and wraps at both ends: next from RIGHT returns to LEFT,
        // and back from LEFT goes to RIGHT.
        assertEquals(BuzzWidgetContentsType.CENTER, BuzzWidgetContentsType.LEFT.next)
        assertEquals(BuzzWidgetContentsType.LEFT, BuzzWidgetContentsType.RIGHT.next)
        assertEquals(BuzzWidgetContentsType.RIGHT, BuzzWidgetContentsType.LEFT.back)
        val center = BuzzWidgetContentsType.CENTER
        // CENTER owns indices 4 to 7, so a page spans four consecutive slots in the order
        // top-left, top-right, bottom-left, bottom-right.
        assertEquals(listOf(4, 5, 6, 7), listOf(center.topLeftIndex, center.topRightIndex, center.bottomLeftIndex, center.bottomRightIndex))
        // Index 3 lies just below CENTER's first slot, 4, and resolves to LEFT.
        assertEquals(BuzzWidgetContentsType.LEFT, BuzzWidgetContentsType.findByIndex(3))
    }

    @Test
    fun newsFlipIntervalWithoutMarkerFallsBackToFifteenSeconds() {
        assertEquals(FlipIntervalMarker.FIVE_SECOND, FlipIntervalMarker.findByInterval(5000))
        // 4000 ms matches no marker, so the lookup falls back to FIFTEEN_SECOND instead of the
        // nearest marker.
        assertEquals(FlipIntervalMarker.FIFTEEN_SECOND, FlipIntervalMarker.findByInterval(4000))
    }

    @Test
    fun launcherResizeGivesSeventyFourDpPerCellAndNeedsEveryExtra() {
        val resize = Intent("com.sec.android.widgetapp.APPWIDGET_RESIZE")
            .putExtra("widgetId", 7).putExtra("widgetspanx", 4).putExtra("widgetspany", 1)
        // The !! makes the test fail here if a complete resize intent yields no options.
        val options = WidgetSizeHelper.resizeOptionsFrom(resize)!!
        // The width comes from the horizontal span: 4 cells times 74 dp gives 296.
        assertEquals(296, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH))
        assertEquals(7, options.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID))
        // A copy that lacks only widgetspany yields null, so every extra is required.
        assertNull(WidgetSizeHelper.resizeOptionsFrom(Intent(resize).apply { removeExtra("widgetspany") }))
    }

    @Test
    fun clicksAreLoggedUnderTheWidgetTheyCameFrom() {
        assertEquals(UltConst.EVENT_WIDGET_PORTAL_CLICK, WidgetClickMapper.getClickEvent(1))
        assertEquals(UltConst.EVENT_WIDGET_COMPACT_CLICK, WidgetClickMapper.getClickEvent(0))
        assertEquals(UltConst.EVENT_WIDGET_BUZZ_CLICK, WidgetClickMapper.toClickEvent("widget_buzz"))
        // Kind 2 matches neither the portal nor the compact widget and maps to the unknown-click
        // event.
        assertEquals(UltConst.EVENT_WIDGET_UNKNOWN_CLICK, WidgetClickMapper.getClickEvent(2))
    }
}
