/*
 * Sends a non-fatal crash report that describes a news item whose link could not be used. The
 * Context is taken from the supplier only at the moment a report is made.
 */
package jp.co.weltalin.android.ybrowser.appwidget.news

import android.content.Context
import jp.co.weltalin.android.ybrowser.util.CrashReporter

class IllegalUrlReporter(
    private val contextSupplier: () -> Context,
) {

    fun report(index: Int, url: String?) {
        buildIllegalUrlMessage(
            index,
            url,
        ).also {
            // The message is set as a custom key only around the recordException call and is
            // overwritten afterwards, so it belongs to this one report. For example, index 3 with
            // a null url gives "Illegal URL(Item 3): null".
            CrashReporter.setCustomKey("news_link_null", it)
            CrashReporter.recordException(contextSupplier.invoke(), RuntimeException(it))
            CrashReporter.setCustomKey("news_link_null", "")
        }
    }

    private fun buildIllegalUrlMessage(
        index: Int,
        url: String?,
    ) = "Illegal URL(Item $index): $url"

    companion object IllegalUrlReporterCompanion {
    }
}
