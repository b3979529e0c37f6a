/*
 * Holds a site suggestion's word and url; only the url can be read from outside.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

class SiteSearchParameter internal constructor(private val word: String, val url: String) :
    SearchParameter
