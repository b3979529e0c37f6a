/*
 * Builds the confirmation-screen rows: one row per category of the selected mark type, each paired
 * with the matching mark or with null. createList starts from marks already chosen.
 * createListByApiResult first maps recognition results to marks, then picks whichever type has
 * more detected categories, and builds the same rows for that type.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data

/**
 * 確認画面アイテムクラス
 * 該当するマークがないカテゴリはmarkがnullになる
 */
data class WashingMarkConfirmItem(
    val category: WashingMark.Category,
    val mark: WashingMark?
) {
    companion object {
        fun create(washingMark: WashingMark): WashingMarkConfirmItem {
            return WashingMarkConfirmItem(washingMark.category, washingMark)
        }

        fun createList(selectedType: WashingMark.Type, list: List<WashingMark>): List<WashingMarkConfirmItem> {
            //選択中のタイプのCATEGORYのみリストにする
            return WashingMark.Category.values().filter { it.type == selectedType }.map { category ->
                val item = list.find { it.category == category }
                WashingMarkConfirmItem(category, item)
            }
        }

        fun createListByApiResult(apiResult: WashingMarkApiResult): List<WashingMarkConfirmItem> {
            // Only a null results list gives an empty list; an empty results list still gives one
            // row per NEW category, each with a null mark.
            return apiResult.results?.run {
                // Sorting by descending reliability before distinctBy means each category keeps
                // its most reliable mark. Symbols for which WashingMark.findById returns null are
                // dropped.
                val result = sortedByDescending { it.reliability }
                    .mapNotNull { it.symbol
                        .run { WashingMark.findById(this) }
                    }
                    .distinctBy { it.category }
                    .groupBy { it.category.type }

                val newCategories = result[WashingMark.Type.NEW]?.toList() ?: emptyList()
                val oldCategories = result[WashingMark.Type.OLD]?.toList() ?: emptyList()

                // 本数多い方を選択状態にする
                val selectedType = if (newCategories.size < oldCategories.size) WashingMark.Type.OLD else WashingMark.Type.NEW
                // A tie goes to NEW: with 2 new and 2 old categories, 2 < 2 is false, so NEW is
                // selected. With no categories detected at all, NEW is chosen too.
                val selectedCategories = result[selectedType]?.toList() ?: emptyList()

                WashingMark.Category.values().filter { it.type == selectedType }.map { category ->
                    val item = selectedCategories.find { it.category == category }
                    WashingMarkConfirmItem(category, item)
                }
            } ?: emptyList()
        }
    }
}
