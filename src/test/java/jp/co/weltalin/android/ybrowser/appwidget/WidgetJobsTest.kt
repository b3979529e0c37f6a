/*
 * Tests the widgets and device screens as the host starts them. Widgets are created through
 * Robolectric's app widget manager, which runs the provider's update, and their rendered views are
 * read back by id. The device widget test seeds a battery broadcast and memory info, sends a clock
 * tick, runs the refresh worker and then reads the widget. The screen tests build activities from
 * their intents or stored preferences and check what they restore. Tests that store widget
 * preferences set them back at the end, because the store outlives the test.
 */
package jp.co.weltalin.android.ybrowser.appwidget

import android.app.ActivityManager
import android.appwidget.AppWidgetManager
import android.os.BatteryManager
import androidx.work.testing.TestListenableWorkerBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetDisplayingPortal
import jp.co.weltalin.android.ybrowser.appwidget.device.CalendarDeviceStatusReceiver
import jp.co.weltalin.android.ybrowser.appwidget.device_widget.DeviceWidgetRefreshWorker
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import org.robolectric.shadows.ShadowLooper
import android.content.Intent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.provider.DeviceWidgetProvider
import jp.co.weltalin.android.ybrowser.appwidget.provider.PortalWidgetProvider
import jp.co.weltalin.android.ybrowser.appwidget.provider.SearchWidgetProvider
import jp.co.weltalin.android.ybrowser.defrag.ui.DefragActivity
import jp.co.weltalin.android.ybrowser.device_checker.DeviceCheckerFragment
import jp.co.weltalin.android.ybrowser.setting.CacheDeleteFragment
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.setting.widget.SearchWidgetColorSettingActivity
import jp.co.weltalin.android.ybrowser.setting.widget.SettingCategory
import jp.co.weltalin.android.ybrowser.setting.widget.WidgetSettingDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The widgets and device screens as the host starts them: APPWIDGET_UPDATE, and the screens' intents. */
@RunWith(RobolectricTestRunner::class)
class WidgetJobsTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Shadow of the app widget manager; createWidgets returns the new widget ids, and getViewFor
     * renders one.
     */
    private val manager = shadowOf(AppWidgetManager.getInstance(app))

    @Test
    fun widgetsShowWhatTheirProvidersSet() {
        // One search widget; [0] is its id.
        val search = manager.createWidgets(SearchWidgetProvider::class.java, R.layout.appwidget_layout_search_custom, 1)[0]
        assertEquals(app.getString(R.string.search_yahoo),
            manager.getViewFor(search).findViewById<TextView>(R.id.image_text_search).text.toString())
        // the portal widget's update for the ENABLED broadcast (no widget id) leaves its widget as it is
        val portal = manager.createWidgets(PortalWidgetProvider::class.java, R.layout.appwidget_layout_portal, 1)[0]
        assertNotNull(manager.getViewFor(portal))
        val device = manager.createWidgets(DeviceWidgetProvider::class.java, R.layout.appwidget_layout_device, 1)[0]
        assertNotNull(manager.getViewFor(device))
    }

    @Test
    fun deviceWidgetShowsTheReadingsTheClockTickStoredOnItsRefresh() {
        // the device's state: its sticky battery broadcast (31.2 degrees) and 1.5 GB of 4 GB free
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312))
        // 1_500_000_000 / 4_000_000_000 = 0.375, which the widget is expected to show as "37"
        // percent remaining, so the fraction is dropped.
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 1_500_000_000; totalMem = 4_000_000_000 })
        val id = manager.createWidgets(DeviceWidgetProvider::class.java, R.layout.appwidget_layout_device, 1)[0]
        // The clock tick is what stores a reading for the refresh to show.
        CalendarDeviceStatusReceiver().onReceive(app, Intent(Intent.ACTION_TIME_TICK))
        Thread.sleep(500)
        // get() blocks until the refresh worker has finished.
        TestListenableWorkerBuilder.from(app, DeviceWidgetRefreshWorker::class.java).build().startWork().get()
        // Runs whatever the worker posted to the main thread before the widget is read.
        ShadowLooper.idleMainLooper()

        val view = manager.getViewFor(id)
        assertEquals(app.getString(R.string.memory_status_remain, "37"), view.findViewById<TextView>(R.id.text_memory).text.toString())
        assertEquals("31.2℃", view.findViewById<TextView>(R.id.text_temperature).text.toString())
        // too few stored readings for a remaining time
        assertEquals(app.getString(R.string.widget_battery_remain_time_no_data), view.findViewById<TextView>(R.id.text_battery).text.toString())
        // Puts the stored memory usage back to -1, so this test's reading does not carry over.
        WidgetPreferences(app).setMemoryUsage(-1)
    }

    @Test
    fun deviceCheckerAndCacheCleanScreensOpenFromTheirIntents() {
        val checker = SettingNavigationActivity.createDeviceCheckerIntent(app, DeviceCheckerFragment.ScrollContent.BATTERY, null)
        // screenOf gives the fragment the navigation host shows for the intent.
        assertTrue(screenOf(checker) is DeviceCheckerFragment)
        val cache = SettingNavigationActivity.createIntent(app, SettingNavigationActivity.SettingScreen.CACHE_DELETE_SETTING)
        assertTrue(screenOf(cache) is CacheDeleteFragment)
    }

    @Test
    fun defragScreenRestoresTheStoredNotificationSwitch() {
        // commit() writes at once, so the value is stored before the screen reads it in setup.
        app.getSharedPreferences("YBrowser", 0).edit().putBoolean("YBrowser_OptimizeSettingExecNotification", true).commit()
        val defrag = Robolectric.buildActivity(DefragActivity::class.java, Intent(app, DefragActivity::class.java)).setup().get()
        assertTrue(defrag.findViewById<SwitchCompat>(R.id.switch_background_notification).isChecked)
    }

    /** The search widget's colour screen: a fully clear background leaves the preview's text and icons shown. */
    @Test
    fun aFullyClearSearchWidgetBackgroundKeepsThePreviewShown() {
        val screen = Robolectric.buildActivity(SearchWidgetColorSettingActivity::class.java).setup().get()
        // Progress 0 is the fully clear background.
        screen.findViewById<SeekBar>(R.id.seek_background_transparency).progress = 0
        // A delta of 0 requires alpha to be exactly 1.
        assertEquals(1f, screen.findViewById<View>(R.id.image_review).alpha, 0f)
    }

    /** The widget colour screen opened again keeps a stored text colour that is neither white nor black. */
    @Test
    fun theColourScreenKeepsAStoredTextColourThatIsNeitherWhiteNorBlack() {
        val preferences = WidgetPreferences(app)
        // The literal is a Long because it is above Int.MAX_VALUE; toInt() keeps the same ARGB
        // bits.
        preferences.setPortalDisplaying(WidgetDisplayingPortal().apply { textColor = 0xFF3366CC.toInt() })
        Robolectric.buildActivity(WidgetSettingDetailActivity::class.java,
            WidgetSettingDetailActivity.createIntent(app, SettingCategory.COLOR)).setup().pause().stop()
        assertEquals(0xFF3366CC.toInt(), preferences.portalDisplaying.textColor)
        // Puts the default back, so later tests do not see this colour.
        preferences.setPortalDisplaying(WidgetDisplayingPortal())
    }

    /**
     * The navigation host's child fragments must hold exactly one screen, the one the intent
     * opened.
     */
    private fun screenOf(intent: Intent) = Robolectric.buildActivity(SettingNavigationActivity::class.java, intent).setup().get()
        .supportFragmentManager.findFragmentById(R.id.fragment_setting_nav_host)!!.childFragmentManager.fragments.single()
}
