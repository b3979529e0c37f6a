/*
 * Hosts the quest screens in one navigation graph, starting at the quest list or, when the
 * launching intent carries a quest id, at that quest's detail fragment. The graph is inflated in
 * code so the start destination can be chosen per launch, and onNewIntent rebuilds it to return to
 * the list. Selecting a quest navigates by its action id, logs the screen and stores the detail
 * show time that QuestItem.clear later reads.
 */
package jp.co.weltalin.android.ybrowser.quest

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import app.binding.NavigationQuestBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.QuestPreference
import jp.co.weltalin.android.ybrowser.quest.detail_fragment.QuestListFragment
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName

class QuestNavigationActivity : AppCompatActivity(), QuestListFragment.QuestSelectListener {
    lateinit var binding: NavigationQuestBinding
    private lateinit var host: NavHostFragment
    private lateinit var navController: NavController
    /**
     * Assigning the graph makes the controller show its start destination; a null item starts at
     * the list.
     */
    private fun navigateToQuest(item: QuestItem? = null) {
        val inflater = navController.navInflater
        val graph = inflater.inflate(R.navigation.navigation_quest)
        graph.setStartDestination(item?.fragmentId ?: R.id.fragment_quest_list)
        navController.graph = graph

        trackScreen(item)
    }

    private fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        bundle: Bundle?
    ) {
        // The toolbar title follows each destination's label from the navigation graph.
        binding.textSettingsTitle.text = destination.label
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun trackScreen(item: QuestItem?) {
        val screenName = when (item) {
            null -> ScreenName.QUEST_LIST
            else -> ScreenName.QUEST_DETAIL
        }
        ScreenLogger.builder().setScreenName(screenName).setContext(this).sendScreenView()
    }

    override fun onQuestSelected(quest: QuestItem) {
        trackScreen(quest)
        navController.navigate(quest.actionId)

        val preference = QuestPreference(this)
        // Recorded after navigating; QuestItem.clear checks this time to choose a delayed
        // notification over a scheduled alarm.
        preference.setDetailShowTimeNow(quest)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = NavigationQuestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_settings))
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        val navFragment = supportFragmentManager.findFragmentById(R.id.fragment_quest_nav_host)
                as NavHostFragment
        host = navFragment
        navController = navFragment.navController

        // 遷移先に合わせてタイトルを更新する
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            onDestinationChanged(controller, destination, arguments)
        }


        // リストまたは詳細へ
        val questId = intent.getIntExtra(EXTRA_QUEST_ID, 0)
        // Without the extra the default 0 matches no quest id, so fromId returns null and the list
        // opens.
        val questItem = QuestItem.fromId(questId)
        navigateToQuest(questItem)

        // 戻るボタン
        binding.buttonSettingsBack?.setOnClickListener {
            onBackClicked(it)
        }
        // The up arrow stays off; going back is handled by the layout's own back button, which
        // calls onBackPressed.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // 通知から飛んできた場合のログ
        intent.getStringExtra(EXTRA_FROM_NOTIFY_QUEST)?.takeIf { it.isNotEmpty() }?.also {
            // Only a non-empty name set by createIntentFromNotify is logged as a notification
            // click.
            QuestLogger(context = this).logNotifyClick(questName = it)
        }

    }

    /**
     * The new intent's extras are not read, so any relaunch of an existing activity returns to the
     * list.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // クエスト一覧に戻すためにデフォルト状態 グラフ作り直しをする
        navigateToQuest()
    }

    companion object {
        private const val EXTRA_QUEST_ID = "QUEST_SCREEN"
        private const val EXTRA_FROM_NOTIFY_QUEST = "FROM_NOTIFY_QUEST"
        /**
         * The quest id extra is added only for a non-null quest; without it, onCreate's default of
         * 0 opens the list.
         */
        fun createIntent(context: Context, questItem: QuestItem? = null): Intent =
            Intent(context, QuestNavigationActivity::class.java).apply {
                questItem?.also {
                    putExtra(EXTRA_QUEST_ID, questItem.id)
                }
            }

        /**
         * Carries no quest id, so a notification launch opens the list and adds only the name used
         * for click logging.
         */
        fun createIntentFromNotify(context: Context, questNameForLog: String): Intent =
            createIntent(context).apply {
                putExtra(EXTRA_FROM_NOTIFY_QUEST, questNameForLog)
            }

        fun start(context: Context, item: QuestItem? = null) {
            context.startActivity(createIntent(context, item))
        }
    }
}
