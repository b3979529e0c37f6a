/*
 * Hosts the search settings navigation graph and opens it at a screen chosen by the launching
 * intent. Callers build that intent through the companion, which stores a SearchSettingScreen as a
 * serializable extra. onCreate reads the extra back, rebuilds the graph with that screen as start
 * destination, and passes the scroll argument for the address bar screen. A destination listener
 * keeps the toolbar title matched to the current destination's label, and activity results are
 * forwarded to any TapToSearchSettingFragment in the host.
 */
package jp.co.weltalin.android.ybrowser.setting.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import app.binding.SettingSearchBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.setting.TapToSearchSettingFragment

class SearchSettingNavigationActivity : AppCompatActivity() {

    private lateinit var host: NavHostFragment
    private lateinit var binding: SettingSearchBinding

    /**
     * resId serves both as the start destination set in navigateToScreen and as the target used by
     * SearchSettingFragment.navigateTo.
     */
    enum class SearchSettingScreen(@IdRes val resId: Int, @StringRes val titleId: Int) {

        /** 検索画面 */
        SEARCH_SETTING(R.id.fragment_setting_search, R.string.search),

        /** コピー検索設定画面  */
        COPY_SEARCH(R.id.fragment_setting_search_copy, R.string.tap_to_search),

        /** キーワード補完設定画面 */
        KEYWORD_SEARCH(R.id.fragment_setting_search_keyword, R.string.setting_input_assist_title),

        /** アドレスバー表示設定画面 */
        ADDRESS_BAR(R.id.fragment_setting_customize, R.string.setting_address_bar_title);
    }

    companion object SearchSettingIntentFactory {

        fun createDefaultIntent(context: Context) =
            createIntent(context, SearchSettingScreen.SEARCH_SETTING)

        fun createIntent(
            context: Context,
            searchSettingScreen: SearchSettingScreen
        ): Intent {
            return Intent(context, SearchSettingNavigationActivity::class.java).apply {
                // This key must match the one read in onCreate; the enum is carried as a
                // Serializable.
                putExtra("SEARCH_SETTING_CATEGORY", searchSettingScreen)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SettingSearchBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

        setSupportActionBar(findViewById(R.id.toolbar_settings))

        host = with(supportFragmentManager) {
            findFragmentById(R.id.setting_nav_host_fragment) as NavHostFragment
        }
        val navController = host.navController

        navController.addOnDestinationChangedListener(this::onDestinationChanged)

        // With no extra, navigateToScreen is not called, so no graph is set here; an extra of
        // another type falls back to SEARCH_SETTING.
        intent.getSerializableExtra("SEARCH_SETTING_CATEGORY")?.let { extra ->
            val screen = extra as? SearchSettingScreen ?: SearchSettingScreen.SEARCH_SETTING
            navigateToScreen(navController, screen,
                if (screen == SearchSettingScreen.ADDRESS_BAR) {
                    bundleOf("ARG_IS_SCROLL_ADDRESS_BAR" to true)
                } else {
                    null
                })
        }

        findViewById<View>(R.id.button_settings_back).setOnClickListener(this::onBackClick)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") v: View) {
        onBackPressed()
    }

    /**
     * Navigate to target [screen].
     * If screen is null, navigate to [SearchSettingScreen.SEARCH_SETTING] screen
     */
    private fun navigateToScreen(
        controller: NavController,
        screen: SearchSettingScreen?,
        bundle: Bundle?
    ) {
        // Changing the start destination before setGraph makes the chosen screen the graph's root,
        // and bundle becomes that start destination's arguments.
        val graph = controller.navInflater.inflate(R.navigation.navigation_setting_search)
        val target = screen ?: SearchSettingScreen.SEARCH_SETTING

        graph.setStartDestination(target.resId)

        controller.setGraph(graph, bundle)
    }

    private fun onDestinationChanged(
        controller: NavController,
        dest: NavDestination,
        args: Bundle?
    ) {
        // The title follows the destination label from the navigation graph; the enum's titleId is
        // not used here.
        binding.titleText.text = dest.label
    }

    /**
     * アクティビティ実行結果を [TapToSearchSettingFragment] に送信する
     *
     * @param requestCode リクエストコード
     * @param resultCode 結果コード
     * @param data 結果データ
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only fragments currently in the nav host's child fragment manager that are
        // TapToSearchSettingFragment receive the result; all others are skipped.
        host.childFragmentManager.fragments
                .filterIsInstance<TapToSearchSettingFragment>()
                .forEach {
                    it.onActivityResult(requestCode, resultCode, data)
                }
    }
}
