/*
 * Splits a search query into terms for find-in-page: quoted phrases come first, then the remaining
 * words, minus exclusions, operators and blanks. For example, foo "bar baz" -qux site:x.com (a OR
 * b) gives ["bar baz", "foo", "a", "b"].
 */
package jp.co.weltalin.android.ybrowser.util

object FindInPageUtils {
    fun createFindInPageQueryList(searchQuery: String): List<String> {
        val queryList = mutableListOf<String>()

        // "" で囲まれている語
        val regex = """"([^"]*)"""".toRegex()

        // regexを使用して "" で囲まれている語をさきに検索対象に追加
        regex.findAll(searchQuery)
            .map { it.groups[1]?.value }
            .forEach {
                // An empty pair of quotes yields an empty group and is skipped. Duplicate phrases
                // are kept.
                if (it.isNullOrEmpty().not()) queryList += it!!
            }
        // "" で囲まれている語と()を取り除く
        val removeUrIQuery = searchQuery.replace(regex, "")
            .replace("(", "")
            .replace(")", "")

        // 全角/半角空白で区切る
        removeUrIQuery.split("""\s|　""".toRegex()).forEach {
            // -がつく語は除外
            if (it.startsWith("-") ||
                // site, before, afterは除外
                it.startsWith("site:") ||
                it.startsWith("before:") ||
                it.startsWith("after:") ||
                // ORは除外
                (it == "OR") ||
                // 空白の場合は除外
                it.isBlank()
            ) {
                // Acts like continue and skips only this word. Consecutive spaces produce empty
                // strings, which the isBlank check drops.
                return@forEach
            }
            queryList.add(it)
        }
        // Returns a read-only copy of the list.
        return queryList.toList()
    }
}
