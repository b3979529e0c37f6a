/*
 * Shows the theme choice screen: light, dark and follow-system radio buttons plus a link to the OS
 * display settings. onViewCreated reads the saved theme from AppPreferences, checks the matching
 * button and hides the system option, its border and the link below Android Q. Each button click
 * goes through applyTheme, which logs the click and hands off to ThemeType.applySetting to save
 * the choice and switch the night mode.
 */
package jp.co.weltalin.android.ybrowser.setting.navigation

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.ThemeSettingLogger

class ThemeSettingFragment : Fragment(R.layout.fragment_setting_theme) {
    /**
     * Both lateinit fields are set in onViewCreated before any click listener is attached, so the
     * handlers can rely on them.
     */
    private lateinit var preference: AppPreferences
    private lateinit var logger: ThemeSettingLogger

    /**
     * Passes true for recreateActivity, so a changed mode rebuilds the host activity and this
     * fragment's view with the new theme; requireActivity throws if the fragment is detached.
     */
    private fun applyTheme(type: ThemeType) {
        logger.sendThemeClick(type)
        (requireActivity() as AppCompatActivity).run { type.applySetting(this, preference, true) }
    }

    private fun onLightClicked(view: View) {
        applyTheme(ThemeType.LIGHT)
    }

    private fun onDarkClicked(view: View) {
        applyTheme(ThemeType.DARK)
    }

    private fun onSystemClicked(view: View) {
        applyTheme(ThemeType.SYSTEM)
    }

    private fun onSystemTransitionClicked(view: View) {
        // システム設定へ遷移
        logger.sendThemeOsSettingClick()
        // The safe call means a tap while detached only logs and opens nothing.
        activity?.startActivity(Intent(Settings.ACTION_DISPLAY_SETTINGS))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preference = AppPreferences(requireContext())
        logger = ThemeSettingLogger(requireContext())

        val type = preference.themeType
        // Follow-system mode is offered only from API 29 (Q) upward; the same flag drives all
        // three visibility switches below and is also logged.
        val enableSystemFunc = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        logger.sendThemeView(withSystemTheme = enableSystemFunc, themeType = type)
        // ライトモード設定
        view.findViewById<RadioButton>(R.id.radio_light).let {
            it.isChecked = ThemeType.LIGHT == type
            it.setOnClickListener(this::onLightClicked)
        }

        // ダークモード設定
        view.findViewById<RadioButton>(R.id.radio_dark).let {
            it.isChecked = ThemeType.DARK == type
            it.setOnClickListener(this::onDarkClicked)
        }

        // システム設定不可時の対応（アプリ独自テーマ設定のみ表示）
        view.findViewById<RadioButton>(R.id.radio_system_setting).let {
            val visibility = if (enableSystemFunc) View.VISIBLE else View.GONE
            it.visibility = visibility
            // The checked state still follows the saved type even when the button is hidden on
            // older versions.
            it.isChecked = ThemeType.SYSTEM == type
            it.setOnClickListener(this::onSystemClicked)
        }

        // The divider under the system option is hidden together with it so no stray border
        // remains.
        view.findViewById<View>(R.id.view_border_bottom).let {
            it.visibility = if (enableSystemFunc) View.VISIBLE else View.GONE
        }
        // システム設定へ遷移
        view.findViewById<View>(R.id.text_system_transition).let {
            val visibility = if (enableSystemFunc) View.VISIBLE else View.GONE
            it.visibility = visibility
            it.setOnClickListener(this::onSystemTransitionClicked)
        }
    }
}
