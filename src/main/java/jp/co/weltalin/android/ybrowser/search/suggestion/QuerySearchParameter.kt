/*
 * Carries a query suggestion's word together with its ultParam and at values.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

data class QuerySearchParameter(
    val word: String,
    val ultParam: String,
    val at: Char
) : SearchParameter
