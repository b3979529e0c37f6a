package jp.co.weltalin.android.ybrowser.baum

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.buzztweet.BuzzTweetAdapter
import jp.co.weltalin.android.ybrowser.baum.buzztweet.BuzzTweetFragment
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialDBHelper
import jp.co.weltalin.android.ybrowser.bookmark.shownTexts
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.SearchBottomSheetDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.BuzzWordsStandIn
import standin.StandInServer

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

    @Test
    fun theQuickToolsBuzzEntryShowsTheBuzzWordsAndATapOpensTheSearchSheet() {
        BuzzWordsStandIn.register()
        StandInServer.start()
        try {
            val context = ApplicationProvider.getApplicationContext<Context>()
            val intent = BaumActivity.createIntent(context, BaumActivity.From.QUICK_TOOL_BUZZ)
            val activity = Robolectric.buildActivity(BaumActivity::class.java, intent).setup().get()

            shownTexts(activity)
            val page = activity.supportFragmentManager.fragments.filterIsInstance<BuzzTweetFragment>().first { it.isResumed }
            val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            // the stand-in's nine words replace the nine placeholder rows
            assertTrue(list.adapter is BuzzTweetAdapter)
            assertEquals(9, list.adapter!!.itemCount)
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            shownTexts(activity)
            assertTrue(activity.supportFragmentManager.fragments.any { it is SearchBottomSheetDialogFragment })
        } finally {
            StandInServer.stop()
        }
    }
}
