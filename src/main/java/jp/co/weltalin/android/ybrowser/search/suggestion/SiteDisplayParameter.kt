/*
 * Holds what a site suggestion row shows: word, url text, optional bitmap and icon id.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

import android.graphics.Bitmap

class SiteDisplayParameter(
    val word: String,
    val url: String,
    val favicon: Bitmap?,
    val icon: Int
) : SuggestionDisplayParameter
