package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.config

import org.json.JSONObject

/**
 * API実行主体の設定を表すクラス.
 *
 * @property name アプリの名前
 * @property version アプリのバージョン
 * @property sdkVersion SDKのバージョン
 * @constructor コンストラクタ
 */
internal class Application(
    val name: String? = null,
    val version: String? = null,
    val sdkVersion: String? = null,
) {

    /**
     * JSONオブジェクトに変換して取得する. 
     *
     * @return JSONオブジェクト
     */
    fun toJson(): JSONObject = JSONObject().apply {
        // putOpt skips null values, so an Application with every field null still serializes to
        // {}.
        putOpt("name", name)
        putOpt("version", version)
        putOpt("sdkVersion", sdkVersion)
    }
}
