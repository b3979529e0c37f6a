/*
 * Reads a query parameter from a link by comparing the link's fragment with the fragment of the
 * page URI given at construction.
 */
package jp.co.weltalin.android.ybrowser.util

import android.net.Uri

class UriFragmentParser(uriString: String, val title: String?, private val queryKey: String) {

    private val uri = Uri.parse(uriString)

    private fun nullIfEmpty(value: String?): String? = if (value.isNullOrEmpty()) null else value

    /**
     * 指定のクエリパラメータを抽出します。
     * パラメータはフラグメントに含まれ、
     * またフラグメントはハッシュで分割されているものにも対応しています。
     *
     * - `#!/home?q=AAA`
     * - `#q=AAA`
     *
     * @param strUrl 抽出元URL
     * @return 抽出されたQueryParam
     */
    fun extractQueryParam(strUrl: String?): String? {
        if (UrlUtils.isExternalSearchUrl(strUrl, uri)) {
            return null
        }

        // 抽出元URL
        val hrefUri = if (strUrl != null) Uri.parse(strUrl) else null

        // 抽出元URLのフラグメント
        val hrefFragment = hrefUri?.fragment

        // 比較元（リンク）となるURLフラグメント
        val orgFragment = uri.fragment

        // When both fragments are present, the link's fragment must begin with the page's
        // fragment. Otherwise the link's ordinary query is read.
        return if (orgFragment != null && hrefFragment != null) {
            if (!hrefFragment.startsWith(orgFragment)) {
                null
            } else {
                // The text after a second # is taken; without one, indexOf returns -1 and the
                // whole fragment is used. For example, with page #!/home, link #!/home?q=AAA and
                // key q, the method parses !/home?q=AAA and returns AAA.
                val hrefQuery = hrefFragment.substring(hrefFragment.indexOf('#') + 1)
                if (hrefQuery.isNotEmpty()) {
                    val hrefQueryUri = Uri.parse(hrefQuery)
                    nullIfEmpty(hrefQueryUri.getQueryParameter(queryKey))
                } else {
                    null
                }
            }
        } else {
            nullIfEmpty(hrefUri?.getQueryParameter(queryKey))
        }
    }
}
