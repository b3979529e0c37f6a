/*
 * Hosts the detail screen for one widget settings category. An intent carries the category index
 * under a fixed extra key. onCreate resolves that index, sets the title and back button, and then
 * either hands off to the weather settings screen or places the category's fragment in the
 * container. The fragment receives the whole extras bundle as its arguments, so extras such as the
 * widget type read by ColorSettingFragment travel with the menu ID.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

/**
 * ウィジェット設定画面（詳細）
 */
class WidgetSettingDetailActivity : AppCompatActivity() {

    companion object {

        /**
         * @param context コンテキスト
         * @param category 設定項目のカテゴリ
         *
         * @return Intent
         */
        fun createIntent(context: Context, category: SettingCategory): Intent {
            // Stores only the category index. Use createIntentWithExtras when the fragment needs
            // further extras.
            val bundle = Bundle().apply {
                putInt("ybrowser.widgets.extra.setting_menu_id", category.index)
            }

            return Intent(context, WidgetSettingDetailActivity::class.java).apply {
                putExtras(bundle)
            }
        }

        /**
         * @param context コンテキスト
         * @param bundle extras
         */
        fun createIntentWithExtras(context: Context, bundle: Bundle): Intent =
            Intent(context, WidgetSettingDetailActivity::class.java).apply {
                // The bundle must itself contain the setting menu ID; otherwise onCreate looks up
                // -1 and logs an error.
                putExtras(bundle)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_detail)

        // With no extras nothing more happens. If findByIndex cannot resolve the index (-1 when
        // the key is missing), the error is logged and onCreate returns, leaving only the inflated
        // layout.
        intent?.extras?.let { extras ->

            SettingCategory.findByIndex(extras.getInt("ybrowser.widgets.extra.setting_menu_id", -1)).let { category ->

                category ?: return ErrorLogger().logError("WidgetSettingDetailActivity: category is null")

                findViewById<TextView?>(R.id.text_settings_title)?.setText(category.title)

                findViewById<ImageButton?>(R.id.button_settings_back)?.setOnClickListener { onBackClicked(this, it) }

                // Weather settings live in another activity, so this one starts that activity and
                // finishes without adding a fragment.
                if (category == SettingCategory.WEATHER) {
                    // 天気ウィジェット設定（天気設定）を起動する
                    SettingNavigationActivity.start(this, SettingNavigationActivity.SettingScreen.WEATHER_SETTING)
                    finish()
                    return
                }

                // フラグメントを取得し、引数を設定する
                SettingFragmentFactory.createFragment(category).also { fragment ->

                    fragment.arguments = extras
                    // replace rather than add, so any fragment already in the container is swapped
                    // out.
                    supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
                }
            }
        }
    }

    /** 戻るを押したときの処理 */
    private fun onBackClicked(activity: WidgetSettingDetailActivity, view: View) {
        activity.finish()
    }
}
