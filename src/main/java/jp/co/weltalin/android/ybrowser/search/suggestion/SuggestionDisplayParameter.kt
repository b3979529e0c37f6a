/*
 * Marker type for what a suggestion row displays; it declares no members.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

interface SuggestionDisplayParameter
