/*
 * Selects, from a fixed table of string-resource triples, the entries whose display text occurs in
 * a given sentence. Each entry pairs a display word with a search word and may name an ignore
 * word. getList resolves these through the Context and drops any entry whose ignore text also
 * occurs in the sentence. Four entries name the next entry's display word as their ignore word, so
 * when both texts appear only the later entry is returned.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark

import android.content.Context
import androidx.annotation.StringRes
import jp.co.weltalin.android.ybrowser.R

data class WashingMarkHighLightWord(
    @StringRes val displayWordId: Int,
    @StringRes val searchWordId: Int,
    @StringRes val ignoreWordId: Int? = null
) {
    companion object {
        /**
         * Rebuilt on every getList call; nothing is cached between calls.
         */
        private fun createAllList(): List<WashingMarkHighLightWord> {
            return listOf(
                WashingMarkHighLightWord(R.string.washing_message_highlight_1, R.string.washing_message_search_1, R.string.washing_message_highlight_2),
                WashingMarkHighLightWord(R.string.washing_message_highlight_2, R.string.washing_message_search_2),
                WashingMarkHighLightWord(R.string.washing_message_highlight_3, R.string.washing_message_search_3),
                WashingMarkHighLightWord(R.string.washing_message_highlight_4, R.string.washing_message_search_4),
                WashingMarkHighLightWord(R.string.washing_message_highlight_5, R.string.washing_message_search_5, R.string.washing_message_highlight_6),
                WashingMarkHighLightWord(R.string.washing_message_highlight_6, R.string.washing_message_search_6),
                WashingMarkHighLightWord(R.string.washing_message_highlight_7, R.string.washing_message_search_7, R.string.washing_message_highlight_8),
                WashingMarkHighLightWord(R.string.washing_message_highlight_8, R.string.washing_message_search_8),
                WashingMarkHighLightWord(R.string.washing_message_highlight_9, R.string.washing_message_search_9, R.string.washing_message_highlight_10),
                WashingMarkHighLightWord(R.string.washing_message_highlight_10, R.string.washing_message_search_10),
                WashingMarkHighLightWord(R.string.washing_message_highlight_11, R.string.washing_message_search_11),
                WashingMarkHighLightWord(R.string.washing_message_highlight_12, R.string.washing_message_search_12),
                WashingMarkHighLightWord(R.string.washing_message_highlight_13, R.string.washing_message_search_13),
                WashingMarkHighLightWord(R.string.washing_message_highlight_14, R.string.washing_message_search_14)
            )
        }

        fun getList(context: Context, sentence: String): List<WashingMarkHighLightWord> {
            // The result keeps table order. Example: a sentence containing the texts of
            // highlight_1 and highlight_2 keeps only entry 2, because entry 1 fails the second
            // filter. An entry with a null ignoreWordId returns true from the lambda and is kept.
            return createAllList().filter { sentence.contains(context.getString(it.displayWordId)) }.filter { !sentence.contains(context.getString(it.ignoreWordId ?: return@filter true)) }
        }
    }
}
