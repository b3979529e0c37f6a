/*
 * Maps a similarity score digit from 0 to 9 to a pair of drawables, one plain and one blurred.
 * getDrawableRes falls back to SCORE_5 for any number without a matching entry, and
 * getRandomDrawableRes picks an entry at random.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person

import jp.co.weltalin.android.ybrowser.R

/**
 * 類似度の画像リソース
 */
enum class SimilarPersonRateImageResource(
    val imageRes: Int,
    val blurRes: Int,
    val num: Int
) {
    /**
     * Each num equals the entry's ordinal, so the entries stay in order from 0 to 9.
     */
    SCORE_0(R.drawable.img_similar_score_0, R.drawable.img_similar_score_blur_0, 0),
    SCORE_1(R.drawable.img_similar_score_1, R.drawable.img_similar_score_blur_1, 1),
    SCORE_2(R.drawable.img_similar_score_2, R.drawable.img_similar_score_blur_2, 2),
    SCORE_3(R.drawable.img_similar_score_3, R.drawable.img_similar_score_blur_3, 3),
    SCORE_4(R.drawable.img_similar_score_4, R.drawable.img_similar_score_blur_4, 4),
    SCORE_5(R.drawable.img_similar_score_5, R.drawable.img_similar_score_blur_5, 5),
    SCORE_6(R.drawable.img_similar_score_6, R.drawable.img_similar_score_blur_6, 6),
    SCORE_7(R.drawable.img_similar_score_7, R.drawable.img_similar_score_blur_7, 7),
    SCORE_8(R.drawable.img_similar_score_8, R.drawable.img_similar_score_blur_8, 8),
    SCORE_9(R.drawable.img_similar_score_9, R.drawable.img_similar_score_blur_9, 9);

    companion object {
        /**
         * Searches the entries for one whose num equals number, so 7 gives SCORE_7, while 12 or -1
         * match nothing and give SCORE_5.
         */
        fun getDrawableRes(number: Int): SimilarPersonRateImageResource {
            return values().firstOrNull { it.num == number }
                ?: MIN_SIMILAR_SCORE_RES
        }

        // スコアに一致する要素が無い場合に使うリソース
        private val MIN_SIMILAR_SCORE_RES = SCORE_5
        // 類似度スコアの下限
        const val MIN_SIMILAR_SCORE = 50

        /**
         * Each of the ten entries is equally likely.
         */
        fun getRandomDrawableRes(): SimilarPersonRateImageResource {
            return values().random()
        }
    }
}
