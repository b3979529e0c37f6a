/*
 * Contract for one suggestion entry: its payload, emptiness, sameness test and row type.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

interface SuggestItem {
    val payload: SuggestionPayload
    val isEmpty: Boolean
    fun isSameAs(item: SuggestItem): Boolean
    val viewType: SuggestionItemViewType
}
