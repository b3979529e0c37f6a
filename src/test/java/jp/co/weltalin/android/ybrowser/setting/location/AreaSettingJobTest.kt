package jp.co.weltalin.android.ybrowser.setting.location

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.melvivia.XmlParser
import geocoding.ForwardGeocoder
import geocoding.GeoFeature
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.GeocoderStandIn
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class AreaSettingJobTest {

    private val app = ApplicationProvider.getApplicationContext<Context>()

    @Suppress("UNCHECKED_CAST")
    private fun row(list: RecyclerView, position: Int): View {
        // This builds and binds a fresh holder for one position, so a row can be clicked without
        // the list having laid out its children. The cast lets the helper work with any adapter's
        // holder type.
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
    }

    /** Weather area: a prefecture row searches its addresses; the one tapped becomes the weather area. */
    @Test
    fun theAddressChosenForAPrefectureBecomesTheWeatherArea() {
        GeocoderStandIn.register()
        StandInServer.start()
        try {
            val weather = Robolectric.buildActivity(SettingNavigationActivity::class.java, SettingNavigationActivity.createIntent(
                app, SettingNavigationActivity.SettingScreen.WEATHER_SETTING)).setup().get()
            // Position 13 is the Tokyo row, which the title check below confirms. The click starts
            // AreaSettingActivity, and the test builds that screen from the recorded intent.
            row(weather.findViewById(R.id.recycler_view_list_address), 13).performClick()
            val area = Robolectric.buildActivity(AreaSettingActivity::class.java, shadowOf(weather).nextStartedActivity).setup().get()
            assertEquals("東京都", area.findViewById<TextView>(R.id.text_settings_title).text.toString())
            val addresses = area.findViewById<RecyclerView>(R.id.recycler_view_list_address)
            // The addresses arrive asynchronously. This polls up to 100 times, running queued
            // main-looper tasks and sleeping 50 ms each time, so the wait lasts at most about five
            // seconds before the !! below fails.
            repeat(100) { if (addresses.adapter == null) { ShadowLooper.idleMainLooper(); Thread.sleep(50) } }
            // Two rows are expected: the prefecture itself first, then one address inside it.
            val names = (0 until addresses.adapter!!.itemCount).map { row(addresses, it).findViewById<TextView>(R.id.text_address_name).text.toString() }
            assertEquals(listOf("東京都", "東京都新宿区"), names)
            // The loading indicator must be hidden once the list is filled.
            assertEquals(View.GONE, area.findViewById<View>(R.id.pbLoading).visibility)

            // Tapping the second row stores its name and coordinates, then closes the screen with
            // RESULT_OK.
            row(addresses, 1).performClick()
            val stored = WidgetPreferences(app)
            assertEquals("東京都新宿区", stored.weatherAreaName)
            // The stored values are converted to Double and compared with a tolerance of 0.01.
            assertEquals(35.69, stored.latitudeValue!!.toDouble(), 0.01)
            assertEquals(139.69, stored.longitudeValue!!.toDouble(), 0.01)
            assertTrue(area.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(area).resultCode)
        } finally {
            StandInServer.stop()
        }
    }

    /** Area parsing: each Feature gives one area, its first Name and its "longitude,latitude" coordinates; a broken answer gives none. */
    @Test
    fun featuresAreReadFromTheGeocoderAnswer() {
        // This starts as an empty list, not null, so the final assertNull proves the second parse
        // really reported null.
        var result: List<GeoFeature>? = emptyList()
        val geocoder = ForwardGeocoder(object : ForwardGeocoder.GeocodeCallback {
            override fun onResults(result2: List<GeoFeature>?) { result = result2 }
        })
        // There are two features. The first has valid longitude,latitude coordinates and a nested
        // Property Name that must not replace its own name. The second has unreadable coordinates.
        XmlParser(geocoder).parse(("<YDF><ResultInfo><Count>2</Count></ResultInfo>" +
            "<Feature><Name>札幌市</Name><Geometry><Coordinates>141.35,43.06</Coordinates></Geometry>" +
            "<Property><Name>other</Name></Property></Feature>" +
            "<Feature><Name>那覇市</Name><Geometry><Coordinates>bad</Coordinates></Geometry></Feature></YDF>").byteInputStream())
        // Destructuring needs at least two results, so the feature with bad coordinates is still
        // kept.
        val (sapporo, naha) = result!!
        assertEquals("札幌市", sapporo.name)
        // Coordinates are written longitude first, so 141.35,43.06 gives latitude 43.06 and
        // longitude 141.35.
        assertEquals(43.06, sapporo.toLocation().latitude, 1e-9)
        assertEquals(141.35, sapporo.toLocation().longitude, 1e-9)
        // Unparseable coordinates give latitude 0.0 instead of dropping the feature.
        assertEquals(0.0, naha.toLocation().latitude, 1e-9)

        // Malformed XML, where Name is never closed, makes the callback receive null rather than a
        // partial list.
        XmlParser(geocoder).parse("<YDF><Feature><Name>x</Feature>".byteInputStream())
        assertNull(result)
    }
}
