package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.config

import jp.co.weltalin.android.yjvoice2.recognizer.config.RecognizeDomain
import jp.co.weltalin.android.yjvoice2.recognizer.config.TextNormalizer
import org.json.JSONArray
import org.json.JSONObject

/**
 * 認識設定を表すクラス.
 *
 * @property domain 認識ドメインの種別
 * @property partialDecoding 途中認識結果を返す場合true
 * @property nBestSize 認識結果のN-Bestのサイズ
 * @property textNormalizer テキストの正規化設定
 * @property profanityFilter 不適切な単語をマスクする場合true
 * @property optInLogging OPT-INを送る場合true
 * @property startTimeOffset 音声区間の開始マージン(ms)
 * @property wakewordStartTime wake wordの開始時間(sec)
 * @property wakewordEndTime wake wordの終了時間(sec)
 * @property wakewordEndMargin wake wordの開始時間または終了時間+xx.xx秒を音声認識の開始位置とする(sec)
 * @property outputDetail 補足情報を含む場合true
 * @property outputRaw Speech API のレスポンスの編集前の情報を含む場合true
 * @property userDic ユーザ辞書
 * @property extraParams extraParams
 * @constructor コンストラクタ
 */
internal class RecognizerConf(
    val domain: RecognizeDomain? = null,
    val partialDecoding: Boolean? = null,
    val nBestSize: Int? = null,
    val textNormalizer: TextNormalizer? = null,
    val profanityFilter: Boolean? = null,
    val optInLogging: Boolean? = null,
    val startTimeOffset: Int? = null,
    val wakewordStartTime: Int? = null,
    val wakewordEndTime: Int? = null,
    val wakewordEndMargin: Int? = null,
    val outputDetail: Boolean? = null,
    val outputRaw: Boolean? = null,
    val userDic: List<Pair<String, String>>? = null,
    val extraParams: String? = null,
) {

    /**
     * JSONオブジェクトに変換して取得する. 
     *
     * @return JSONオブジェクト
     */
    fun toJson(): JSONObject = JSONObject().apply {
        // The domain is sent by its name, while the text normalizer is sent by its value.
        putOpt("domain", domain?.name)
        // Null settings are left out of the JSON entirely rather than sent as null.
        putOpt("partialDecoding", partialDecoding)
        putOpt("nBestSize", nBestSize)
        putOpt("textNormalizer", textNormalizer?.value)
        putOpt("profanityFilter", profanityFilter)
        putOpt("optInLogging", optInLogging)
        putOpt("startTimeOffset", startTimeOffset)
        putOpt("wakewordStartTime", wakewordStartTime)
        putOpt("wakewordEndTime", wakewordEndTime)
        putOpt("wakewordEndMargin", wakewordEndMargin)
        putOpt("outputDetail", outputDetail)
        putOpt("outputRaw", outputRaw)
        // An empty user dictionary is still sent as [], unlike null, which omits the key.
        putOpt("userDic", userDic?.let { toJsonArray(it) })
        // extraParams is written as a plain string, not parsed into nested JSON.
        putOpt("extraParams", extraParams)
    }

    companion object {

        /**
         * 指定した[userDic]からJSON配列オブジェクトを生成して取得する.
         *
         * @param userDic ユーザ辞書
         * @return JSON配列オブジェクト
         */
        internal fun toJsonArray(userDic: List<Pair<String, String>>): JSONArray = JSONArray().apply {
            // Each entry becomes its own one-key object, keeping order and duplicates:
            // [("a","b"),("a","c")] gives [{"a":"b"},{"a":"c"}].
            userDic.map { (key, value) -> JSONObject().putOpt(key, value) }
                .forEach(::put)
        }
    }
}
