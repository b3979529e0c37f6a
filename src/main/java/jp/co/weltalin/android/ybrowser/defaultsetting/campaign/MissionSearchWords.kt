/*
 * Fixed search words for the search mission, each paired with a position string.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

enum class MissionSearchWords(val word: String, val pos: String) {
    RECIPE("レシピ", "0"),
    LUNCH("新宿　ランチ", "1"),
    BURST("今週の急上昇ワード", "2"),
    TODAY("今日は何の日", "3");

    /**
     * An empty companion, so extension functions can be declared on MissionSearchWords itself.
     */
    companion object {}
}
