/*
 * Checks FilterCondition.filter on three fixed products: a men's one at 500 and two ladies' ones
 * at 1000 and 5001. Whether gender applies depends on the detection's genre and type, while a
 * price range applies in every case that filters.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.filter

import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Shopping
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.DetectionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class FilterConditionTest {

    /**
     * Only name, price and gender vary; gender 1 is the men's item and 2 the ladies' items.
     */
    private fun shopping(name: String, price: Int, gender: Int) =
        Shopping(name, price, gender, null, null, 0L, null, null, null, 1)

    /**
     * Only genre and detection type vary; the box and other fields are fixed.
     */
    private fun detection(genre: String?, type: DetectionType?) =
        Detection(0, 0, 10, 10, genre, 1, null, null, null, 0.5, true, detectionType = type)

    private val items = listOf(shopping("cheap-men", 500, 1), shopping("mid-ladies", 1000, 2), shopping("dear-ladies", 5001, 2))

    /**
     * Compares by name so a failure shows which products were kept.
     */
    private fun names(list: List<Shopping>) = list.map { it.name }

    /** Fashion products filter by gender and by an inclusive price range. */
    @Test
    fun fashionFiltersByGenderAndInclusivePrice() {
        val fashion = detection("fashion", DetectionType.PRODUCT_SEARCH)
        // LADIES drops cheap-men, and the upper bound 5000 drops dear-ladies at 5001, leaving only
        // mid-ladies.
        assertEquals(listOf("mid-ladies"), names(FilterCondition().filter(fashion, items, GenderFilter.LADIES, PriceFilter(1000, 5000))))
        // With only a lower bound of 1000, dear-ladies at 5001 stays and cheap-men at 500 goes;
        // ALL ignores gender.
        assertEquals(listOf("mid-ladies", "dear-ladies"), names(FilterCondition().filter(fashion, items, GenderFilter.ALL, PriceFilter(1000))))
    }

    /** Other genres and recognized items filter by price alone; an unknown detection is not filtered. */
    @Test
    fun otherDetectionsFilterByPriceOnly() {
        val interior = detection("interior", DetectionType.PRODUCT_SEARCH)
        // Interior ignores the LADIES filter: cheap-men, a men's item at 500, is kept by price
        // alone.
        assertEquals(listOf("cheap-men"), names(FilterCondition().filter(interior, items, GenderFilter.LADIES, PriceFilter(0, 999))))
        // A price of exactly 500 passes the upper bound of 500, so the range is inclusive.
        assertEquals(listOf("cheap-men"), names(FilterCondition().filter(detection(null, DetectionType.RECOGNIZE), items, GenderFilter.MEN, PriceFilter(0, 500))))
        // With no detection, the same list instance comes back unfiltered.
        assertSame(items, FilterCondition().filter(null, items, GenderFilter.MEN, PriceFilter(0, 500)))
        // With no filters given, the list is returned as it is.
        assertSame(items, FilterCondition().filter(interior, items))
    }
}
