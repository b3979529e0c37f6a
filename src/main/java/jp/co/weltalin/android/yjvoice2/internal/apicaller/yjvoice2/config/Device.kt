package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.config

import org.json.JSONObject

/**
 * 端末の設定を表すクラス.
 *
 * @property name 機体名
 * @property os OS名
 * @property termId 端末ID
 * @property accessLine アクセス路線
 * @property meshCode 周辺のアクセスポイントを元に算出されたメッシュコード
 * @constructor コンストラクタ
 */
internal class Device(
    val name: String? = null,
    val os: String? = null,
    val termId: String? = null,
    val accessLine: String? = null,
    val meshCode: String? = null,
) {

    /**
     * JSONオブジェクトに変換して取得する. 
     *
     * @return JSONオブジェクト
     */
    fun toJson(): JSONObject = JSONObject().apply {
        // Every field is optional; null ones are omitted, so the object holds only what the caller
        // supplied and may be empty.
        putOpt("name", name)
        putOpt("os", os)
        putOpt("termId", termId)
        putOpt("accessLine", accessLine)
        putOpt("meshCode", meshCode)
    }
}
