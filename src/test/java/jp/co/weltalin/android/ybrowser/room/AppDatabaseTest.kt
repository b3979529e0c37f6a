package jp.co.weltalin.android.ybrowser.room

import android.content.Context
import android.os.BatteryManager
import androidx.test.core.app.ApplicationProvider
import app.security.BatteryState
import app.security.ClickedWord
import app.security.DeviceCheckerData
import app.security.IllegalScanItem
import app.security.NewsSearchLink
import app.security.SecurityScan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    @Test
    fun tablesAreCreatedAndEachDaoStoresAndReadsRows() {
        val db = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext<Context>())

        db.getClickedWordDao().insertAll(ClickedWord(word = "天気", time = 1L), ClickedWord(word = "ニュース", time = 2L))
        assertEquals(listOf("天気", "ニュース"), db.getClickedWordDao().getAll().map { it.word })

        val links = db.getNewsSearchLinkDao()
        links.insert(NewsSearchLink(shannonId = "s1", word = "a", url = "https://a.jp", timestamp = 20L),
            NewsSearchLink(shannonId = "s2", word = "b", url = "https://b.jp", timestamp = 10L))
        assertEquals(listOf("s2", "s1"), links.findAllAsc().map { it.shannonId })
        links.delete(links.findByShannonId("s1").single().id)
        assertEquals(1, links.count())

        // A battery reading keeps the charging state saved under its row id.
        val devices = db.getDeviceDataDao()
        val charging = devices.insert(DeviceCheckerData(timeMillis = 100L, value = 80f, type = "battery"))
        db.getBatteryStateDao().insert(BatteryState(parentId = charging.toInt(), status = BatteryManager.BATTERY_STATUS_CHARGING))
        val draining = devices.insert(DeviceCheckerData(timeMillis = 200L, value = 79f, type = "battery"))
        db.getBatteryStateDao().insert(BatteryState(parentId = draining.toInt(), status = BatteryManager.BATTERY_STATUS_DISCHARGING))
        devices.insert(DeviceCheckerData(timeMillis = 300L, value = 36.5f, type = "temperature"))
        assertEquals(listOf(BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_STATUS_CHARGING),
            devices.getLatestWithBatteryState(150).map { it.batteryState?.status })
        assertEquals(1, devices.getBatteryNotChargingCount())
        assertEquals(listOf(36.5f), devices.getByType("temperature", 250L).map { it.value })
        // Deleting a reading takes its battery state with it.
        devices.delete(*devices.getByType("battery", 0L).toTypedArray())
        assertEquals(0, devices.getBatteryNotChargingCount())

        // An upsert of the day's scan updates the row in place, so its warning rows stay.
        val scans = db.getSecurityScanDataSource()
        scans.upsert(SecurityScan(count = 1, yyyymmdd = "20240102"))
        val scan = scans.findByDate("20240102")!!.single()
        db.getIllegalWarnDataSource().upsert(IllegalScanItem(scan.id, 1))
        db.getIllegalWarnDataSource().upsert(IllegalScanItem(scan.id, 2))
        scans.upsert(scan.copy(count = 5))
        assertEquals(listOf(5), scans.getAll()!!.map { it.count })
        assertEquals(listOf(2), db.getIllegalWarnDataSource().findByScanId(scan.id)!!.map { it.count })
    }
}
