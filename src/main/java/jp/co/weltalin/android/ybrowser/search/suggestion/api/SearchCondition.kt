/*
 * Collects suggestion-search state (chosen suggestion index, first origin code, search type,
 * auto-applied flag, rank) and carries it to a search URL through an Intent. Callers set fields on
 * one instance, then call writeToIntent, which stores each value under its ExtraKey name.
 * buildSearchUrl later reads those same names back from the Intent and passes them to
 * SearchUrlBuilder. TS is computed at write time, so it measures the time from construction to
 * writeToIntent.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion.api

import android.content.Context
import android.content.Intent

import jp.co.weltalin.android.ybrowser.search.SearchUrlBuilder

class SearchCondition {
    /**
     * -1 means no suggestion was picked, and buildSearchUrl uses the same -1 as its default when
     * AQ is absent.
     */
    private var actionQuery: Int = -1
    /**
     * The NUL char means unset, and setOriginalQuery keys its first-write rule off it.
     */
    private var originalQuery: Char = '\u0000'
    private var searchType: Char = '\u0000'
    private var autoApplied = false
    private var ranking = 0
    /**
     * Captured once in init, and elapsedMillis measures from here.
     */
    private val startTime: Long

    private enum class ExtraKey {
        /**
         * アクション。サジェストを選択して検索した場合は返された index (0-)
         *
         * サジェストから検索した場合: インデックス (0-)
         * それ以外の場合: -1
         */
        AQ,
        /**
         * オリジンクエリ。最初に設定された値のみ保持する。
         */
        OQ,
        /**
         * 検索種類
         */
        AT,
        /**
         * markAutoApplied で立てられるフラグ
         */
        AA,
        /**
         * 生成されてから Intent に書き込まれるまでの経過時間 (ミリ秒)
         */
        TS,
        /**
         * 順位
         */
        RKF
    }

    init {
        startTime = System.currentTimeMillis()
    }

    fun elapsedMillis(): Int {
        // The Long difference is narrowed to Int to match the getIntExtra read of TS in
        // buildSearchUrl.
        return (System.currentTimeMillis() - startTime).toInt()
    }

    fun writeToIntent(intent: Intent) {
        intent.putExtra(ExtraKey.AQ.name, actionQuery)
        intent.putExtra(ExtraKey.OQ.name, originalQuery)
        intent.putExtra(ExtraKey.AT.name, searchType)
        intent.putExtra(ExtraKey.AA.name, autoApplied)
        // Elapsed time is taken at the moment of writing, so a later writeToIntent call yields a
        // larger TS.
        intent.putExtra(ExtraKey.TS.name, elapsedMillis())
        intent.putExtra(ExtraKey.RKF.name, ranking)
    }

    /**
     * アクションクエリ index を設定する
     *
     * @param index サジェストの index
     */
    fun setActionQuery(index: Int) {
        actionQuery = index
    }

    fun setSearchType(type: Char) {
        searchType = type
    }

    /**
     * 初回の値のみ設定する。一度設定されたら何度呼んでも変わらない
     * ただし、'\u0000' を渡した場合は値をリセットする
     */
    fun setOriginalQuery(query: Char) {
        // Example: setting 'a' and then 'b' keeps 'a'. Passing NUL clears it, and after that 'b'
        // would stick.
        if (query.toInt() == 0) {
            originalQuery = query
        } else if (originalQuery.toInt() == 0) {
            originalQuery = query
        }
    }

    fun setRanking(ranking: Int) {
        this.ranking = ranking
    }

    fun markAutoApplied() {
        autoApplied = true
    }

    companion object {
        fun buildSearchUrl(
            context: Context,
            intent: Intent, baseUrl: String
        ): String {
            return SearchUrlBuilder(context).apply {
                setBaseUrl(baseUrl)
                setFrSource(intent.getStringExtra("EXTRA_FR"))
                // These defaults mirror the field defaults, so an Intent without these extras
                // gives the same values as an untouched SearchCondition.
                setSuggestionIndex(intent.getIntExtra(ExtraKey.AQ.name, -1))
                setAtCode(intent.getCharExtra(ExtraKey.AT.name, 0.toChar()))
                setAaFlag(intent.getBooleanExtra(ExtraKey.AA.name, false))
                setTimestamp(intent.getIntExtra(ExtraKey.TS.name, 0))
                setSuggestionEnabled(true)
                intent.getStringExtra("EXTRA_SEARCH")?.let { setQuery(it) }
                // RKF is passed only when the extra is present, unlike AQ, AT, AA and TS, which
                // always fall back to a default.
                if (intent.hasExtra(ExtraKey.RKF.name)) setRankFeedback(intent.getIntExtra(ExtraKey.RKF.name, 0))
            }.build()
        }
    }
}
