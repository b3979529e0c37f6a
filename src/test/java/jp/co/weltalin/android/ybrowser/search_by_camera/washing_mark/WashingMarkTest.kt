package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark

import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMark
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMark.Category
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class WashingMarkTest {

    /** Each recognised symbol finds its one mark; the edit list of a category holds only its marks. */
    @Test
    fun codeTableMapsSymbolsToMarksOfOneCategory() {
        assertEquals(WashingMark.values().size, WashingMark.values().map { it.id }.toSet().size)
        WashingMark.values().forEach { assertEquals(it, WashingMark.findById(it.id)) }
        assertNull(WashingMark.findById(0))
        assertNull(WashingMark.findById(null))
        Category.values().forEach { category ->
            val marks = WashingMark.findByCategory(category)
            assertTrue(category.name, marks.isNotEmpty() && marks.all { it.category == category })
        }
        // The confirm screen lists 7 new-style and 6 old-style categories, the wash one first.
        assertEquals(7, Category.values().count { it.type == WashingMark.Type.NEW })
        assertEquals(listOf(Category.WASH_NEW, Category.WASH_OLD), Category.values().filter { it.isWashCategory() })
        assertEquals(Category.WASH_OLD, Category.findByName("WASH_OLD"))
        assertNull(Category.findByName(null))
    }

    /** Only the wash mark tells machine, hand or no washing; the other categories say nothing about it. */
    @Test
    fun washMarkDecidesHowToWash() {
        val machine = listOf(WashingMark.WASH_40_MILD, WashingMark.IRON_LOW)
        assertTrue(WashingMark.canUseWashingMachine(machine))
        assertFalse(WashingMark.canHandWashing(machine))
        val hand = listOf(WashingMark.OLD_WASH_HAND, WashingMark.OLD_BLEACH_NG)
        assertFalse(WashingMark.canUseWashingMachine(hand))
        assertTrue(WashingMark.canHandWashing(hand))
        assertTrue(WashingMark.cannotWashInHome(listOf(WashingMark.WASH_NG)))
        val noWashMark = listOf(WashingMark.DRY_P, WashingMark.TUMBLE_LOW)
        assertFalse(WashingMark.canUseWashingMachine(noWashMark) || WashingMark.canHandWashing(noWashMark) || WashingMark.cannotWashInHome(noWashMark))
    }
}
