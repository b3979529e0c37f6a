/*
 * Sends analytics for an install dialog: a view log listing install and close links at POS_0 with
 * a "from" page parameter, and click logs for those two links under the same section. Unlike the
 * other loggers, the view log is built with CustomLogLinkModuleCreator into a CustomLogList. The
 * sender is also constructed with a second argument.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import java.util.Locale
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

class VassistInstallDialogLogger(
    appContext: Context
) : UltLogSender(appContext, "YOUR_SPACE_ID") {

    fun sendInstallDialogView(from: From) {
        val logData = CustomLogList<CustomLogMap>().apply {
            val dialogLcl = CustomLogLinkModuleCreator(vassistInstallPage.value).apply {
                addLinks(SLK_INSTALL.value, UltConst.POS_0.value)
                addLinks(SLK_CLOSE.value, UltConst.POS_0.value)
            }
            add(dialogLcl.get())
        }
        val logParams = createPageParams().apply {
            // The entry point is sent as its lowercased name using the device's default locale,
            // for example OCR_RESULT becomes "ocr_result".
            put(PAGE_PARAM_KEY_FROM.value, from.name.lowercase(Locale.getDefault()))
        }
        sendViewLog(logData, logParams)
    }

    fun sendInstallClick() {
        sendClickLog(vassistInstallPage, SLK_INSTALL, POS_0.value)
    }

    fun sendCloseClick() {
        sendClickLog(vassistInstallPage, SLK_CLOSE, POS_0.value)
    }

    enum class From {
        /**
         * 拡張メニュー
         */
        SUBMENU,

        /**
         * 画像解析結果
         */
        OCR_RESULT,

        /**
         * 検索アクションモード（ブラウザ）
         */
        ACTION_MODE_BROWSER,

        /**
         * 検索アクションモード（カスタムタブ）
         */
        ACTION_MODE_CUSTOM_TABS,

        /**
         * 検索リンク長押し
         */
        ACTION_SEARCH_LINK
    }

    companion object {
        /**
         * Both click methods and the view log share this section, so clicks pair with the view's
         * links.
         */
        private val vassistInstallPage = UltConst.SEC_VASSIST_INSTALL_DIALOG
    }
}
