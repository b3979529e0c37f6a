/*
 * Takes the JSON for the given widget type from the matching store (the search setting, or the
 * compact or portal attributes) and writes it as UTF-8 to the output stream through an okio
 * buffered sink. Write errors are logged rather than rethrown, and the stream is closed in
 * finally, with any close error logged too.
 */
package app.widget.common

import android.content.Context
import jp.co.weltalin.android.ybrowser.appwidget.base.CompactWidgetAttributeStore
import jp.co.weltalin.android.ybrowser.appwidget.base.PortalWidgetAttributeStore
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetType
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import okio.buffer
import okio.sink
import java.io.IOException
import java.io.OutputStream

/**
 * ウィジェットデータをOutputStreamに出力する。
 * 必ず閉じる。
 */
class WidgetDataWriter(
    private val context: Context,
    private val type: WidgetType,
    private val outputStream: OutputStream
) {
    @Throws(IOException::class)
    fun writeWidgetData() {
        val text = when (type) {
            WidgetType.SEARCH -> SearchWidgetStore(context).getSerializedSetting()
            WidgetType.COMPACT -> CompactWidgetAttributeStore(context).toJson()
            WidgetType.PORTAL -> PortalWidgetAttributeStore(context).toJson()
        }
        try {
            outputStream.sink().buffer().use {
                it.writeUtf8(text)
            }
        } catch (e: IOException) {
            ErrorLogger.logError(e)
        } finally {
            try {
                outputStream.close()
            } catch (e: IOException) {
                ErrorLogger.logError(e)
            }
        }
    }
}
