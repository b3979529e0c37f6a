/*
 * Reports a broken tab state in two linked ways: reportTabsState creates one random error id,
 * records a crash report carrying it, then sends an event log of every tab under the same id.
 */
package tabs

import android.content.Context
import android.net.Uri
import jp.co.weltalin.android.commonbrowser.Tab
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.ult.UltTextLimiter
import jp.co.weltalin.android.ybrowser.util.CrashReporter
import java.util.UUID

class TabErrorReporter(private val context: Context) {
    private val eventLogger = UltLogSender(context, LOGGER_ID)

    companion object {
        private const val LOGGER_ID = "YOUR_ULT_SPACE_ID"
    }

    private fun reportError(errorId: String, errorMessage: String, stacktrace: Array<StackTraceElement>) {
        // Never thrown; it only carries the caller's stack trace, so the crash report points to
        // where the tab error was seen.
        val ex = RuntimeException("Tab's error!")
        ex.stackTrace = stacktrace
        CrashReporter.setCustomKey("tab_error_id", errorId)
        CrashReporter.setCustomKey("tab_error_message", errorMessage)
        CrashReporter.recordException(context, ex)
        // Once the exception is recorded, both keys are overwritten with empty strings, so this id
        // and message are set only around this one report.
        CrashReporter.setCustomKey("tab_error_id", "")
        CrashReporter.setCustomKey("tab_error_message", "")
    }

    /**
     * タブの情報をイベントとして送信する。<br></br>
     * URLはパスまでの情報に切り詰めて送信します。<br></br>
     */
    private fun sendTabErrorEvent(errorId: String, tabsInfos: List<Tab.TabInfo>) {
        val params = hashMapOf<String, String>()
        params[UltConst.EVENT_PARAM_TAB_ERROR_ID.value] = errorId

        tabsInfos.map {
            // Each tab becomes one entry keyed t_<id>; for example, tab 7 gives t_7 with its
            // summary, a bar and its sanitized URL, both cut by the limiter.
            Pair(UltTextLimiter.truncateShort("t_${it.id}"), UltTextLimiter.truncateLong(it.summary() + " | " + sanitizeUrl(it.url)))
        }.forEach {
            params[it.first] = it.second
        }

        eventLogger.sendEventLog(UltConst.EVENT_TAB_ERROR.value, params)
    }

    private fun sanitizeUrl(url: String?): String? {
        return url?.let { Uri.parse(it) }?.let {
            "${it.scheme}://${it.host}${it.path}"
        } ?: url
    }

    /**
     * Tabの状態をレポートします。<br></br>
     * 1. エラーIDを発行<br></br>
     * 2. クラッシュレポートを送信<br></br>
     * 3. イベント送信<br></br>
     */
    fun reportTabsState(
        tabsState: List<Tab.TabInfo>,
        errorMessage: String,
        stackTrace: Array<StackTraceElement>
    ) {
        val errorId = UltTextLimiter.truncateLong(UUID.randomUUID().toString())
        reportError(errorId, errorMessage, stackTrace)
        sendTabErrorEvent(errorId, tabsState)
    }
}
