package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.command

import org.json.JSONObject

/**
 * コマンドAPIのパラメータを表すクラス.
 *
 * @property command コマンド
 * @constructor コンストラクタ
 */
internal data class CommandParams(private val command: Command) {

    /**
     * JSON文字列に変換して取得する. 
     *
     * @return JSON文字列
     */
    fun toJsonString(): String = JSONObject().apply {
        // No other key is written to the body, so it is always {"command": ...}.
        put("command", command.command)
    }.toString()
}
