/*
 * Logs clicks and views for the theme settings screen, all under one section and at `POS_1`. The
 * view always lists the light and dark links, and adds the system and OS-setting links only when
 * `withSystemTheme` is true. It also adds the current theme's name in lowercase as a page
 * parameter.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import java.util.Locale

import jp.co.weltalin.android.ybrowser.setting.navigation.ThemeType

class ThemeSettingLogger(context: Context) : UltLogSender(context) {
    companion object {
        private val section = UltConst.SEC_SETTING_THEME
        private val position = UltConst.POS_1.value
    }

    fun sendThemeOsSettingClick() {
        sendClickLog(section, UltConst.SLK_THEME_OS_SETTING, position)
    }

    fun sendThemeClick(type: ThemeType) {
        // The link comes from the type's own `slk`, so no mapping is needed here.
        sendClickLog(section, type.slk, position)
    }

    fun sendThemeView(withSystemTheme: Boolean, themeType: ThemeType) {
        val builder = SecLinkBuilder(section.value).apply {
            addLinks(SlkPos(UltConst.SLK_THEME_LIGHT.value, position))
            addLinks(SlkPos(UltConst.SLK_THEME_DARK.value, position))
            if (withSystemTheme) {
                addLinks(SlkPos(UltConst.SLK_THEME_SYSTEM.value, position))
                addLinks(SlkPos(UltConst.SLK_THEME_OS_SETTING.value, position))
            }
        }
        sendViewLog(
            createPageParams(UltConst.PAGE_PARAM_SETTINGS).apply {
                // `Locale.ROOT` makes the lowercasing the same on every device locale, so a name
                // such as DARK always becomes dark.
                put(UltConst.PAGE_PARAM_KEY_THEME.value, themeType.name.lowercase(Locale.ROOT))
            },
            builder
        )
    }
}
