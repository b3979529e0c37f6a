package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.config

import org.json.JSONObject

/**
 * 受け付け設定APIのパラメータを表すクラス.
 *
 * @property config 受け付け設定
 * @constructor コンストラクタ
 */
internal data class ConfigApiParams(
    val config: Config,
) {

    /**
     * JSON文字列に変換して取得する. 
     *
     * @return JSON文字列
     */
    fun toJsonString(): String = JSONObject().apply {
        // The config is wrapped under one top-level key, giving {"config": {...}}.
        put("config", config.toJson())
    }.toString()
}
