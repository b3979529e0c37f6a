/*
 * Sorts four SpeedDialItem values with SpeedDialItemComparator and checks the resulting id order.
 */
package jp.co.weltalin.android.ybrowser.baum

import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialItem
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialItemComparator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The speed dial lists its entries by ascending priority, the order a reorder writes. */
@RunWith(RobolectricTestRunner::class)
class SpeedDialOrderTest {

    /**
     * Only id and priority vary; the title and address are built from the id.
     */
    private fun item(id: Long, priority: Int) = SpeedDialItem(id, "t$id", "https://example.com/$id", false, priority)

    @Test
    fun entriesSortByPriorityAndTiesKeepTheirOrder() {
        val items = mutableListOf(item(1, 3), item(2, 1), item(3, 2), item(4, 1))
        items.sortWith(SpeedDialItemComparator())
        // Priorities 3, 1, 2, 1 give ids 2 and 4 first, in input order, then 3, then 1; sortWith
        // is stable, so entries that compare equal keep their input order.
        assertEquals(listOf(2L, 4L, 3L, 1L), items.map { it.id })
    }
}
