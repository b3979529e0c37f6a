/*
 * Reads the area-check result code from an HTTP header: parse looks up headerKey and passes its
 * value to parseValue, which turns it into an Int or an AreaType fallback.
 */
package app.headers

import jp.co.weltalin.android.yrequiredcondition.valrivel.AreaType
import okhttp3.Headers

/**
 * 地域判定サーバーから返却された値をパースするパーサー
 */
class ChihayaResultParser {
    private val headerKey: String
    private val resultKey: String

    /**
     * インスタンスを生成します.
     *
     * @param headerKey ヘッダーに含まれている保存済みの地域判定結果のkey.
     * @param resultKey ヘッダーの値に含まるe前回判定結果のkey
     */
    constructor(headerKey: String = "X-Z-Chihaya", resultKey: String = "r=") {
        this.headerKey = headerKey
        this.resultKey = resultKey
    }

    /**
     * HTTPヘッダーから地域判定サーバーから返却された値を取得します.
     *
     * @param headers HTTPのヘッダー
     * @return 地域判定サーバーから返却された値
     */
    fun parse(headers: Headers): Int {
        val value: String? = headers.get(headerKey)
        return parseValue(value)
    }

    /**
     * 値から地域判定サーバーから返却された値を取得します.
     *
     * @param value 値
     * @return 地域判定サーバーから返却された値
     */
    fun parseValue(value: String?): Int {
        // A missing header yields AVAILABLE, not UNKNOWN.
        if (value == null) {
            return AreaType.AVAILABLE.value
        }
        if (!matchesResult(value)) {
            return AreaType.UNKNOWN.value
        }
        // With the default key, "r=12" becomes 12; digits too large for Int, as in
        // "r=99999999999", fall back to UNKNOWN.
        return value.replace(resultKey, "").toIntOrNull() ?: AreaType.UNKNOWN.value
    }

    fun matchesResult(value: String): Boolean {
        // matches() needs the whole value to fit, so "r=12x" or "xr=12" fail.
        val pattern = "$resultKey[\\d]+$"
        return value.matches(pattern.toRegex())
    }

    companion object
}
