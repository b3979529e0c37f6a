package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.config

import org.json.JSONObject

/**
 * 受け付け設定を表すクラス.
 *
 * @property audioFormat 音声フォーマット
 * @property application アプリ
 * @property device デバイス
 * @property recognizerConf 認識設定
 * @constructor コンストラクタ
 */
internal class Config(
    val audioFormat: AudioFormat,
    val application: Application? = null,
    val device: Device? = null,
    val recognizerConf: RecognizerConf? = null,
) {

    /**
     * JSONオブジェクトに変換して取得する. 
     *
     * @return JSONオブジェクト
     */
    fun toJson(): JSONObject = JSONObject().apply {
        // Only audioFormat is always written. Null sections are omitted, but a present section
        // whose fields are all null is still sent as an empty object.
        put("audioFormat", audioFormat.toJson())
        putOpt("application", application?.toJson())
        putOpt("device", device?.toJson())
        putOpt("recognizerConf", recognizerConf?.toJson())
    }
}
