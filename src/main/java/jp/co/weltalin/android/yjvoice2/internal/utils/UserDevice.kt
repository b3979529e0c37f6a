package jp.co.weltalin.android.yjvoice2.internal.utils

/**
 * ユーザのデバイス情報を提供するインタフェースクラス。
 */
interface UserDevice {
    /**
     * OSのバージョン。
     */
    val osVersion: String

    /**
     * デバイスの名前。
     */
    val name: String

    /**
     * アクセス回線種別 [AccessLine] 。
     */
    val accessLine: AccessLine

    /**
     * アクセス回線種別をまとめた列挙型。
     * @property value 回線種別を表す文字列。
     */
    enum class AccessLine(val value: String) {
        /**
         * WiFi。
         */
        @Suppress("unused") WIFI("WiFi"),
        /**
         * Cellular。
         */
        @Suppress("unused") CELLULAR("Cellular"),
        /**
         * No Connection。
         */
        @Suppress("unused") NO_CONNECTION("No Connection")
    }
}
