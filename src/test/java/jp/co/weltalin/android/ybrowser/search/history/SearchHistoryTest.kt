/*
 * Exercises SearchHistory through the Robolectric application context. It checks that a repeated
 * word is stored once, that only the newest 100 are kept, that removal works, and that nothing is
 * stored while saving is off. words reads the stored entries and unwraps each payload's query
 * word. The After method turns saving back on, so the switch-off does not carry into other tests.
 */
package jp.co.weltalin.android.ybrowser.search.history

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search.suggestion.QuerySuggestion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchHistoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The cast throws ClassCastException if an entry's payload is not a QuerySuggestion.
     */
    private fun words() = SearchHistory.getWords(context).map { (it.payload as QuerySuggestion).searchParameter.word }

    @org.junit.After
    fun saveAgain() = AppPreferences(context).setSaveSearchHistoryEnabled(true)

    @Test
    fun historyListsAWordSearchedTwiceOnceKeepsTheNewestHundredAndNothingWhileSavingIsOff() {
        listOf("a", "b", "a").forEach { SearchHistory.addWord(context, it) }
        // Sorted so that this check ignores order, which the later checks cover.
        assertEquals(listOf("a", "b"), words().sorted())

        (0..100).forEach { SearchHistory.addWord(context, "w$it") }
        assertEquals(100, words().size)
        assertEquals("w100", words().first())
        assertTrue("w0" !in words())

        SearchHistory.removeWord(context, "w100")
        assertEquals("w99", words().first())

        AppPreferences(context).setSaveSearchHistoryEnabled(false)
        // Added while saving is off, so the word must not appear.
        SearchHistory.addWord(context, "secret")
        assertTrue("secret" !in words())
    }
}
