/*
 * Reduces a collection to a new list in input order, judging sameness with each item's own
 * isSameAs.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion

class SuggestionDeduplicator {
    // Keeps the first of items that are the same and drops empty ones.
    fun deduplicate(list: Collection<SuggestItem>): List<SuggestItem> {
        val arrayList: MutableList<SuggestItem> = ArrayList()
        for (j in list) {
            if (!arrayList.isEmpty()) {
                // Asks each kept item whether it matches the new one, so the cost grows with the
                // kept count; [a, b, a, empty] yields [a, b].
                val z = arrayList.stream().anyMatch { i: SuggestItem ->
                    i.isSameAs(
                        j
                    )
                }
                if (z) {
                    continue
                }
            }
            if (j.isEmpty) {
                continue
            }
            arrayList.add(j)
        }
        return arrayList
    }
}
