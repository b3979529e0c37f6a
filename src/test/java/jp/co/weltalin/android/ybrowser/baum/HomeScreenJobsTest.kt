package jp.co.weltalin.android.ybrowser.baum

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialDBHelper
import jp.co.weltalin.android.ybrowser.bookmark.shownTexts
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeScreenJobsTest {

    @Test
    fun theSpeedDialShortcutOpensTheHomeScreenWithItsEntries() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertTrue(SpeedDialDBHelper.getInstance(context).insertSpeedDial("Tea house", "https://tea.example.jp/", null))

        val intent = BaumActivity.createIntent(context, BaumActivity.From.SPEED_DIAL_SHORTCUT)
        val activity = Robolectric.buildActivity(BaumActivity::class.java, intent).setup().get()

        assertTrue(shownTexts(activity).contains("Tea house"))
    }
}
