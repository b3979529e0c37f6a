package jp.co.weltalin.android.ybrowser.device_checker

import android.Manifest
import android.content.Intent
import android.graphics.Rect
import android.os.BatteryManager
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import app.security.DeviceCheckerData
import battery.BatteryChartDataBuilder
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.device_checker.BatteryGraphUtils.EntryType
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.room.usecase.DeviceCheckerDataUseCase
import jp.co.weltalin.android.ybrowser.room.usecase.DeviceCheckerDataUseCase.BatteryGraphData
import jp.co.weltalin.android.ybrowser.room.usecase.DeviceCheckerDataUseCase.BatteryGraphType
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.tapByWord
import jp.co.weltalin.android.ybrowser.unseenControls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The battery graph of the device checker's dialog, from the readings stored every so often. */
@RunWith(RobolectricTestRunner::class)
class BatteryGraphTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun readingsAreInterpolatedEveryFifteenMinutesAndTimesWithoutReadingsAreGaps() {
        val useCase = DeviceCheckerDataUseCase(app)
        val now = System.currentTimeMillis()
        // nothing stored before 100 minutes ago; discharging from 45% to 25%, then to 24%
        listOf(100L to 45f, 40L to 25f, 5L to 24f).forEach { (minutesAgo, percent) ->
            useCase.insertAsync(DeviceCheckerData(timeMillis = now - TimeUnit.MINUTES.toMillis(minutesAgo), value = percent, type = "battery"))
        }
        Thread.sleep(300)
        var actual: List<BatteryGraphData>? = null
        var expected: List<BatteryGraphData>? = null
        useCase.createBatteryGraphDataListAsync(BatteryGraphType.DIALOG, remainMinutes = 120L, currentPercent = 40) { a, e -> actual = a; expected = e }
        repeat(50) { if (actual == null) { ShadowLooper.idleMainLooper(); Thread.sleep(50) } }

        // three hours back in 15-minute steps, then now
        assertEquals((12 downTo 0).map { -15L * it }, actual!!.map { it.minutes })
        assertEquals(listOf(0, 0, 0, 0, 0, 0, 41, 36, 31, 26, 24, 24, 40), actual!!.map { it.percent })
        assertEquals(List(6) { false } + List(7) { true }, actual!!.map { it.isEnabled })
        // the forecast runs down to 0% at the remaining time; past it the points are gaps
        assertEquals(listOf(40, 35, 30, 25, 20, 15, 10, 5, 0, 0, 0, 0, 0), expected!!.map { it.percent })
        assertEquals(List(8) { true } + List(5) { false }, expected!!.map { it.isEnabled })
    }

    @Test
    fun aRunChangesColourAtTheGapsMidpointAndWhereItCrosses25Percent() {
        val readings = listOf(BatteryGraphData(-60, 0, false), BatteryGraphData(-45, 40, true),
            BatteryGraphData(-30, 30, true), BatteryGraphData(-15, 20, true), BatteryGraphData(0, 10, true))
        val groups = BatteryGraphUtils.createEntryGroups(readings, BatteryGraphType.DEVICE_CHECKER)
        assertEquals(listOf(EntryType.DISABLED, EntryType.DISABLED_BORDER, EntryType.BATTERY_HIGH_BORDER,
            EntryType.BATTERY_HIGH, EntryType.BATTERY_HIGH_BORDER, EntryType.BATTERY_LOW_BORDER, EntryType.BATTERY_LOW),
            groups.map { it.entryType })
        // the gap ends half-way to the first reading; the colour changes where the line crosses 25%
        assertEquals(listOf(-60f to 0f, -52f to 20f), groups[1].entryList.map { it.x to it.y })
        assertEquals(25f, groups[4].entryList.last().y)
        assertEquals(-22f, groups[4].entryList.last().x) // -22.5 rounded half to even

        // the chart: one line a group, and one for the current point
        val chart = BatteryChartDataBuilder(app, 10, BatteryGraphType.DEVICE_CHECKER).build(readings, emptyList())
        assertEquals(groups.size + 1, chart.dataSets.size)
    }

    /** Device checker: each section's title, values, switch rows and links show, each in the window once scrolled to; the battery switch stands in the row of its title and, tapped, turns the battery notification off and on; the graph help, by its picture, opens the graph help, whose close closes it. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun theCheckersSectionsShowTheBatterySwitchBesideItsTitleTogglesTheSettingAndTheGraphHelpOpensAndCloses() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // the battery section is bound from the system's sticky battery intent (64%, 31.2 degrees)
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 64)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312))
        val checker = Robolectric.buildActivity(SettingNavigationActivity::class.java,
            SettingNavigationActivity.createDeviceCheckerIntent(app, DeviceCheckerFragment.ScrollContent.BATTERY, null)).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the screen scrolls to the battery section 100 ms after it opens
        val root = checker.window.decorView
        for (id in listOf(R.id.text_battery_title, R.id.layout_battery_remain, R.id.layout_battery_remain_time, R.id.image_graph_help,
            R.id.layout_notification_battery_settings, R.id.text_memory_title, R.id.text_used_memory_percent, R.id.image_info,
            R.id.layout_this_month_traffic, R.id.text_limit_and_period_change, R.id.text_place_device_widget, R.id.text_temperature_title,
            R.id.text_temperature, R.id.layout_notification_temperature_settings, R.id.layout_notification_cold_settings, R.id.text_heat_avoid_1)) {
            root.findViewById<View>(id).let { it.requestRectangleOnScreen(Rect(0, 0, it.width, it.height), true) }
            ShadowLooper.idleMainLooper()
            assertEquals(emptyList<String>(), unseenControls(root, id))
        }
        // the battery switch's vertical range overlaps its title's; tapped, it stores the setting, and back
        val (title, switch) = root.findViewById<View>(R.id.text_title_battery_notify) to root.findViewById<SwitchCompat>(R.id.switch_battery_low_notify)
        switch.requestRectangleOnScreen(Rect(0, 0, switch.width, switch.height), true)
        ShadowLooper.idleMainLooper()
        val (t, s) = listOf(title, switch).map { v -> IntArray(2).also { v.getLocationInWindow(it) }[1].let { it until it + v.height } }
        assertTrue("title at $t, switch at $s", t.first < s.last && s.first < t.last)
        val prefs = AppPreferences(app)
        val before = prefs.isBatteryLowNotificationEnabled
        switch.performClick()
        assertEquals(!before, prefs.isBatteryLowNotificationEnabled)
        switch.performClick()
        assertEquals(before, prefs.isBatteryLowNotificationEnabled)

        root.findViewById<View>(R.id.image_graph_help).let { it.requestRectangleOnScreen(Rect(0, 0, it.width, it.height), true) }
        ShadowLooper.idleMainLooper()
        tapByWord(root, checker.getString(R.string.battery_graph_help))
        val help = shadowOf(app).latestPopupWindow
        assertTrue(help.isShowing)
        tapByWord(help.contentView, checker.getString(R.string.button_close))
        assertFalse(help.isShowing)
    }

    /** The traffic limit dialog left open while the screen is recreated (a rotation) closes: its OK would no longer refresh the screen. */
    @Test
    fun theTrafficLimitDialogClosesWhenTheScreenIsRecreated() {
        val checker = Robolectric.buildActivity(SettingNavigationActivity::class.java,
            SettingNavigationActivity.createDeviceCheckerIntent(app, DeviceCheckerFragment.ScrollContent.TRAFFIC, null)).setup()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        checker.get().findViewById<View>(R.id.text_limit_and_period_change).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        checker.recreate()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse("the recreated traffic limit dialog is open", ShadowDialog.getLatestDialog().isShowing)
    }
}
