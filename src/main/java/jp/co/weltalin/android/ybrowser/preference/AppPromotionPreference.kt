/*
 * Decides when to show an in-app promotion, keeping all state in InternalPreferenceStore. The
 * promotion count is the optimization counter minus a stored start point. shouldShowIntro is true
 * when the last ID fetch is over a day old, or when a Threshold is reached and not yet marked.
 * markIntroduced flags one reached threshold, and onBuzzIdReceived with a new ID moves the start
 * point and clears every flag.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import java.util.concurrent.TimeUnit

/**
 * アプリ内の広告表示ルールを統合管理するクラス。
 *
 * 広告表示の閾値やタイミング、表示済みフラグなどを管理し、
 * 表示すべきか否かの判断を行う。
 *
 */
class AppPromotionPreference(context: Context) {

    // InternalPreferenceStore を使って、部分ごとの責務に対応したキーを使い分けてアクセスしていく。
    private val preference = InternalPreferenceStore(context)

    /**
     * 広告紹介開始から現在までの最適化回数を取得。
     */
    private val countSinceIntroStart: Int
        get() {
            val optimizeCount = preference.getInt(Key.Internal.OPTIMIZE_COUNT_INT, 0)
            val introduceCountStart = preference.getInt(Key.Internal.BUZZ_INTRODUCE_COUNT_START_INT, 0)
            // Both values default to 0, so with nothing stored the count equals the raw
            // optimization count; e.g. 12 optimizations with a start of 7 give 5, which reaches
            // FIRST.
            return optimizeCount - introduceCountStart
        }

    /**
     * 最後のBuzz IDが取得された時刻を取得。
     */
    private val lastFetchTime: Long
        get() = preference.getLong(Key.Internal.BUZZ_INTRODUCE_LAST_FETCH_TIME_LONG, 0)

    /**
     * 最後に取得したBuzz IDを取得。
     */
    private val lastId: String
        get() = preference.getString(Key.Internal.BUZZ_INTRODUCE_LAST_ID_STRING, "")

    /**
     * 最適化回数が未紹介の閾値に達しているか判定。
     */
    fun isThresholdReached(): Boolean =
            Threshold.hasReached(preference, countSinceIntroStart)

    /**
     * IDのフェッチが必要か（24時間以上経過しているか）を判定。
     */
    private fun shouldFetch(): Boolean {
        val current = System.currentTimeMillis()
        val lastFetch = lastFetchTime
        val difference = current - lastFetch
        // The test is strictly greater than one day; with no fetch time stored the default 0 makes
        // the difference the whole epoch time, so the first call asks for a fetch.
        return difference > ONE_DAY_MILLIS
    }

    /**
     * 取得したBuzz IDを保存。
     */
    private fun saveLastId(id: String) {
        preference.putString(Key.Internal.BUZZ_INTRODUCE_LAST_ID_STRING, id)
    }

    /**
     * 紹介回数の起点を、現在の最適化回数の1つ前に設定。
     */
    private fun decrementIntroduceCountStart() {
        val optimizeCount = preference.getInt(Key.Internal.OPTIMIZE_COUNT_INT, 0)
        // Setting the start to the count minus 1 makes countSinceIntroStart equal 1 right after a
        // new ID, so FIRST at 5 is reached after 4 more increments.
        preference.putInt(Key.Internal.BUZZ_INTRODUCE_COUNT_START_INT, optimizeCount - 1)
    }

    /**
     * 最終フェッチ時刻を現在時刻に更新。
     */
    private fun saveLastFetchTime() {
        preference.putLong(Key.Internal.BUZZ_INTRODUCE_LAST_FETCH_TIME_LONG, System.currentTimeMillis())
    }

    /**
     * 紹介済みの最も大きい閾値を取得。
     */
    fun getIntroducedThreshold(): String {
        // Checks run from highest to lowest, so the largest marked threshold wins even when lower
        // flags are also set.
        return when {
            Threshold.THIRD.isIntroduced(preference) -> "3"
            Threshold.SECOND.isIntroduced(preference) -> "2"
            Threshold.FIRST.isIntroduced(preference) -> "1"
            else -> "0"
        }
    }

    /**
     * 最適化回数をインクリメントする。
     */
    fun incrementOptimizeCount() {
        val count = preference.getInt(Key.Internal.OPTIMIZE_COUNT_INT, 0)
        preference.putInt(Key.Internal.OPTIMIZE_COUNT_INT, count + 1)
    }

    /**
     * 現在条件を満たす閾値に応じて、紹介済みとしてマークする。
     */
    fun markIntroduced() {
        // findReached scans FIRST, SECOND and THIRD in order, so each call flags only the lowest
        // unmarked reached threshold; e.g. at count 25 with none marked, FIRST is marked and
        // SECOND stays reached until the next call.
        Threshold.findReached(preference, countSinceIntroStart)?.setIntroduced(preference)
    }

    /**
     * 最新の広告IDを受け取った際に、状態を初期化する。
     */
    fun onBuzzIdReceived(id: String) {
        // The fetch time is saved even when the ID is unchanged, which restarts the one-day wait
        // in shouldFetch.
        saveLastFetchTime()

        // 取得したIDが前回のものと一致すれば、変更なし。
        if (id == lastId) {
            return
        }

        // 取得したIDが前回のものと異なっていた場合は、紹介回数の起点を調整し、
        // 各閾値に紐づく introduced フラグをリセットする。
        saveLastId(id)
        decrementIntroduceCountStart()
        Threshold.clearAll(preference)
    }

    /**
     * 広告を表示すべきタイミングか否かを判定。
     * @return 表示すべきであれば true。
     */
    fun shouldShowIntro(): Boolean {
        // 前回の取得から1日以上経過している場合は、最初に取得を促すようにする。
        if (shouldFetch()) {
            return true
        }

        // そのうえで、閾値を超えたタイミングで提示し、未表示であれば true。
        return Threshold.hasReached(preference, countSinceIntroStart)
    }

    private enum class Threshold(private val threshold: Int, private val key: Key.Internal) {

        // 5回目の最適化
        FIRST(5, Key.Internal.MARK_AT_THE_5TH_OPTIMIZATION_TIME_BOOLEAN),

        // 20回目の最適化
        SECOND(20, Key.Internal.MARK_AT_THE_20TH_OPTIMIZATION_TIME_BOOLEAN),

        // 30回目以上の最適化
        THIRD(30, Key.Internal.MARK_AT_THE_30TH_OPTIMIZATION_TIME_BOOLEAN);

        fun clearIntroduced(preference: InternalPreferenceStore) {
            preference.remove(key)
        }

        fun isIntroduced(preference: InternalPreferenceStore): Boolean {
            return preference.getBoolean(key, false)
        }

        fun reached(preference: InternalPreferenceStore, countSinceIntroStart: Int): Boolean {
            // A threshold counts as reached only while its flag is unset, so once marked it stops
            // triggering until clearAll removes the flag.
            return countSinceIntroStart >= threshold && !isIntroduced(preference)
        }

        fun setIntroduced(preference: InternalPreferenceStore) {
            preference.putBoolean(key, true)
        }

        companion object {

            fun clearAll(preference: InternalPreferenceStore) {
                values().forEach {
                    it.clearIntroduced(preference)
                }
            }

            fun findReached(preference: InternalPreferenceStore, count: Int): Threshold? {
                for (t in values()) {
                    if (t.reached(preference, count)) {
                        return t
                    }
                }
                return null
            }

            fun hasReached(preference: InternalPreferenceStore, count: Int): Boolean {
                return findReached(preference, count) != null
            }

        }

    }

    companion object {

        private val ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1)

    }

}
