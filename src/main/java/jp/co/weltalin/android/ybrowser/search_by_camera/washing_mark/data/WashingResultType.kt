/*
 * Classifies a list of washing marks into one of three outcomes, each carrying an image resource
 * and an identifier string. find applies the WashingMark predicates in priority order. The main
 * and other category lists choose, per outcome and mark type, which categories are shown in each
 * group; MACHINE and HAND_WASHING always share the same lists.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMark.Category.*

/**
 * 診断結果パターンクラス
 */
enum class WashingResultType(val imageResId: Int, val uiid: String) {
    MACHINE(R.drawable.img_can_use_machine, "machine_washable"), // 洗濯機で洗える
    HAND_WASHING(R.drawable.img_can_hand_washing, "hand_washable"), // 手洗い推奨
    NG(R.drawable.img_cannot_wash_in_home, "not_washable") // 家庭洗濯はNG
    ;

    //洗えるかどうか
    fun canWash(): Boolean = this == MACHINE || this == HAND_WASHING

    //メインのカテゴリ
    fun getMainCategories(type: WashingMark.Type): List<WashingMark.Category> {
        // For each outcome and type, the main and other lists have no category in common. For NEW,
        // the two lists together hold seven categories, and for OLD they hold six.
        return when (type) {
            WashingMark.Type.NEW -> {
                when (this) {
                    MACHINE, HAND_WASHING -> listOf(WASH_NEW, BLEACH_NEW, MACHINE_DRY, NATUREL_DRY)
                    NG -> listOf(WASH_NEW, DRY_NEW, WET, IRON_NEW)
                }
            }
            WashingMark.Type.OLD -> {
                when (this) {
                    MACHINE, HAND_WASHING -> listOf(WASH_OLD, BLEACH_OLD, HOW_TO_DRY)
                    NG -> listOf(WASH_OLD, DRY_OLD, IRON_OLD)
                }
            }
        }
    }

    //その他のカテゴリ
    fun getOtherCategories(type: WashingMark.Type): List<WashingMark.Category> {
        // These lists hold the categories left out of getMainCategories for the same outcome and
        // type.
        return when (type) {
            WashingMark.Type.NEW -> {
                when (this) {
                    MACHINE, HAND_WASHING -> listOf(IRON_NEW, DRY_NEW, WET)
                    NG -> listOf(BLEACH_NEW, MACHINE_DRY, NATUREL_DRY)
                }
            }
            WashingMark.Type.OLD -> {
                when (this) {
                    MACHINE, HAND_WASHING -> listOf(IRON_OLD, DRY_OLD, HOW_TO_SQUEEZE)
                    NG -> listOf(BLEACH_OLD, HOW_TO_SQUEEZE, HOW_TO_DRY)
                }
            }
        }
    }

    companion object {
        fun find(list: List<WashingMark>): WashingResultType {
            // Order matters: a list passing both the machine and hand-washing checks gives
            // MACHINE. Since the cannotWashInHome branch and else both return NG, any list failing
            // the first two checks ends as NG.
            return when {
                WashingMark.canUseWashingMachine(list) -> MACHINE
                WashingMark.canHandWashing(list) -> HAND_WASHING
                WashingMark.cannotWashInHome(list) -> NG
                else -> NG
            }
        }
    }
}
