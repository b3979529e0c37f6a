/*
 * Drives the home screen activity from its shortcut and quick-tool intents, then checks what is
 * shown and where taps lead. Most tests share home(), which builds the activity from the
 * speed-dial shortcut and lays it out, and homeWithTab(), which also taps a tab found by its
 * content description. Pages that load remote content are fed by registering BuzzWordsStandIn or
 * PickupRankingStandIn and starting StandInServer, which is stopped in a finally block. Started
 * activities are read from the shadow's queue, and each read consumes one entry.
 */
package jp.co.weltalin.android.ybrowser.baum

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.setting.YBrowserSettingsActivity
import jp.co.weltalin.android.ybrowser.tapByWord
import jp.co.weltalin.android.ybrowser.unseenControls
import jp.co.weltalin.android.ybrowser.baum.buzztweet.BuzzTweetAdapter
import jp.co.weltalin.android.ybrowser.baum.burstwords.BurstWordsFragment
import jp.co.weltalin.android.ybrowser.baum.burstwords.RankAdapter
import jp.co.weltalin.android.ybrowser.baum.buzztweet.BuzzTweetFragment
import jp.co.weltalin.android.ybrowser.baum.quest.BaumQuestFragment
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialDBHelper
import jp.co.weltalin.android.ybrowser.bookmark.shownTexts
import jp.co.weltalin.android.ybrowser.custom_view.CoachingView
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.SearchBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.quest.QuestNavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.BuzzWordsStandIn
import standin.PickupRankingStandIn
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class HomeScreenJobsTest {

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun theSpeedDialShortcutOpensTheHomeScreenWithItsEntries() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The entry must be stored before the activity is built, because the assertion below only
        // reads what the screen shows after setup.
        assertTrue(SpeedDialDBHelper.getInstance(context).insertSpeedDial("Tea house", "https://tea.example.jp/", null))

        val intent = BaumActivity.createIntent(context, BaumActivity.From.SPEED_DIAL_SHORTCUT)
        // setup() drives the activity through create, start and resume before its texts are read.
        val activity = Robolectric.buildActivity(BaumActivity::class.java, intent).setup().get()

        assertTrue(shownTexts(activity).contains("Tea house"))
    }

    @Test
    fun theQuickToolsBuzzEntryShowsTheBuzzWordsAndATapOpensTheSearchSheet() {
        // Registration and server start both come before the activity is built, so the buzz page's
        // first load gets the registered words.
        BuzzWordsStandIn.register()
        StandInServer.start()
        try {
            val context = ApplicationProvider.getApplicationContext<Context>()
            val intent = BaumActivity.createIntent(context, BaumActivity.From.QUICK_TOOL_BUZZ)
            val activity = Robolectric.buildActivity(BaumActivity::class.java, intent).setup().get()

            // The returned texts are ignored; the call is kept so the screen is laid out before
            // its fragments are read.
            shownTexts(activity)
            // first throws if no BuzzTweetFragment is resumed, so the test checks only the page
            // that is on screen.
            val page = activity.supportFragmentManager.fragments.filterIsInstance<BuzzTweetFragment>().first { it.isResumed }
            val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            // the stand-in's nine words replace the nine placeholder rows
            assertTrue(list.adapter is BuzzTweetAdapter)
            assertEquals(9, list.adapter!!.itemCount)
            // findViewHolderForAdapterPosition returns null for a row that was not laid out, so
            // the !! also requires row 0 to be present.
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            shownTexts(activity)
            assertTrue(activity.supportFragmentManager.fragments.any { it is SearchBottomSheetDialogFragment })
        } finally {
            // Stopping in finally runs even when an assertion above fails.
            StandInServer.stop()
        }
    }

    /** First start: the camera coaching dims the home screen over its content; its Close undims it. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun theCameraCoachingLiesOverTheHomeScreenAndItsCloseLeavesTheScreenUndimmed() {
        val activity = home()
        val window = activity.window.decorView
        // Depth-first search from v for a shown TextView whose text equals the given text exactly;
        // it returns the first match or null.
        fun shown(text: String, v: View = window): View? = if (v is TextView && v.isShown && v.text == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { shown(text, g.getChildAt(it)) } }
        // The vertical position of v in window coordinates, which is the second value that
        // getLocationInWindow fills.
        fun top(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]
        // True only when v lies wholly within the window's height, with its top at or below 0.
        fun inWindow(v: View) = top(v) >= 0 && top(v) + v.height <= window.height
        // the balloon's Close lies in the window above the cut-out over the home buttons, the
        // buttons lie in the window inside the cut-out, and the tabs are laid out under the dim
        val close = shown("Close")!!
        // Close must be fully on screen and must end at or above the top of view_baum.
        assertTrue(inWindow(close) && top(close) + close.height <= top(activity.findViewById(R.id.view_baum)))
        val camera = shown("Camera")!!
        val cutOut = activity.findViewById<CoachingView>(R.id.coaching_background)
        // Camera's whole height must fall inside the cut-out, from targetY to targetY plus
        // targetHeight.
        assertTrue(inWindow(camera) && cutOut.targetY <= top(camera) && top(camera) + camera.height <= cutOut.targetY + cutOut.targetHeight)
        assertTrue(inWindow(shown("トレンド")!!))

        close.performClick()
        shownTexts(activity)
        // After Close, coaching_target is no longer shown, and the トレンド text must still lie fully
        // in the window.
        assertFalse(activity.findViewById<View>(R.id.coaching_target).isShown)
        assertTrue(inWindow(shown("トレンド")!!))
    }

    /** The home screen's logo, search box and settings on top, and its close and edit (with its new badge), show; Setting opens the settings. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun theHomeScreensTopControlsAndItsCloseAndEditShowAndSettingOpensTheSettings() {
        val activity = home()
        val window = activity.window.decorView
        // An empty list is the expected result, meaning unseenControls reports none of the six
        // ids.
        assertEquals(emptyList<String>(), unseenControls(window, R.id.image_yahoo_logo, R.id.layout_search_box,
            R.id.baum_setting, R.id.baum_close, R.id.layout_edit_contents, R.id.image_baum_edit_badge))
        assertEquals("Search or type URL", activity.findViewById<TextView>(R.id.text_search_box_hint).text)

        tapByWord(window, "Setting")
        // nextStartedActivity pops the earliest started intent; only its component class is
        // compared.
        assertEquals(YBrowserSettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    /** The home screen from the speed-dial shortcut, laid out. */
    private fun home(): BaumActivity {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = BaumActivity.createIntent(context, BaumActivity.From.SPEED_DIAL_SHORTCUT)
        val activity = Robolectric.buildActivity(BaumActivity::class.java, intent).setup().get()
        shownTexts(activity)
        return activity
    }

    /** The home screen from the speed-dial shortcut, with the tab titled [title] tapped. */
    private fun homeWithTab(title: String): BaumActivity {
        val activity = home()
        // Searches for a shown, clickable view whose content description equals title, so the tab
        // is matched by its description, not by its text.
        fun tab(v: View): View? = if (v.isShown && v.isClickable && v.contentDescription == title) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { tab(g.getChildAt(it)) } }
        // The !! fails the test if no such tab is found.
        tab(activity.window.decorView)!!.performClick()
        shownTexts(activity)
        return activity
    }

    /** The quest tab's count and list entries show their words; a quest row and All quests open the quest screen. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun theQuestTabListsTheQuestsAndATapOpensTheQuest() {
        val activity = homeWithTab("クエスト")
        // Uses the same resumed-page choice as the buzz test, here for the quest tab.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<BaumQuestFragment>().first { it.isResumed }
        assertEquals(emptyList<String>(), unseenControls(page.requireView(), R.id.layout_complete_count_inner, R.id.layout_quest_list))
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_quest_list)
        // The click goes to layout_quest_item inside row 0's view, not to the row view itself.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.layout_quest_item).performClick()
        assertEquals(QuestNavigationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // The earlier assertion consumed the first start, so this one checks a second start caused
        // by All quests.
        tapByWord(page.requireView(), "All quests")
        assertEquals(QuestNavigationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun theTrendTabShowsTheTopNineWordsOfThePickupRanking() {
        PickupRankingStandIn.register()
        StandInServer.start()
        try {
            // Registration and server start come before homeWithTab, so the tab's first load reads
            // the ranking.
            val activity = homeWithTab("トレンド")
            val page = activity.supportFragmentManager.fragments.filterIsInstance<BurstWordsFragment>().first { it.isResumed }
            val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            // the stand-in ranks ten words; the tab has rank icons for nine
            assertTrue(list.adapter is RankAdapter)
            // Nine rows come from ten ranked words, so the list is cut short of the full ranking.
            assertEquals(9, list.adapter!!.itemCount)
        } finally {
            StandInServer.stop()
        }
    }
}
