package jp.co.weltalin.android.ybrowser.appwidget

import android.appwidget.AppWidgetManager
import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.workDataOf
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleName
import jp.co.weltalin.android.ybrowser.appwidget.fortune.Constellation
import jp.co.weltalin.android.ybrowser.appwidget.fortune.FortuneWorker
import jp.co.weltalin.android.ybrowser.appwidget.provider.CompactWidgetProvider
import jp.co.weltalin.android.ybrowser.appwidget.provider.SearchWidgetProvider
import jp.co.weltalin.android.ybrowser.appwidget.weathers.WeatherWorker
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import standin.WidgetFeedsStandIn

/** The compact widget's modules: which fill its frames, in what order, and what each shows with and without its data. */
@RunWith(RobolectricTestRunner::class)
class WidgetModulesTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val manager = shadowOf(AppWidgetManager.getInstance(app))
    private val preferences = WidgetPreferences(app)

    @After
    fun reset() {
        // The store behind the preferences is static and stays across tests in the same process.
        // getInternalStore is static, so it is invoked with a null receiver, and clearAll is then
        // called on the store it returns.
        StandInServer.stop()
        // the widget preferences' store is static: clear what a test stored
        val store = Class.forName("jp.co.weltalin.android.ybrowser.preference.BasePreferenceStore")
        val internal = store.getDeclaredMethod("getInternalStore", android.content.Context::class.java).apply { isAccessible = true }.invoke(null, app)
        store.getDeclaredMethod("clearAll").apply { isAccessible = true }.invoke(internal)
    }

    @Test
    fun weatherAndFortuneModulesShowWhatTheirWorkersFetched() {
        WidgetFeedsStandIn.register()
        StandInServer.start()
        // Four modules, one per frame, in this order.
        preferences.saveModuleList(0, listOf(ModuleName.WEATHER_TODAY, ModuleName.WEATHER_TOMORROW, ModuleName.FORTUNE, ModuleName.MAIL))
        // Sets an area for the weather worker to fetch for.
        preferences.setLocation(Location("area").apply { latitude = 35.68; longitude = 139.76 })
        preferences.setConstellation(Constellation.LEO)
        // run asserts that each worker returns success.
        run(WeatherWorker::class.java)
        // the input FortuneWorker.enqueueRequest gives
        run(FortuneWorker::class.java, "action" to "ybrowser.widgets.action.request.fortune")

        val texts = moduleTexts()
        // texts[n] holds the visible texts of frame n.
        assertEquals(listOf("Today", "21℃/13℃"), texts[0])
        assertEquals(listOf("Tomorrow", "20℃/12℃"), texts[1])
        // The message is the text itself, shown on failure. The regex takes "Leo " followed by 1
        // to 12 only, so "Leo 0" and "Leo 13" fail.
        assertTrue(texts[2].single(), texts[2].single().matches(Regex("Leo (1[0-2]|[1-9])")))
        // The mail module shows only its label.
        assertEquals(listOf("メール"), texts[3])
    }

    @Test
    fun modulesFillTheFramesInTheStoredOrderAndMissingDataAsksForIt() {
        preferences.saveModuleList(0, listOf(ModuleName.FORTUNE, ModuleName.WEATHER_TODAY, ModuleName.PAY_PAY, ModuleName.SHOPPING))
        // no constellation chosen: the fortune module asks for one; no area: the weather asks for it
        assertEquals(listOf(listOf("占い"), listOf("Today", "Set your region"), listOf("PayPay"), listOf("Shopping")), moduleTexts())

        // an area set but nothing fetched yet: the weather offers to reload; a sign without data still asks
        preferences.setLocation(Location("area").apply { latitude = 43.06; longitude = 141.35 })
        preferences.setConstellation(Constellation.PISCES)
        val texts = moduleTexts()
        // Frame 1 holds the weather today, now offering to reload.
        assertEquals(listOf("Today", "Reload"), texts[1])
        assertEquals(listOf("占い"), texts[0])
    }

    @Test
    fun emptyModulesHideTheServiceRowAndUnknownNamesAreEmpty() {
        // Four empty modules fill all the frames.
        preferences.saveModuleList(0, listOf(ModuleName.EMPTY, ModuleName.EMPTY, ModuleName.EMPTY, ModuleName.EMPTY))
        val id = manager.createWidgets(CompactWidgetProvider::class.java, R.layout.appwidget_layout_compact, 1)[0]
        // With all four empty, the service row is hidden.
        assertEquals(View.GONE, manager.getViewFor(id).findViewById<View>(R.id.frame_services).visibility)
        // An unknown name falls back to EMPTY, and QR_READER maps to CAMERA_SEARCH.
        assertEquals(ModuleName.EMPTY, ModuleName.fromName("NO_SUCH_MODULE"))
        assertEquals(ModuleName.CAMERA_SEARCH, ModuleName.fromName("QR_READER"))
    }

    @Test
    fun searchWidgetBelow102DpDropsItsLogo() {
        val id = manager.createWidgets(SearchWidgetProvider::class.java, R.layout.appwidget_layout_search_custom, 1)[0]
        val provider = SearchWidgetProvider()
        val widgetManager = AppWidgetManager.getInstance(app)
        fun resizeTo(width: Int): View {
            val options = Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width) }
            // Stores the options with the manager, then calls the provider's callback directly
            // with them, so the widget is rebuilt for that width.
            widgetManager.updateAppWidgetOptions(id, options)
            provider.onAppWidgetOptionsChanged(app, widgetManager, id, options)
            return manager.getViewFor(id)
        }
        // At 101 dp the setting view is gone; at 102 it shows and the search text is still hidden.
        assertEquals(View.GONE, resizeTo(101).findViewById<View>(R.id.setting).visibility)
        val at102 = resizeTo(102)
        assertEquals(View.VISIBLE, at102.findViewById<View>(R.id.setting).visibility)
        assertEquals(View.GONE, at102.findViewById<View>(R.id.image_text_search).visibility)
        // By 144 dp the search text shows, with the plain search string.
        assertEquals(app.getString(R.string.search), resizeTo(144).findViewById<TextView>(R.id.image_text_search).text.toString())
    }

    private fun run(worker: Class<out ListenableWorker>, vararg input: Pair<String, Any?>) {
        // workDataOf takes the pairs spread as varargs; get() blocks until the worker finishes.
        val result = TestListenableWorkerBuilder.from(app, worker).setInputData(workDataOf(*input)).build().startWork().get()
        assertEquals(ListenableWorker.Result.success(), result)
    }

    /** The texts of each of the four module frames, updated as the host updates the widget. */
    private fun moduleTexts(): List<List<String>> {
        // A new widget for each call, so its first update reflects the preferences stored so far.
        val id = manager.createWidgets(CompactWidgetProvider::class.java, R.layout.appwidget_layout_compact, 1)[0]
        val root = manager.getViewFor(id)
        return listOf(R.id.compact_frame_module_0, R.id.compact_frame_module_1, R.id.compact_frame_module_2, R.id.compact_frame_module_3)
            .map { texts(root.findViewById(it)) }
    }

    /**
     * A hidden view hides its whole subtree, and blank texts are dropped, so an empty frame gives
     * an empty list.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOfNotNull(v.text.toString().takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
