/*
 * Hosts the settings screens of the navigation_setting graph. Callers build an intent that names a
 * SettingScreen, and onCreate turns that name back into a graph destination that becomes the start
 * screen. All of the intent's extras are passed to that screen as its arguments. A listener added
 * before the graph is set copies each destination's label into the toolbar title. navigateTo,
 * called by the Baum settings fragment, pushes further screens on top of the start screen.
 */
package jp.co.weltalin.android.ybrowser.setting.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import app.binding.SettingNavigationBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.device_checker.DeviceCheckerFragment

/**
 * Opens one settings screen of the navigation graph `navigation_setting` as its start: the intent's
 * extras become that screen's arguments, and the title follows each destination's label.
 */
class SettingNavigationActivity : AppCompatActivity(), BaumSettingFragment.Navigator {

    /** The graph destination of each screen that other screens, widgets and notices open. */
    enum class SettingScreen(@IdRes val resId: Int) {
        /**
         * screenOf matches constants by name, so renaming a constant stops older intents that
         * carry the old name from opening anything.
         */
        DEVICE_CHECKER(R.id.fragment_setting_device_checker),
        CACHE_DELETE_SETTING(R.id.fragment_setting_cache_delete),
        DATA_SAVE_SETTING(R.id.fragment_setting_data_save),
        DATA_DELETE_SETTING(R.id.fragment_setting_data_delete),
        DATA_CACHE_SETTING(R.id.fragment_setting_exit_deletion),
        TRANSLATION_SETTING(R.id.fragment_setting_translation),
        FORTUNE_SETTING(R.id.fragment_setting_fortune),
        WEATHER_SETTING(R.id.fragment_setting_weather),
        WEATHER_SETTING_FROM_BAUM(R.id.fragment_setting_weather_from_baum),
        APP_LINK_SETTING(R.id.fragment_setting_app_link),
        TEXT_SIZE_SETTING(R.id.fragment_setting_text_size),
        BAUM_RING_SETTING(R.id.fragment_setting_baum_ring),
        HOME_SETTING(R.id.fragment_setting_home),
        NEW_TAB_PAGE_SETTING(R.id.fragment_setting_new_tab_page),
        BOOKMARK_SETTING(R.id.fragment_setting_bookmark);
    }

    companion object {
        private const val EXTRA_SCREEN = "SETTING_SCREEN"

        /** With [newTask] (notices) the screen opens in a task of its own. */
        @JvmStatic
        @JvmOverloads
        fun createIntent(context: Context, screen: SettingScreen, newTask: Boolean = false): Intent =
            Intent(context, SettingNavigationActivity::class.java).apply {
                // The name is stored rather than the ordinal, so reordering the constants does not
                // change which screen an intent opens.
                putExtra(EXTRA_SCREEN, screen.name)
                if (newTask) {
                    // CLEAR_TASK together with NEW_TASK starts the settings screen as the only
                    // activity of its task.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            }

        /** The device checker, scrolled to [scroll]; [event] is the widget click it logs. */
        @JvmStatic
        fun createDeviceCheckerIntent(context: Context, scroll: DeviceCheckerFragment.ScrollContent, event: String?): Intent =
            createIntent(context, SettingScreen.DEVICE_CHECKER).apply {
                // These extras reach the device checker fragment as arguments, because onCreate
                // passes intent.extras to setGraph.
                putExtra("extra_scroll_content", scroll.name)
                event?.let { putExtra("jp.co.weltalin.android.ybrowser.intent.extra.EVENT", it) }
            }

        /**
         * Same result as createDeviceCheckerIntent. The overload only gives callers a second name
         * for it.
         */
        @JvmStatic
        fun createIntent(context: Context, scroll: DeviceCheckerFragment.ScrollContent, event: String?): Intent =
            createDeviceCheckerIntent(context, scroll, event)

        /**
         * Starts the screen in the caller's task with no flags and no result expected.
         */
        @JvmStatic
        fun start(context: Context, screen: SettingScreen) {
            context.startActivity(createIntent(context, screen))
        }

        @JvmStatic
        fun openScreen(activity: Activity, screen: SettingScreen) = start(activity, screen)

        @JvmStatic
        fun startScreen(context: Context, screen: SettingScreen) = start(context, screen)

        /**
         * The launcher's callback gets the result that the started screen sets, for example the
         * RESULT_OK from the weather area screen.
         */
        @JvmStatic
        fun startScreenForResult(activity: Activity, screen: SettingScreen, launcher: ActivityResultLauncher<Intent>) {
            launcher.launch(createIntent(activity, screen))
        }

        /**
         * A null intent, a missing extra or an unknown name all give null, and onCreate then
         * finishes.
         */
        fun screenOf(intent: Intent?): SettingScreen? =
            intent?.getStringExtra(EXTRA_SCREEN)?.let { name -> SettingScreen.values().find { it.name == name } }
    }

    private lateinit var binding: SettingNavigationBinding
    private lateinit var host: NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingNavigationBinding.inflate(layoutInflater).also { setContentView(it.root) }
        setSupportActionBar(binding.toolbar)
        // The toolbar's back button is used instead of the up arrow; it sends a back press through
        // the dispatcher.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // The screen's own label is the title (text_settings_title), not the app name.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // After recreation the fragment manager has already restored the host, so it is reused.
        // Otherwise a new host is added with commitNow, so that its navController can be used on
        // the next line.
        host = supportFragmentManager.findFragmentById(R.id.fragment_setting_nav_host) as? NavHostFragment
            ?: NavHostFragment().also {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_setting_nav_host, it)
                    .setPrimaryNavigationFragment(it)
                    .commitNow()
            }
        val controller = host.navController
        // The listener is added before setGraph so that the first destination's label also reaches
        // the title.
        controller.addOnDestinationChangedListener(this::onDestinationChanged)
        // An intent without a known screen has nothing to show.
        val screen = screenOf(intent) ?: return finish()
        val graph = controller.navInflater.inflate(R.navigation.navigation_setting)
        // Because the requested screen is the start destination, pressing back on it leaves the
        // activity rather than showing another settings screen.
        graph.setStartDestination(screen.resId)
        // The extras include SETTING_SCREEN itself, along with any keys such as the device
        // checker's scroll content.
        controller.setGraph(graph, intent.extras)
    }

    override fun navigateTo(screen: SettingScreen) {
        // Pushes the screen over the current one, so back returns to the screen that called it.
        host.navController.navigate(screen.resId)
    }

    private fun onDestinationChanged(controller: NavController, dest: NavDestination, args: Bundle?) {
        // A destination without a label sets a null title, which shows as empty text.
        binding.titleText.text = dest.label
    }
}
