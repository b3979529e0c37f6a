/*
 * Holds the word, icon resource id and optional bitmap that a query suggestion row shows.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

import android.graphics.Bitmap

data class QueryDisplayParameter(
    val word: String,
    val icon: Int,
    val favicon: Bitmap? = null
) : SuggestionDisplayParameter
