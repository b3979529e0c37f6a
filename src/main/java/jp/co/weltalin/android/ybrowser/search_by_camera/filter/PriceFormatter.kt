/*
 * Turns a PriceFilter into label text such as "1,000〜5,000円", or returns null when neither side is
 * bounded.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.filter

import java.text.DecimalFormat

internal class PriceFormatter {

    private val decimalFormat = DecimalFormat(PRICE_PATTERN)

    fun formatPrice(priceFilter: PriceFilter): String? {
        if (priceFilter.isNoFilter()) return null
        val builder = StringBuilder()
        val (begin, end) = priceFilter
        if (begin != PriceFilter.MINIMUM) {
            // The yen unit follows the begin value only when there is no end. For example, begin
            // 3000 with end -1 gives "3,000円〜". A begin of 0 is left out, so begin 0 with end 5000
            // gives "〜5,000円".
            builder.append(if (end != PriceFilter.NO_LIMIT) format(begin) else addUnit(begin))
        }
        builder.append(TILDE)
        if (end != PriceFilter.NO_LIMIT) {
            builder.append(addUnit(end))
        }
        return builder.toString()
    }

    fun addUnit(price: Int): String {
        return "${format(price)}$YEN"
    }

    fun format(price: Int): String {
        // Negative prices are clamped to 0, so a value of -1 is never printed as a negative
        // number.
        return decimalFormat.format(if (price < 0) 0 else price)
    }

    companion object {
        private const val PRICE_PATTERN = "#,###"
        private const val TILDE = "〜"
        private const val YEN = "円"
    }
}
