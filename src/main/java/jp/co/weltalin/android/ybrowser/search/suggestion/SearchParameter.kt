/*
 * Marker type for what a suggestion carries into a search; it declares no members.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

interface SearchParameter
