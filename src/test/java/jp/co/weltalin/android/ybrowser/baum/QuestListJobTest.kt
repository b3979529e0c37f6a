package jp.co.weltalin.android.ybrowser.baum

import android.content.Context
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.rowShowing
import jp.co.weltalin.android.ybrowser.bookmark.shownTexts
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.quest.QuestNavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuestListJobTest {

    @Test
    fun theQuestListOpensWithTheIntentTheHelpListSends() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = QuestNavigationActivity.createIntent(context)
        val activity = Robolectric.buildActivity(QuestNavigationActivity::class.java, intent).setup().get()

        assertTrue(shownTexts(activity).contains("12 quests in all"))
        rowShowing(activity.window.decorView, context.getString(QuestItem.ADJUST_TEXT_SIZE.titleRes)).performClick()
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_quest_nav_host) as NavHostFragment
        assertEquals(R.id.fragment_quest_adjust_text_size, host.navController.currentDestination?.id)
    }
}
