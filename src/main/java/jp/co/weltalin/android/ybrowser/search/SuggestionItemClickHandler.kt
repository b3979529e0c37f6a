/*
 * Handles a tap on a suggestion row by the type of its search parameter. A query is set up with
 * the tapped section, written into the search box and submitted. A site opens its URL and is
 * logged as a history click through logBookmarkTypeFromModule. Any other parameter type falls
 * through the when and does nothing.
 */
package jp.co.weltalin.android.ybrowser.search

import jp.co.weltalin.android.ybrowser.search.bookmark.BookmarkModule
import jp.co.weltalin.android.ybrowser.search.suggestion.QuerySearchParameter
import jp.co.weltalin.android.ybrowser.search.suggestion.SiteSearchParameter
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestItem

class SuggestionItemClickHandler(
    private val setupSearch: (QuerySearchParameter, Int) -> Unit,
    private val activity: YJASearchActivity
) : (SuggestItem, Int) -> Unit {

    override fun invoke(suggestItem: SuggestItem, firstSection: Int) {
        val p = suggestItem.payload.searchParameter
        when (p) {
            is QuerySearchParameter -> {
                setupSearch(p, firstSection)
                getEditSearchBox(activity).setText(p.word)
                submitEditTextFromModule(activity)
            }

            is SiteSearchParameter -> {
                openUrlFromModule(activity, p.url)
                logBookmarkTypeFromModule(activity, BookmarkModule.Type.HISTORY)
            }
        }
    }
}

/** A bookmark or history row chosen from a search-screen module is logged as its type's click. */
internal fun logBookmarkTypeFromModule(activity: YJASearchActivity, type: BookmarkModule.Type) = when (type) {
    // Used as an expression, this when must cover every Type value, so adding a Type stops
    // compilation until it is handled here.
    BookmarkModule.Type.BOOKMARK -> getLogger(activity).sendBookmarkClick()
    BookmarkModule.Type.HISTORY -> getLogger(activity).sendBookmarkHistoryClick()
}
