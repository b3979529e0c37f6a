/*
 * Narrows a list of shopping results by gender and price, choosing which filters apply from the
 * detection's type and genre.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.filter

import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Shopping
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Genre

class FilterCondition {

    fun filter(
        detection: Detection?,
        list: List<Shopping>,
        genderFilter: GenderFilter = GenderFilter.defaultValue,
        priceFilter: PriceFilter = PriceFilter()
    ): List<Shopping> {
        // When both filters are at their defaults, the input list itself is returned rather than a
        // filtered copy.
        if (genderFilter == GenderFilter.defaultValue && priceFilter.isNoFilter()) {
            return list
        }
        // Gender is applied only to product searches in the fashion genre. Recognition results get
        // the price filter alone. A null detection or any other type returns the list unfiltered.
        return if (detection?.detectionType?.isProductSearch() == true) {
            if (detection.genre == Genre.FASHION.value) {
                list.filter { filterByGender(it, genderFilter) && filterByPrice(it, priceFilter) }
            } else {
                list.filter { filterByPrice(it, priceFilter) }
            }
        } else if (detection?.detectionType?.isRecognize() == true) {
            list.filter { filterByPrice(it, priceFilter) }
        } else {
            list
        }
    }

    private fun filterByGender(
        shopping: Shopping,
        genderType: GenderFilter
    ) = if (genderType == GenderFilter.defaultValue) {
        true
    } else {
        shopping.gender == genderType.index
    }

    /**
     * With begin 1000 and end 5000, a price of 3000 passes and 6000 fails; both bounds are
     * inclusive.
     */
    private fun filterByPrice(
        shopping: Shopping,
        priceFilter: PriceFilter
    ) = if (priceFilter.isNoFilter()) {
        true
    } else {
        // An end of -1 means there is no upper limit
        if (priceFilter.end == -1) {
            shopping.price >= priceFilter.begin
        } else {
            (shopping.price >= priceFilter.begin) && (shopping.price <= priceFilter.end)
        }
    }
}
