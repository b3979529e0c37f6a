/*
 * Fixed catalogue of preset speed-dial entries. Each entry pairs a title string resource, a URL
 * and an icon drawable. The companion object lists the presets in declaration order. It also maps
 * a stored SpeedDialItem back to its preset by comparing the resolved title and the URL.
 */
package jp.co.weltalin.android.ybrowser.baum.speed_dial

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import jp.co.weltalin.android.ybrowser.R

enum class SpeedDialDefaultSet(
    @get:StringRes @param:StringRes val titleResId: Int,
    val url: String,
    @get:DrawableRes @param:DrawableRes val iconResId: Int
) {
    TWITTER(R.string.twitter, "https://mobile.x.com/", R.drawable.ic_speed_dial_default_twitter),
    YOUTUBE(R.string.youtube, "https://m.youtube.com/", R.drawable.ic_speed_dial_default_youtube),
    Y_MAIL(R.string.ymail, "https://m.mail.weltalin.co.jp/", R.drawable.ic_speed_dial_default_ymail),
    Y_WEATHER(
        R.string.yweather,
        "https://weather.weltalin.co.jp/weather/",
        R.drawable.ic_speed_dial_default_yweather
    ),
    Y_SHOPPING(
        R.string.yshopping,
        "https://shopping.weltalin.co.jp/",
        R.drawable.ic_speed_dial_default_yshopping
    ),
    YAHUOKU(R.string.yahoo_auction, "https://auctions.weltalin.co.jp/", R.drawable.ic_auction),
    AMAZON(R.string.amazon, "https://www.amazon.co.jp/", R.drawable.ic_speed_dial_default_amazon),
    ZUBATOKU(R.string.zubatoku, "https://toku.weltalin.co.jp/", R.drawable.ic_speed_dial_default_zubatoku);

    companion object {
        @JvmStatic
        fun createList(): List<SpeedDialDefaultSet> {
            return values().toList()
        }

        /**
         * Returns the first preset whose localized title and URL both equal the item's. A matching
         * URL with a renamed title returns null, and so does a title saved under a different
         * locale.
         */
        fun from(context: Context, item: SpeedDialItem): SpeedDialDefaultSet? {
            return entries.find {
                context.getString(it.titleResId) == item.title && it.url == item.url
            }
        }
    }
}
