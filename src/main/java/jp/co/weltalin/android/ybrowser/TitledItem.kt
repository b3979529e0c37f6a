package jp.co.weltalin.android.ybrowser

/**
 * タイトル付きのアイテム。
 */
interface TitledItem {
    /** タイトル。 */
    val title: String

    /** URL。 */
    val url: String
}
