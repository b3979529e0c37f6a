/*
 * Pairs each flip interval in milliseconds with the flipper view that uses it; findByInterval
 * needs an exact match, so 5000 gives FIVE_SECOND while 4000 or any unlisted value falls back to
 * FIFTEEN_SECOND.
 */
package jp.co.weltalin.android.ybrowser.appwidget.news

import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.R

enum class FlipIntervalMarker(val flipInterval: Int, val viewId: Int) {
    THREE_SECOND(TimeUnit.SECONDS.toMillis(3L).toInt(), R.id.adapter_view_flipper_3s),
    FIVE_SECOND(TimeUnit.SECONDS.toMillis(5L).toInt(), R.id.adapter_view_flipper_5s),
    TEN_SECOND(TimeUnit.SECONDS.toMillis(10L).toInt(), R.id.adapter_view_flipper_10s),
    FIFTEEN_SECOND(TimeUnit.SECONDS.toMillis(15L).toInt(), R.id.adapter_view_flipper_15s),
    ;

    companion object {
        fun findByInterval(flipInterval: Int): FlipIntervalMarker = values().find {
            it.flipInterval == flipInterval
        } ?: FIFTEEN_SECOND
    }
}
