/*
 * Passes an item only if its search parameter is a query parameter whose word contains the typed
 * text, case-sensitively: typed "ko" keeps "kotlin" but drops "Kotlin" and every site item.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

internal class SearchWordFilter(private val searchWord: String) : (SuggestItem) -> Boolean {
    override fun invoke(item: SuggestItem): Boolean {
        val searchParameter = item.payload.searchParameter
        val word = if (searchParameter as? QuerySearchParameter != null) {
            (searchParameter as? QuerySearchParameter)!!.word
        } else {
            return false
        }
        return if (word != null) word.contains(searchWord) else false
    }
}
