/*
 * Maps each theme choice to an AppCompatDelegate night-mode constant and an UltConst value, and
 * turns a stored name string back into a constant. applySetting saves the choice, then changes the
 * app-wide night mode only when it differs from the activity's local mode.
 */
package jp.co.weltalin.android.ybrowser.setting.navigation

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.UltConst

/**
 * テーマタイプクラス <br>
 * テーマタイプ([AppCompatDelegate.MODE_NIGHT_YES],[AppCompatDelegate.MODE_NIGHT_NO],[AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM])
 * とSharedPreferencesに保存されるテーマ文字列の相互変換を行う。
 *
 */
enum class ThemeType(
    val mode: Int,
    val slk: UltConst
) {
    /** ライトテーマ  */
    LIGHT(
        mode = AppCompatDelegate.MODE_NIGHT_NO,
        slk = UltConst.SLK_THEME_LIGHT
    ),

    /** ダークテーマ  */
    DARK(
        mode = AppCompatDelegate.MODE_NIGHT_YES,
        slk = UltConst.SLK_THEME_DARK
    ),

    /** システム連動  */
    SYSTEM(
        mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
        slk = UltConst.SLK_THEME_SYSTEM
    ),
    /**
     * The semicolon ends the constant list so the companion object and methods can follow.
     */
    ;

    companion object {
        private val defaultType = LIGHT
        fun getDefault(): ThemeType = defaultType

        @JvmStatic
        fun findByName(s: String): ThemeType = find(s)

        /**
         * Matching is exact and case-sensitive on the enum name, so "DARK" gives DARK while "dark"
         * or any unknown name falls back to LIGHT.
         */
        fun find(name: String): ThemeType =
            values().firstOrNull { name == it.name } ?: getDefault()
    }

    /**
     * 指定されたテーマをSharedPreferencesに保存する。
     * また、現在のテーマと異なる場合にテーマ変更を行う。
     *
     * @param activity テーマ変更を行うActivity
     * @param recreateActivity テーマ変更時にActivityを作り直すかどうか
     */
    fun applySetting(
        activity: AppCompatActivity,
        settingsPreference: AppPreferences,
        recreateActivity: Boolean
    ) {
        // Saving happens before the comparison, so the preference is written even when no mode
        // change follows.
        settingsPreference.setThemeType(this)

        // テーマ設定に変化がない場合
        if (this.mode == activity.delegate.localNightMode) {
            return
        }

        // テーマ設定の変更
        AppCompatDelegate.setDefaultNightMode(this.mode)

        // Activityの作り直しを行う
        if (recreateActivity) {
            // Recreating reloads resources under the new night mode; without it the current screen
            // keeps the old theme until it is rebuilt.
            activity.recreate()
        }
    }
}
