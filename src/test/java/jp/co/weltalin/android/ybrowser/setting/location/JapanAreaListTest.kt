/*
 * Checks JapanAreaAdapter on its own, without an activity. The test creates and binds holders by
 * hand on a detached FrameLayout parent and records clicks through the listener. Row 0 must call
 * onCurrentLocationClick, and any other row must call onAreaClick with its prefecture name.
 */
package jp.co.weltalin.android.ybrowser.setting.location

import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JapanAreaListTest {

    /** The first row is the current-location header; each other row hands its own prefecture on. */
    @Test
    fun headerRowThenPrefectures() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val picked = mutableListOf<String>()
        val adapter = JapanAreaAdapter(context, object : JapanAreaAdapter.OnAreaClickListener {
            override fun onAreaClick(area: String) {
                picked += area
            }

            override fun onCurrentLocationClick() {
                picked += "here"
            }
        })
        val parent = FrameLayout(context)
        // 48 rows: the current-location header plus one row for each of the 47 prefectures.
        assertEquals(48, adapter.itemCount)

        // The view type is looked up for each position, so the header and the prefecture rows can
        // use different layouts.
        val header = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)).also { adapter.onBindViewHolder(it, 0) }
        val tokyo = adapter.onCreateViewHolder(parent, adapter.getItemViewType(13)).also { adapter.onBindViewHolder(it, 13) }
        header.itemView.performClick()
        tokyo.itemView.performClick()

        assertEquals("東京都", tokyo.itemView.findViewById<TextView>(R.id.text_address_name).text.toString())
        // picked keeps the clicks in order. This also shows that each click reaches the listener
        // at once, with the header recorded as "here".
        assertEquals(listOf("here", "東京都"), picked)
    }
}
