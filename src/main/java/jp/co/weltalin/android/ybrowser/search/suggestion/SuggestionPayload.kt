/*
 * Pairs what a suggestion shows with what it carries into a search.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

interface SuggestionPayload {
    val displayParameter: SuggestionDisplayParameter
    val searchParameter: SearchParameter
}
