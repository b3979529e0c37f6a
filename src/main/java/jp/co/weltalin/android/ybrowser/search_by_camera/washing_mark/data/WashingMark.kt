/*
 * Enumerates the washing care marks, each with an id, a category, a drawable and a message string.
 * The category sets the mark's display group and its NEW or OLD type. findById looks marks up by
 * id, findByCategory by category, and Category.findByName finds a category by its name; each of
 * these scans values() in declaration order. The companion's three sets then answer whether a list
 * of marks allows machine washing, allows hand washing, or forbids washing at home.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ult.UltConst

/**
 * 洗濯表示マーク。id は洗濯表示認識APIの symbol と同じ値。
 * Category は確認画面・結果画面の並び順で、Type は新JIS(NEW)と旧JIS(OLD)の表示。
 */
enum class WashingMark(
    val id: Int,
    val category: Category,
    @DrawableRes val iconResId: Int,
    @StringRes val messageId: Int
) {
    /**
     * The arguments are id, category, icon and message. No two entries share an id, so findById
     * can match at most one mark.
     */
    WASH_95(101, Category.WASH_NEW, R.drawable.ic_washing_mark_wash_95, R.string.washing_mark_message_wash_95),
    WASH_70(102, Category.WASH_NEW, R.drawable.ic_washing_mark_wash_70, R.string.washing_mark_message_wash_70),
    WASH_60(103, Category.WASH_NEW, R.drawable.ic_washing_mark_wash_60, R.string.washing_mark_message_wash_60),
    WASH_60_MILD(104, Category.WASH_NEW, R.drawable.ic_washing_mark_wash_60_mild, R.string.washing_mark_message_wash_60_mild),
    WASH_50(105, Category.WASH_NEW, R.drawable.ic_washing_mark_wash_50, R.string.washing_mark_message_wash_50),
    WASH_50_MILD(106, Category.WASH_NEW, R.drawable.ic_washing_mark_wash_50_mild, R.string.washing_mark_message_wash_50_mild),
    WASH_40(107, Category.WASH_NEW, R.drawable.ic_washing_mark_wash_40, R.string.washing_mark_message_wash_40),
    WASH_40_MILD(108, Category.WASH_NEW, R.drawable.ic_washing_mark_wash_40_mild, R.string.washing_mark_message_wash_40_mild),
    WASH_40_VERY_MILD(109, Category.WASH_NEW, R.drawable.ic_washing_mark_wash_40_very_mild, R.string.washing_mark_message_wash_40_very_mild),
    WASH_30(110, Category.WASH_NEW, R.drawable.ic_washing_mark_wash_30, R.string.washing_mark_message_wash_30),
    WASH_30_MILD(111, Category.WASH_NEW, R.drawable.ic_washing_mark_wash_30_mild, R.string.washing_mark_message_wash_30_mild),
    WASH_30_VERY_MILD(112, Category.WASH_NEW, R.drawable.ic_washing_mark_wash_30_very_mild, R.string.washing_mark_message_wash_30_very_mild),
    /**
     * WASH_HAND is the only NEW-type mark in HAND and WASH_NG the only one in NO_WASH. The other
     * twelve WASH_NEW marks are all in MACHINE.
     */
    WASH_HAND(113, Category.WASH_NEW, R.drawable.ic_washing_mark_wash_hand, R.string.washing_mark_message_wash_hand),
    WASH_NG(114, Category.WASH_NEW, R.drawable.ic_washing_mark_wash_ng, R.string.washing_mark_message_wash_ng),
    /**
     * The marks of one category are declared together, and findByCategory returns them in this
     * order, so reordering entries changes their order within a category.
     */
    BLEACH_ANY(121, Category.BLEACH_NEW, R.drawable.ic_washing_mark_bleach_any, R.string.washing_mark_message_bleach_any),
    BLEACH_OXYGEN(122, Category.BLEACH_NEW, R.drawable.ic_washing_mark_bleach_oxygen, R.string.washing_mark_message_bleach_oxygen),
    BLEACH_NG(123, Category.BLEACH_NEW, R.drawable.ic_washing_mark_bleach_ng, R.string.washing_mark_message_bleach_ng),
    TUMBLE_HIGH(131, Category.MACHINE_DRY, R.drawable.ic_washing_mark_tumble_high, R.string.washing_mark_message_tumble_high),
    TUMBLE_LOW(132, Category.MACHINE_DRY, R.drawable.ic_washing_mark_tumble_low, R.string.washing_mark_message_tumble_low),
    TUMBLE_NG(133, Category.MACHINE_DRY, R.drawable.ic_washing_mark_tumble_ng, R.string.washing_mark_message_tumble_ng),
    LINE(141, Category.NATUREL_DRY, R.drawable.ic_washing_mark_line, R.string.washing_mark_message_line),
    LINE_SHADE(142, Category.NATUREL_DRY, R.drawable.ic_washing_mark_line_shade, R.string.washing_mark_message_line_shade),
    DRIP_LINE(143, Category.NATUREL_DRY, R.drawable.ic_washing_mark_drip_line, R.string.washing_mark_message_drip_line),
    DRIP_LINE_SHADE(144, Category.NATUREL_DRY, R.drawable.ic_washing_mark_drip_line_shade, R.string.washing_mark_message_drip_line_shade),
    FLAT(145, Category.NATUREL_DRY, R.drawable.ic_washing_mark_flat, R.string.washing_mark_message_flat),
    FLAT_SHADE(146, Category.NATUREL_DRY, R.drawable.ic_washing_mark_flat_shade, R.string.washing_mark_message_flat_shade),
    DRIP_FLAT(147, Category.NATUREL_DRY, R.drawable.ic_washing_mark_drip_flat, R.string.washing_mark_message_drip_flat),
    DRIP_FLAT_SHADE(148, Category.NATUREL_DRY, R.drawable.ic_washing_mark_drip_flat_shade, R.string.washing_mark_message_drip_flat_shade),
    IRON_HIGH(151, Category.IRON_NEW, R.drawable.ic_washing_mark_iron_high, R.string.washing_mark_message_iron_high),
    IRON_MIDDLE(152, Category.IRON_NEW, R.drawable.ic_washing_mark_iron_middle, R.string.washing_mark_message_iron_middle),
    IRON_LOW(153, Category.IRON_NEW, R.drawable.ic_washing_mark_iron_low, R.string.washing_mark_message_iron_low),
    IRON_NG(154, Category.IRON_NEW, R.drawable.ic_washing_mark_iron_ng, R.string.washing_mark_message_iron_ng),
    DRY_P(161, Category.DRY_NEW, R.drawable.ic_washing_mark_dry_p, R.string.washing_mark_message_dry_p),
    DRY_P_MILD(162, Category.DRY_NEW, R.drawable.ic_washing_mark_dry_p_mild, R.string.washing_mark_message_dry_p_mild),
    DRY_F(163, Category.DRY_NEW, R.drawable.ic_washing_mark_dry_f, R.string.washing_mark_message_dry_f),
    DRY_F_MILD(164, Category.DRY_NEW, R.drawable.ic_washing_mark_dry_f_mild, R.string.washing_mark_message_dry_f_mild),
    DRY_NG(165, Category.DRY_NEW, R.drawable.ic_washing_mark_dry_ng, R.string.washing_mark_message_dry_ng),
    WET_NORMAL(171, Category.WET, R.drawable.ic_washing_mark_wet_normal, R.string.washing_mark_message_wet_normal),
    WET_MILD(172, Category.WET, R.drawable.ic_washing_mark_wet_mild, R.string.washing_mark_message_wet_mild),
    WET_VERY_MILD(173, Category.WET, R.drawable.ic_washing_mark_wet_very_mild, R.string.washing_mark_message_wet_very_mild),
    WET_NG(174, Category.WET, R.drawable.ic_washing_mark_wet_ng, R.string.washing_mark_message_wet_ng),
    /**
     * Every entry above this line belongs to a Type.NEW category, and every entry from here on
     * belongs to a Type.OLD one.
     */
    OLD_WASH_95(201, Category.WASH_OLD, R.drawable.ic_washing_mark_old_wash_95, R.string.washing_mark_message_old_wash_95),
    OLD_WASH_60(202, Category.WASH_OLD, R.drawable.ic_washing_mark_old_wash_60, R.string.washing_mark_message_old_wash_60),
    OLD_WASH_40(203, Category.WASH_OLD, R.drawable.ic_washing_mark_old_wash_40, R.string.washing_mark_message_old_wash_40),
    OLD_WASH_40_MILD(204, Category.WASH_OLD, R.drawable.ic_washing_mark_old_wash_40_mild, R.string.washing_mark_message_old_wash_40_mild),
    OLD_WASH_30_MILD(205, Category.WASH_OLD, R.drawable.ic_washing_mark_old_wash_30_mild, R.string.washing_mark_message_old_wash_30_mild),
    /**
     * OLD_WASH_HAND and OLD_WASH_NG fill the same sets for the OLD type as WASH_HAND and WASH_NG
     * do for NEW.
     */
    OLD_WASH_HAND(206, Category.WASH_OLD, R.drawable.ic_washing_mark_old_wash_hand, R.string.washing_mark_message_old_wash_hand),
    OLD_WASH_NG(207, Category.WASH_OLD, R.drawable.ic_washing_mark_old_wash_ng, R.string.washing_mark_message_old_wash_ng),
    OLD_BLEACH_OK(211, Category.BLEACH_OLD, R.drawable.ic_washing_mark_old_bleach_ok, R.string.washing_mark_message_old_bleach_ok),
    OLD_BLEACH_NG(212, Category.BLEACH_OLD, R.drawable.ic_washing_mark_old_bleach_ng, R.string.washing_mark_message_old_bleach_ng),
    OLD_IRON_HIGH(221, Category.IRON_OLD, R.drawable.ic_washing_mark_old_iron_high, R.string.washing_mark_message_old_iron_high),
    OLD_IRON_MIDDLE(222, Category.IRON_OLD, R.drawable.ic_washing_mark_old_iron_middle, R.string.washing_mark_message_old_iron_middle),
    OLD_IRON_LOW(223, Category.IRON_OLD, R.drawable.ic_washing_mark_old_iron_low, R.string.washing_mark_message_old_iron_low),
    OLD_IRON_CLOTH(224, Category.IRON_OLD, R.drawable.ic_washing_mark_old_iron_cloth, R.string.washing_mark_message_old_iron_cloth),
    OLD_IRON_NG(225, Category.IRON_OLD, R.drawable.ic_washing_mark_old_iron_ng, R.string.washing_mark_message_old_iron_ng),
    OLD_DRY(231, Category.DRY_OLD, R.drawable.ic_washing_mark_old_dry, R.string.washing_mark_message_old_dry),
    OLD_DRY_PETROL(232, Category.DRY_OLD, R.drawable.ic_washing_mark_old_dry_petrol, R.string.washing_mark_message_old_dry_petrol),
    OLD_DRY_NG(233, Category.DRY_OLD, R.drawable.ic_washing_mark_old_dry_ng, R.string.washing_mark_message_old_dry_ng),
    /**
     * The squeeze and old drying marks, like all marks outside the two wash categories, are in
     * none of the companion's sets, so they never change the three washing checks.
     */
    OLD_SQUEEZE_MILD(241, Category.HOW_TO_SQUEEZE, R.drawable.ic_washing_mark_old_squeeze_mild, R.string.washing_mark_message_old_squeeze_mild),
    OLD_SQUEEZE_NG(242, Category.HOW_TO_SQUEEZE, R.drawable.ic_washing_mark_old_squeeze_ng, R.string.washing_mark_message_old_squeeze_ng),
    OLD_LINE(251, Category.HOW_TO_DRY, R.drawable.ic_washing_mark_old_line, R.string.washing_mark_message_old_line),
    OLD_LINE_SHADE(252, Category.HOW_TO_DRY, R.drawable.ic_washing_mark_old_line_shade, R.string.washing_mark_message_old_line_shade),
    OLD_FLAT(253, Category.HOW_TO_DRY, R.drawable.ic_washing_mark_old_flat, R.string.washing_mark_message_old_flat),
    OLD_FLAT_SHADE(254, Category.HOW_TO_DRY, R.drawable.ic_washing_mark_old_flat_shade, R.string.washing_mark_message_old_flat_shade);

    /**
     * Copied from the category when each constant is built, so it always equals
     * category.fullTitleResId.
     */
    @StringRes
    val categoryFullTitleId: Int = category.fullTitleResId

    /**
     * Each type holds the string for switching to the other type, plus a keyword string of its
     * own.
     */
    enum class Type(@StringRes val stringResId: Int, @StringRes val keywordResId: Int) {
        NEW(R.string.washing_mark_switch_to_old, R.string.washing_mark_keyword_new),
        OLD(R.string.washing_mark_switch_to_new, R.string.washing_mark_keyword_old)
    }

    /**
     * values() returns the categories in this order, seven NEW then six OLD. Each category also
     * carries a short title string, a full title string and an UltConst value.
     */
    enum class Category(
        val type: Type,
        @StringRes val titleResId: Int,
        @StringRes val fullTitleResId: Int,
        val event: UltConst
    ) {
        /**
         * The type comes first. MACHINE_DRY, NATUREL_DRY and WET belong to Type.NEW, and
         * HOW_TO_SQUEEZE and HOW_TO_DRY to Type.OLD, even though their names carry neither suffix.
         */
        WASH_NEW(Type.NEW, R.string.washing_category_wash_new, R.string.washing_category_full_wash_new, UltConst.EVENT_VALUE_WASH_NEW),
        BLEACH_NEW(Type.NEW, R.string.washing_category_bleach_new, R.string.washing_category_full_bleach_new, UltConst.EVENT_VALUE_BLEACH_NEW),
        MACHINE_DRY(Type.NEW, R.string.washing_category_machine_dry, R.string.washing_category_full_machine_dry, UltConst.EVENT_VALUE_MACINE_DRY),
        NATUREL_DRY(Type.NEW, R.string.washing_category_naturel_dry, R.string.washing_category_full_naturel_dry, UltConst.EVENT_VALUE_NATUREL_DRY),
        IRON_NEW(Type.NEW, R.string.washing_category_iron_new, R.string.washing_category_full_iron_new, UltConst.EVENT_VALUE_IRON_NEW),
        DRY_NEW(Type.NEW, R.string.washing_category_dry_new, R.string.washing_category_full_dry_new, UltConst.EVENT_VALUE_DRY_NEW),
        WET(Type.NEW, R.string.washing_category_wet, R.string.washing_category_full_wet, UltConst.EVENT_VALUE_WET),
        WASH_OLD(Type.OLD, R.string.washing_category_wash_old, R.string.washing_category_full_wash_old, UltConst.EVENT_VALUE_WASH_OLD),
        BLEACH_OLD(Type.OLD, R.string.washing_category_bleach_old, R.string.washing_category_full_bleach_old, UltConst.EVENT_VALUE_BLEACH_OLD),
        IRON_OLD(Type.OLD, R.string.washing_category_iron_old, R.string.washing_category_full_iron_old, UltConst.EVENT_VALUE_IRON_OLD),
        DRY_OLD(Type.OLD, R.string.washing_category_dry_old, R.string.washing_category_full_dry_old, UltConst.EVENT_VALUE_DRY_OLD),
        HOW_TO_SQUEEZE(Type.OLD, R.string.washing_category_how_to_squeeze, R.string.washing_category_full_how_to_squeeze, UltConst.EVENT_VALUE_HOW_TO_SQUEEZE),
        HOW_TO_DRY(Type.OLD, R.string.washing_category_how_to_dry, R.string.washing_category_full_how_to_dry, UltConst.EVENT_VALUE_OLD_HOW_TO_DRY);

        /**
         * Computed on each read. The two wash categories get their own item layout, and every
         * other category shares the generic one.
         */
        val layoutId: Int
            get() = if (isWashCategory()) R.layout.item_washing_category_wash else R.layout.item_washing_category

        /**
         * Only WASH_NEW and WASH_OLD count. Both layoutId and needWeatherModule rely on this
         * check, so adding a category here changes both.
         */
        fun isWashCategory(): Boolean = this == WASH_NEW || this == WASH_OLD

        // 洗える表示のときに干す日の天気を見せる
        fun needWeatherModule(): Boolean = isWashCategory()

        companion object {
            // Matches the constant name exactly and case-sensitively: "WASH_OLD" gives WASH_OLD,
            // while "wash_old", an unknown name or null gives null.
            fun findByName(name: String?): Category? = values().firstOrNull { it.name == name }
        }
    }

    /**
     * Enum companions are initialized after all entries exist, so these sets can refer to any
     * constant.
     */
    companion object {
        /**
         * Together, the three sets hold every WASH_NEW and WASH_OLD mark, each in exactly one set:
         * seventeen temperature washes in MACHINE and two marks each in HAND and NO_WASH.
         */
        private val MACHINE = setOf(WASH_95, WASH_70, WASH_60, WASH_60_MILD, WASH_50, WASH_50_MILD, WASH_40, WASH_40_MILD, WASH_40_VERY_MILD, WASH_30, WASH_30_MILD, WASH_30_VERY_MILD, OLD_WASH_95, OLD_WASH_60, OLD_WASH_40, OLD_WASH_40_MILD, OLD_WASH_30_MILD)
        private val HAND = setOf(WASH_HAND, OLD_WASH_HAND)
        private val NO_WASH = setOf(WASH_NG, OLD_WASH_NG)

        /**
         * A null id matches no entry and returns null, as does any id that no mark uses.
         */
        fun findById(id: Int?): WashingMark? = values().firstOrNull { it.id == id }

        /**
         * Keeps declaration order. For example, IRON_OLD gives OLD_IRON_HIGH, OLD_IRON_MIDDLE,
         * OLD_IRON_LOW, OLD_IRON_CLOTH, OLD_IRON_NG.
         */
        fun findByCategory(category: Category): List<WashingMark> = values().filter { it.category == category }

        /**
         * The three checks are independent, and each is false for an empty list. [WASH_40,
         * WASH_NG] makes both canUseWashingMachine and cannotWashInHome true; nothing here ranks
         * one over the other.
         */
        fun canUseWashingMachine(list: List<WashingMark>): Boolean = list.any { it in MACHINE }

        /**
         * True when either hand-wash mark, new or old, is in the list.
         */
        fun canHandWashing(list: List<WashingMark>): Boolean = list.any { it in HAND }

        /**
         * True when either no-wash mark is present, even alongside machine or hand-wash marks.
         */
        fun cannotWashInHome(list: List<WashingMark>): Boolean = list.any { it in NO_WASH }
    }
}
