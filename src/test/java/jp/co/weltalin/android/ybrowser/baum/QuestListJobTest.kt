package jp.co.weltalin.android.ybrowser.baum

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.bookmark.shownTexts
import jp.co.weltalin.android.ybrowser.quest.QuestNavigationActivity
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
    }
}
