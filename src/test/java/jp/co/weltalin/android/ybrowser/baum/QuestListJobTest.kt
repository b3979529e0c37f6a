/*
 * Opens the quest screen, either at its list or at a given quest, and checks where taps navigate.
 * questScreen() builds and sets up the activity from QuestNavigationActivity.createIntent.
 * destination() reads the nav host's current destination id, so navigation inside the screen is
 * checked without another activity. Starts of other activities are read from the shadow's queue.
 */
package jp.co.weltalin.android.ybrowser.baum

import android.content.Context
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.rowShowing
import jp.co.weltalin.android.ybrowser.bookmark.shownTexts
import jp.co.weltalin.android.ybrowser.quest.ClearQuestDialogFragment
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestNavigationActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.tapByWord
import jp.co.weltalin.android.ybrowser.unseenControls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class QuestListJobTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * With no quest the screen opens at the list; with CAMERA it opens at that quest's page, as
     * the tests below rely on.
     */
    private fun questScreen(quest: QuestItem? = null): QuestNavigationActivity {
        val intent = QuestNavigationActivity.createIntent(context, quest)
        return Robolectric.buildActivity(QuestNavigationActivity::class.java, intent).setup().get()
    }

    /**
     * Returns null when the controller has no current destination; the cast throws if the fragment
     * at that id is not a NavHostFragment.
     */
    private fun QuestNavigationActivity.destination() =
        (supportFragmentManager.findFragmentById(R.id.fragment_quest_nav_host) as NavHostFragment).navController.currentDestination?.id

    @Test
    fun theQuestListOpensWithTheIntentTheHelpListSends() {
        val activity = questScreen()

        assertTrue(shownTexts(activity).contains("12 quests in all"))
        // The row is found by the string that the quest's title resource resolves to, not by a
        // fixed text.
        rowShowing(activity.window.decorView, context.getString(QuestItem.ADJUST_TEXT_SIZE.titleRes)).performClick()
        assertEquals(R.id.fragment_quest_adjust_text_size, activity.destination())
    }

    /** A cleared quest's sheet shows its close and the follow-up's heading and button; that quest's button, by its word, opens the news. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun theClearSheetOffersTheNextQuestWhoseButtonOpensTheNews() {
        // The quest is cleared before the screen opens so that the clear sheet is expected;
        // single() fails if there is no sheet or more than one.
        QuestItem.ADJUST_TEXT_SIZE.clear(context)
        val activity = questScreen()
        shownTexts(activity)
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<ClearQuestDialogFragment>().single().requireView()
        assertEquals(emptyList<String>(), unseenControls(sheet, R.id.img_close, R.id.text_suggest_next_quest, R.id.text_button_challenge))

        tapByWord(sheet, "Try this quest")
        shownTexts(activity)
        // Try this quest navigates inside the same activity, so the destination id changes and no
        // new activity is started.
        assertEquals(R.id.fragment_quest_reading_news, activity.destination())
        val window = activity.window.decorView
        assertEquals(emptyList<String>(), unseenControls(window, R.id.text_try_reading_news))
        tapByWord(window, "Open the news")
        // Only the data string of the started intent is compared.
        assertEquals("https://www.portal.example/", shadowOf(activity).nextStartedActivity.dataString)
    }

    /** The camera quest's button, found by its word, starts the camera search. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun theCameraQuestsButtonStartsTheCameraSearch() {
        // Passing CAMERA opens the screen straight at that quest's page.
        val activity = questScreen(QuestItem.CAMERA)
        shownTexts(activity)
        val window = activity.window.decorView
        assertEquals(emptyList<String>(), unseenControls(window, R.id.text_try_camera))
        tapByWord(window, "Search with your camera")
        assertEquals(CameraSearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
