package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.config

import jp.co.weltalin.android.yjvoice2.recognizer.vo.Codec
import jp.co.weltalin.android.yjvoice2.recognizer.vo.SampleRate
import org.json.JSONObject

/**
 * 音声の設定を表すクラス.
 *
 * @property codec コーデック
 * @property sampleRate サンプルレート
 * @property channels チャンネル数
 * @constructor コンストラクタ
 */
internal class AudioFormat(
    val codec: Codec,
    val sampleRate: SampleRate,
    val channels: Int? = null,
) {

    /**
     * JSONオブジェクトに変換して取得する. 
     *
     * @return JSONオブジェクト
     */
    fun toJson(): JSONObject = JSONObject().apply {
        // Codec and sample rate are always written; channels is left out when null rather than
        // sent as JSON null.
        put("codec", codec.value)
        put("sampleRate", sampleRate.value)
        putOpt("channels", channels)
    }
}
