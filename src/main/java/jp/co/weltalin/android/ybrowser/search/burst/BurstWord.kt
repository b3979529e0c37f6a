/*
 * A trending term and its link; BurstWordLoader leaves url empty.
 */
package jp.co.weltalin.android.ybrowser.search.burst

data class BurstWord(val word: String, val url: String)
