/*
 * Chooses the seasonal look of the quick tool search notification. Each constant bundles icon and
 * text color themes with background, icon, hint and color resources, and getItemForDate maps a
 * calendar day to one constant. The constructor defaults describe the plain DEFAULT look, so
 * themed constants override only what differs. The resource getters take a dark-mode flag, but
 * only DEFAULT swaps in dark resources. Every seasonal constant returns the same resources in
 * light and dark mode.
 */
package jp.co.weltalin.android.ybrowser.notification.quicktool.search

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import java.util.Calendar
import java.util.Date

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.AppDateUtils

/**
 * Private properties are read only through the get...Res(isDarkMode) methods below, which apply
 * the DEFAULT dark-mode override. bgBaseRes and bgSettingRes have no resource annotation because
 * some constants store color ids in them and others drawable ids, so the code applying them must
 * accept either kind. The nullable textSearchHint and bgCoverRightRes stay null unless a constant
 * sets them. No constant overrides bgMailBadgeRes, so every theme shares one badge.
 */
enum class QuickToolLayoutItem(
    val iconColor: QuickToolIconColor,
    val textColor: QuickToolTextColor,
    private val bgBaseRes: Int = R.color.notification_omnibox_background_n,
    @DrawableRes private val bgBaseRadius: Int = R.drawable.bg_quick_tool_search_default_radius,
    @DrawableRes val bgCoverRightRes: Int? = null,
    @DrawableRes val iconSearchRes: Int = R.drawable.ic_search,
    @StringRes val textSearchHint: Int? = null,
    @ColorRes private val qrColorRes: Int = R.color.notification_search_button_icon_n,
    @DrawableRes val bgLaunchBoxRes: Int = R.drawable.bg_quicktool_launch_default,
    @DrawableRes private val bgSearchBoxRes: Int = R.drawable.bg_quicktool_omnibox_url,
    @ColorRes private val searchHintColorRes: Int = R.color.notification_search_box_text_n,
    @DrawableRes val bgMailBadgeRes: Int = R.drawable.bg_badge_red_border,
    @ColorRes private val settingColorRes: Int = R.color.notification_quick_tool_setting_icon_n,
    private val bgSettingRes: Int = R.drawable.bg_setting_notification,
) {
    /**
     * Built entirely from the constructor defaults, so its bgBaseRes is a color id. It is also the
     * fallback for every day getItemForDate does not claim, and the only constant whose resources
     * change with dark mode.
     */
    DEFAULT(
        iconColor = QuickToolIconColor.DEFAULT,
        textColor = QuickToolTextColor.DEFAULT,
    ),
    NEW_YEAR(
        iconColor = QuickToolIconColor.WHITE,
        textColor = QuickToolTextColor.WHITE,
        bgBaseRes = R.drawable.bg_quick_tool_search_new_year,
        bgBaseRadius = R.drawable.bg_quick_tool_search_new_year_radius,
        iconSearchRes = R.drawable.ic_quicktool_search_new_year,
        qrColorRes = R.color.quick_tool_gold,
        bgLaunchBoxRes = R.drawable.bg_quicktool_launch_gold,
        bgSearchBoxRes = R.drawable.bg_quicktool_omnibox_url_gold,
        searchHintColorRes = R.color.secondary_text,
        settingColorRes = R.color.white,
        bgSettingRes = R.drawable.bg_setting_notification_new_year,
    ),
    SPRING_FESTIVAL(
        iconColor = QuickToolIconColor.BLACK,
        textColor = QuickToolTextColor.BLACK,
        bgBaseRes = R.drawable.bg_quick_tool_setsubun,
        bgBaseRadius = R.drawable.bg_quick_tool_search_setsubun_radius,
        iconSearchRes = R.drawable.ic_quicktool_search_spring_festival,
        qrColorRes = R.color.quick_tool_dark_green,
        bgLaunchBoxRes = R.drawable.bg_quicktool_launch_green,
        bgSearchBoxRes = R.drawable.bg_quicktool_omnibox_url_spring_festival,
        searchHintColorRes = R.color.secondary_text,
        settingColorRes = R.color.white,
        bgSettingRes = R.drawable.bg_setting_notification_spring_festival,
    ),
    VALENTINE(
        iconColor = QuickToolIconColor.WHITE,
        textColor = QuickToolTextColor.WHITE,
        bgBaseRes = R.drawable.bg_quick_tool_valentine,
        bgBaseRadius = R.drawable.bg_quick_tool_search_valentine_radius,
        iconSearchRes = R.drawable.ic_quicktool_search_valentine,
        qrColorRes = R.color.quick_tool_dark_brown,
        bgLaunchBoxRes = R.drawable.bg_quicktool_launch_valentine,
        bgSearchBoxRes = R.drawable.bg_quicktool_omnibox_url_valentine,
        searchHintColorRes = R.color.secondary_text,
        settingColorRes = R.color.white,
        bgSettingRes = R.drawable.bg_setting_notification_valentine,
    ),
    FIREWORKS_1(
        iconColor = QuickToolIconColor.WHITE,
        textColor = QuickToolTextColor.WHITE,
        bgBaseRes = R.drawable.bg_notification_quicktool_fireworks_1,
        bgBaseRadius = R.drawable.bg_quick_tool_search_fireworks_radius_1,
        iconSearchRes = R.drawable.ic_quicktool_search_fireworks,
        qrColorRes = R.color.quick_tool_gold,
        bgLaunchBoxRes = R.drawable.bg_quicktool_launch_gold,
        bgSearchBoxRes = R.drawable.bg_quicktool_omnibox_url_gold,
        searchHintColorRes = R.color.secondary_text,
        settingColorRes = R.color.white,
        bgSettingRes = R.drawable.bg_setting_notification_fireworks,
    ),
    /**
     * Differs from FIREWORKS_1 only in its base and radius backgrounds. getItemForDate uses it for
     * the later of the two August windows.
     */
    FIREWORKS_2(
        iconColor = QuickToolIconColor.WHITE,
        textColor = QuickToolTextColor.WHITE,
        bgBaseRes = R.drawable.bg_notification_quicktool_fireworks_2,
        bgBaseRadius = R.drawable.bg_quick_tool_search_fireworks_radius_2,
        iconSearchRes = R.drawable.ic_quicktool_search_fireworks,
        qrColorRes = R.color.quick_tool_gold,
        bgLaunchBoxRes = R.drawable.bg_quicktool_launch_gold,
        bgSearchBoxRes = R.drawable.bg_quicktool_omnibox_url_gold,
        searchHintColorRes = R.color.secondary_text,
        settingColorRes = R.color.white,
        bgSettingRes = R.drawable.bg_setting_notification_fireworks,
    ),
    /**
     * Reuses the fireworks setting background and the gold launch and search boxes that NEW_YEAR
     * and both FIREWORKS constants also use.
     */
    XMAS(
        iconColor = QuickToolIconColor.WHITE,
        textColor = QuickToolTextColor.WHITE,
        bgBaseRes = R.drawable.bg_quicktool_xmas,
        bgBaseRadius = R.drawable.bg_quick_tool_search_xmas_radius,
        iconSearchRes = R.drawable.ic_quicktool_search_xmas,
        qrColorRes = R.color.quick_tool_gold,
        bgLaunchBoxRes = R.drawable.bg_quicktool_launch_gold,
        bgSearchBoxRes = R.drawable.bg_quicktool_omnibox_url_gold,
        searchHintColorRes = R.color.secondary_text,
        settingColorRes = R.color.white,
        bgSettingRes = R.drawable.bg_setting_notification_fireworks,
    ),
    /**
     * Sets a search hint string and uses a color id rather than a drawable for its setting
     * background.
     */
    CAT(
        iconColor = QuickToolIconColor.BLACK,
        textColor = QuickToolTextColor.BLACK,
        bgBaseRes = R.drawable.bg_quicktool_cat,
        bgBaseRadius = R.drawable.bg_quicktoo_cat_radius,
        iconSearchRes = R.drawable.ic_quicktool_2022cat,
        textSearchHint = R.string.notification_search_hint_whatday,
        qrColorRes = R.color.quick_tool_orange,
        bgLaunchBoxRes = R.drawable.bg_quicktool_launch_cat,
        bgSearchBoxRes = R.drawable.bg_quicktool_omnibox_url_cat,
        searchHintColorRes = R.color.secondary_text,
        settingColorRes = R.color.icon_tint,
        bgSettingRes = R.color.quick_tool_cat_setting_background,
    ),
    HINAMATSURI(
        iconColor = QuickToolIconColor.BLACK,
        textColor = QuickToolTextColor.BLACK,
        bgBaseRes = R.drawable.bg_quicktool_hinamatsuri,
        bgBaseRadius = R.drawable.bg_quick_tool_search_hinamatsuri_radius,
        iconSearchRes = R.drawable.ic_quicktool_hinamatsuri,
        qrColorRes = R.color.quick_tool_pink,
        bgLaunchBoxRes = R.drawable.bg_quicktool_launch_hinamatsuri,
        bgSearchBoxRes = R.drawable.bg_quicktool_omnibox_url_hinamatsuri,
        searchHintColorRes = R.color.secondary_text,
        settingColorRes = R.color.icon_tint,
        bgSettingRes = R.drawable.bg_setting_notification_hinamatsuri,
    ),
    WHITEDAY(
        iconColor = QuickToolIconColor.BLACK,
        textColor = QuickToolTextColor.BLACK,
        bgBaseRes = R.drawable.bg_quicktool_2023whiteday,
        bgBaseRadius = R.drawable.bg_quick_tool_search_whiteday_radius,
        iconSearchRes = R.drawable.ic_quicktool_2022whiteday,
        qrColorRes = R.color.quick_tool_brown,
        bgLaunchBoxRes = R.drawable.bg_quicktool_launch_whiteday,
        bgSearchBoxRes = R.drawable.bg_quicktool_omnibox_url_whiteday,
        searchHintColorRes = R.color.secondary_text,
        settingColorRes = R.color.icon_tint,
        bgSettingRes = R.drawable.bg_setting_notification_whiteday,
    ),
    /**
     * Sets a search hint and covers the span that runs from 22 March through 7 April.
     */
    SAKURA(
        iconColor = QuickToolIconColor.BLACK,
        textColor = QuickToolTextColor.BLACK,
        bgBaseRes = R.drawable.bg_quicktool_2023sakura,
        bgBaseRadius = R.drawable.bg_quick_tool_search_sakura_radius,
        iconSearchRes = R.drawable.ic_quicktool_2023sakura,
        textSearchHint = R.string.notification_search_hint_sakura,
        qrColorRes = R.color.quick_tool_sakura,
        bgLaunchBoxRes = R.drawable.bg_quicktool_launch_sakura,
        bgSearchBoxRes = R.drawable.bg_quicktool_omnibox_url_sakura,
        searchHintColorRes = R.color.secondary_text,
        settingColorRes = R.color.icon_tint,
        bgSettingRes = R.drawable.bg_setting_notification_sakura,
    ),
    /**
     * Uses a plain color as its base background. It is the only constant that sets
     * bgCoverRightRes.
     */
    AJISAI(
        iconColor = QuickToolIconColor.BLACK,
        textColor = QuickToolTextColor.BLACK,
        bgBaseRes = R.color.quick_tool_background_ajisai,
        bgBaseRadius = R.drawable.bg_quick_tool_search_ajisai_radius,
        bgCoverRightRes = R.drawable.bg_quick_tool_search_ajisai_tile,
        iconSearchRes = R.drawable.ic_quicktool_search_ajisai,
        qrColorRes = R.color.quick_tool_ajisai,
        bgLaunchBoxRes = R.drawable.bg_quicktool_launch_ajisai,
        bgSearchBoxRes = R.drawable.bg_quicktool_omnibox_url_ajisai,
        searchHintColorRes = R.color.quick_tool_hint_ajisai,
        settingColorRes = R.color.quick_tool_ajisai_setting,
        bgSettingRes = R.drawable.bg_setting_notification_ajisai,
    ),
    HALLOWEEN(
        iconColor = QuickToolIconColor.WHITE,
        textColor = QuickToolTextColor.WHITE,
        bgBaseRes = R.drawable.bg_quick_tool_2023halloween,
        bgBaseRadius = R.drawable.bg_quick_tool_search_halloween_radius,
        iconSearchRes = R.drawable.ic_quicktool_search_halloween,
        qrColorRes = R.color.quick_tool_halloween,
        bgLaunchBoxRes = R.drawable.bg_quicktool_launch_halloween,
        bgSearchBoxRes = R.drawable.bg_quicktool_omnibox_url_halloween,
        searchHintColorRes = R.color.secondary_text,
        settingColorRes = R.color.quick_tool_halloween_setting,
        bgSettingRes = R.drawable.bg_setting_notification_halloween,
    ),
    /**
     * The only constant whose two themes differ: framed BLACK icons paired with WHITE text.
     */
    TANABATA(
        iconColor = QuickToolIconColor.BLACK,
        textColor = QuickToolTextColor.WHITE,
        bgBaseRes = R.drawable.bg_quick_tool_2024tanabata,
        bgBaseRadius = R.drawable.bg_quick_tool_search_tanabata_radius,
        iconSearchRes = R.drawable.ic_quicktool_search_tanabata,
        qrColorRes = R.color.quick_tool_tanabata,
        bgLaunchBoxRes = R.drawable.bg_quicktool_launch_tanabata,
        bgSearchBoxRes = R.drawable.bg_quicktool_omnibox_url_tanabata,
        searchHintColorRes = R.color.secondary_text,
        settingColorRes = R.color.quick_tool_tanabata_setting,
        bgSettingRes = R.drawable.bg_setting_notification_tanabata,
    ),
    MARINE_DAY(
        iconColor = QuickToolIconColor.BLACK,
        textColor = QuickToolTextColor.BLACK,
        bgBaseRes = R.drawable.bg_quick_tool_2024marine_day,
        bgBaseRadius = R.drawable.bg_quick_tool_search_marine_day_radius,
        iconSearchRes = R.drawable.ic_quicktool_search_marine_day,
        qrColorRes = R.color.quick_tool_marine_day,
        bgLaunchBoxRes = R.drawable.bg_quicktool_launch_marine_day,
        bgSearchBoxRes = R.drawable.bg_quicktool_omnibox_url_marine_day,
        searchHintColorRes = R.color.secondary_text,
        settingColorRes = R.color.quick_tool_marine_day_setting,
        bgSettingRes = R.drawable.bg_setting_notification_marine_day,
    );

    companion object {
        /**
         * Works from the date's calendar fields in the default time zone and locale of
         * Calendar.getInstance(). Only month and day decide the result, so the windows repeat
         * every year. Ranges are inclusive. For example, 14 February matches 11..14 and gives
         * VALENTINE, 4 February falls through to DEFAULT, and any day in May, September or
         * November gives DEFAULT. The default argument is evaluated on each call, so a call
         * without a date uses whatever AppDateUtils.getToday() returns at that moment.
         */
        fun getItemForDate(date: Date = AppDateUtils.getToday()): QuickToolLayoutItem {
            val calendar = Calendar.getInstance()
            calendar.time = date
            // Calendar.MONTH is zero-based, which is why the branches compare against
            // Calendar.JANUARY and its siblings rather than the numbers 1 to 12.
            val month = calendar.get(Calendar.MONTH)
            val year = calendar.get(Calendar.YEAR)
            val day = calendar.get(Calendar.DAY_OF_MONTH)

            return when (month) {
                Calendar.JANUARY -> {
                    if (day in 1..5) {
                        NEW_YEAR
                    } else {
                        DEFAULT
                    }
                }
                // The three windows do not overlap, so their order does not change the result. 22
                // February alone gives CAT.
                Calendar.FEBRUARY -> {
                    when {
                        day in 1..3 -> SPRING_FESTIVAL
                        day in 11..14 -> VALENTINE
                        day == 22 -> CAT
                        else -> DEFAULT
                    }
                }
                // The 22..31 window starts SAKURA, and the April branch continues it through the
                // 7th.
                Calendar.MARCH -> {
                    when {
                        day in 1..3 -> HINAMATSURI
                        day in 11..14 -> WHITEDAY
                        day in 22..31 -> SAKURA
                        else -> DEFAULT
                    }
                }
                Calendar.APRIL -> {
                    if (day in 1..7) {
                        SAKURA
                    } else {
                        DEFAULT
                    }
                }
                // June has 30 days, so AJISAI runs from the 8th to the end of the month.
                Calendar.JUNE -> {
                    if (day in 8..30) {
                        AJISAI
                    } else {
                        DEFAULT
                    }
                }
                // Days 8 to 14 and 23 to 31 fall back to DEFAULT around the TANABATA and
                // MARINE_DAY windows.
                Calendar.JULY -> {
                    when {
                        day in 1..7 -> TANABATA
                        day in 15..22 -> MARINE_DAY
                        else -> DEFAULT
                    }
                }
                // 23 August is in neither window and shows DEFAULT between the FIREWORKS_1 and
                // FIREWORKS_2 spans.
                Calendar.AUGUST -> {
                    when {
                        day in 16..22 -> FIREWORKS_1
                        day in 24..31 -> FIREWORKS_2
                        else -> DEFAULT
                    }
                }
                Calendar.OCTOBER -> {
                    if (day in 18..31) {
                        HALLOWEEN
                    } else {
                        DEFAULT
                    }
                }
                // The rest of December, including the 31st, gives DEFAULT until the January branch
                // returns NEW_YEAR for days 1 to 5.
                Calendar.DECEMBER -> {
                    if (day in 19..25) {
                        XMAS
                    } else {
                        DEFAULT
                    }
                }
                else -> DEFAULT
            }
        }
    }

    /**
     * The same pattern holds for every getter below. DEFAULT in dark mode gets a fixed dark
     * resource, and every other combination gets the constructor value. For example, DEFAULT with
     * isDarkMode false returns the default bgBaseRes color, and HALLOWEEN returns its own drawable
     * in both modes.
     */
    fun getBackgroundRes(isDarkMode: Boolean): Int {
        return if (this == DEFAULT && isDarkMode) {
            R.color.notification_omnibox_background_dark
        } else {
            bgBaseRes
        }
    }

    fun getRadiusBackgroundRes(isDarkMode: Boolean): Int {
        return if (this == DEFAULT && isDarkMode) {
            R.drawable.bg_quick_tool_search_default_radius_dark
        } else {
            bgBaseRadius
        }
    }

    /**
     * For DEFAULT, both modes return the same ids as QuickToolIconColor.getDefaultColor for that
     * flag, so the QR tint matches that helper.
     */
    fun getQrColorRes(isDarkMode: Boolean): Int {
        return if (this == DEFAULT && isDarkMode) {
            R.color.notification_search_button_icon_dark
        } else {
            qrColorRes
        }
    }

    fun getSearchBoxBackgroundRes(isDarkMode: Boolean): Int {
        return if (this == DEFAULT && isDarkMode) {
            R.drawable.bg_quicktool_omnibox_url_dark
        } else {
            bgSearchBoxRes
        }
    }

    fun getSearchHintColorRes(isDarkMode: Boolean): Int {
        return if (this == DEFAULT && isDarkMode) {
            R.color.notification_search_box_text_dark
        } else {
            searchHintColorRes
        }
    }

    /**
     * Unlike the other getters, this reads no constructor value. Every seasonal constant, and
     * DEFAULT in light mode, gets the same gray tint.
     */
    fun getSearchIconColorRes(isDarkMode: Boolean): Int {
        return if (this == DEFAULT && isDarkMode) {
            R.color.notification_search_button_icon_dark
        } else {
            R.color.gray_icon_tint_n
        }
    }

    fun getSettingColorRes(isDarkMode: Boolean): Int {
        return if (this == DEFAULT && isDarkMode) {
            R.color.notification_quick_tool_setting_icon_dark
        } else {
            settingColorRes
        }
    }

    /**
     * CAT stores a color id here, so for CAT this returns a color, while DEFAULT and the other
     * themes return drawables.
     */
    fun getSettingBackgroundRes(isDarkMode: Boolean): Int {
        return if (this == DEFAULT && isDarkMode) {
            R.drawable.bg_setting_notification_dark
        } else {
            bgSettingRes
        }
    }
}
