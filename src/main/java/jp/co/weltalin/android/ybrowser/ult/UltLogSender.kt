/*
 * Wraps CustomLogSender for ult logging. Click, view and event logs are forwarded with a space
 * value fixed at construction. View logs can be built from SecLinkBuilder sections, each owning a
 * CustomLogLinkModuleCreator filled from SlkPos entries. Their modules are gathered into a list
 * kept on the instance, sent together and then cleared. Page parameter maps carry a page type, a
 * content type and a login status that AuthManager decides from the context; when the context is
 * null the status is logged out.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import auth.AuthManager
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.customlog.CustomLogSender

/**
 * ult計測共通クラス
 */
open class UltLogSender (private val context: Context?, spaceId: String? = null) {
    private val logSender = CustomLogSender(context)
    /**
     * A null spaceId becomes an empty string, so every log call gets a non-null space.
     */
    private val space: String = spaceId ?: ""
    /**
     * Holds links only during one array-based view send: the list is filled, sent and then
     * cleared.
     */
    private val linkData = CustomLogList<CustomLogMap>()

    /**
     * クリックログ送信
     */
    @JvmOverloads
    fun sendClickLog(sec: UltConst, slk: UltConst, pos: String, map: Map<String, String>? = null) {
        logSender.logClick(space, sec.value, slk.value, pos, map)
    }

    /**
     * ビューログ送信
     */
    fun sendViewLog(linkData: CustomLogList<CustomLogMap>, pageParam: Map<String, String?>) {
        logSender.logView(space, linkData, pageParam)
    }

    /**
     * ビューログ送信
     */
    @JvmName("sendViewLogOf")
    fun sendViewLog(pageParam: Map<String, String?>, vararg secs: SecLinkBuilder) = sendViewLog(pageParam, arrayOf(*secs))

    /**
     * Each builder adds one module in array order, so two builders give a two-entry list that is
     * sent once. Clearing the list afterwards leaves it empty for the next call.
     */
    fun sendViewLog(pageParam: Map<String, String?>, secArray: Array<SecLinkBuilder>) {
        secArray.forEach {
            linkData.add(it.getLinkCreator().get())
        }
        sendViewLog(linkData, pageParam)
        linkData.clear()
    }

    /**
     * ページ情報作成
     */
    fun createPageParams(
        pageType: UltConst = UltConst.PAGE_PARAM_BROWSER,
        contType: UltConst = UltConst.PAGE_PARAM_PAGE
    ): HashMap<String, String> {
        // With no arguments the map holds the browser page type, the page content type and a
        // status of "login" or "logout".
        return hashMapOf(
            UltConst.PAGE_PARAM_KEY_PAGE_TYPE.value to pageType.value,
            UltConst.PAGE_PARAM_KEY_CONTENT_TYPE.value to contType.value,
            UltConst.PAGE_PARAM_KEY_STATUS.value to getLoginState()
        )
    }

    /**
     * Exposes getLoginState as a property. The JVM getter is named loginState so it does not clash
     * with the existing getLoginState method.
     */
    val loginState: String
        @JvmName("loginState") get() = getLoginState()

    /**
     * ログイン状態取得
     */
    fun getLoginState(): String {
        return if (isLogin()) "login" else "logout"
    }

    /**
     * ログイン状態判定
     */
    fun isLogin(): Boolean {
        // The inner return leaves isLogin directly with AuthManager's answer. The elvis false
        // applies only when context is null.
        return context?.let {
            return AuthManager.getInstance().isLoggedIn(it)
        } ?: false
    }

    /**
     * イベントログ送信
     *
     * @param key ログタイプ
     * @param hash UTL以外のログ分析で使用する任意のデータマップ
     */
    fun sendEventLog(key: String, hash: Map<String, String>) {
        logSender.logEvent(key, hash)
    }

    /**
     * SecごとビューログSLK生成
     */
    data class SecLinkBuilder(private val sec: String) {
        /**
         * The creator is declared in the class body, so data class equality and hashing use only
         * sec, even when two builders hold different links. addLinks can be called more than once
         * to append links.
         */
        private val linkCreator = CustomLogLinkModuleCreator(sec)

        fun addLinks(vararg slks: SlkPos) {
            slks.forEach { slk ->
                linkCreator.addLinks(slk.getSlk(), slk.getPos(), slk.toLogMap())
            }
        }

        fun getLinkCreator() = linkCreator

        /**
         * Prints as "Sec(sec=...)" instead of the data class default form.
         */
        override fun toString(): String {
            return "Sec(sec=$sec)"
        }
    }

    data class SlkPos(
        private val slk: String,
        private val pos: String,
        private var param: HashMap<String, String> = HashMap()
    ) {
        /**
         * Copies each param entry into a new CustomLogMap. With the default empty param the result
         * is an empty map.
         */
        fun toLogMap(): CustomLogMap {
            return CustomLogMap().apply {
                param.keys.forEach { key ->
                    this.put(key, param.get(key))
                }
            }
        }

        fun getPos(): String {
            return pos
        }

        fun getSlk(): String {
            return slk
        }
    }
}
