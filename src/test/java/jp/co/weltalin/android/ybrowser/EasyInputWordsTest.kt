/*
 * Exercises the easy-input word screen and its sortable list under Robolectric. The words live in
 * the YBrowserPreferenceManager singleton, which outlives each test, so tests seed it before
 * building the activity and clear empties it afterwards. The drag tests enable sorting by hand and
 * feed MotionEvents straight to YSortableListView.onTouchEvent. They observe the results through
 * the list's auto-scroll and sortable listeners.
 */
package jp.co.weltalin.android.ybrowser

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.ListView
import java.time.Duration
import jp.co.weltalin.android.ybrowser.common.AutoScrollListener
import jp.co.weltalin.android.ybrowser.common.OnSortableListener
import jp.co.weltalin.android.ybrowser.common.YSortableListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The easy-input screen adds a word to the saved list and lists it again when reopened. */
@RunWith(RobolectricTestRunner::class)
class EasyInputWordsTest {
    /**
     * The singleton keeps its words across tests, so they are emptied after each one.
     */
    @After
    fun clear() = YBrowserPreferenceManager.getInstance().setEasyInputStrings(ArrayList())

    @Test
    fun anAddedWordIsSavedAndListed() {
        val activity = Robolectric.buildActivity(YBrowserEasyInputActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.LinearLayoutMenuAdd).performClick()
        val dialog = ShadowDialog.getLatestDialog() as CustomDialog
        dialog.findViewById<EditText>(R.id.EditTextWord).setText("tokyo station")
        // Saving happens within the click, so the word is stored as soon as performClick returns.
        dialog.positiveButton.performClick()
        assertEquals(listOf("tokyo station"), YBrowserPreferenceManager.getInstance().easyInputStrings)

        // A fresh activity reads the words back from preferences, so one word gives one adapter
        // row.
        val again = Robolectric.buildActivity(YBrowserEasyInputActivity::class.java).setup().get()
        val list = again.findViewById<ListView>(R.id.ListViewWords)
        assertEquals(1, list.adapter.count)
    }

    @Test
    fun anAutoScrollStoppedAndStartedAgainBeforeItsNextStepEndsOnce() {
        // Forty words give the list rows to scroll through.
        YBrowserPreferenceManager.getInstance().setEasyInputStrings(ArrayList((1..40).map { "word $it" }))
        val activity = Robolectric.buildActivity(YBrowserEasyInputActivity::class.java).setup().get()
        val list = activity.findViewById<YSortableListView>(R.id.ListViewWords)
        var ends = 0
        list.setOnAutoScrollListener(object : AutoScrollListener {
            override fun onAutoScrollStart() {}
            override fun onAutoScrollEnd() { ends++ }
        })
        val slop = ViewConfiguration.get(activity).scaledTouchSlop.toFloat()
        // Five pixels above the list's bottom, where a drag reaches the edge.
        val edge = list.height - 5f
        // Every event shares this down time, so together they form one gesture.
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) =
            list.onTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 20f, y, 0))

        // As touching a row's slider does, then the row is dragged into the bottom edge, pulled back
        // a little (stopping the scroll) and pushed down again before the next scroll step.
        list.setSortEnabled(true)
        touch(MotionEvent.ACTION_DOWN, 10f)
        touch(MotionEvent.ACTION_MOVE, edge)
        // The pull-back distance is the system touch slop.
        touch(MotionEvent.ACTION_MOVE, edge - slop)
        touch(MotionEvent.ACTION_MOVE, edge)
        touch(MotionEvent.ACTION_UP, edge)
        // Two seconds on the main looper run any pending scroll steps and the end callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        // Two ends would mean the stopped scroll and the restarted one were each reported.
        assertEquals(1, ends)
    }

    @Test
    fun aDragStartsOnTheTouchedRowAfterTheListIsMovedOnScreen() {
        YBrowserPreferenceManager.getInstance().setEasyInputStrings(ArrayList((1..10).map { "word $it" }))
        val activity = Robolectric.buildActivity(YBrowserEasyInputActivity::class.java).setup().get()
        val list = activity.findViewById<YSortableListView>(R.id.ListViewWords)
        // -1 means no sort has started.
        var started = -1
        list.setOnSortableListener(object : OnSortableListener {
            override fun onStartSort(position: Int) { started = position }
            override fun onMoveSort(beginPosition: Int, position: Int, view: View?, event: MotionEvent?) {}
            override fun onStopSort(beginPosition: Int, position: Int, event: MotionEvent?) {}
        })
        // A scrolling parent (an app bar's scrolling behaviour) moves the list down by two rows
        // without resizing it.
        val row = list.getChildAt(0).height
        // offsetTopAndBottom moves the list by two rows without a new layout, so its size stays
        // the same.
        list.offsetTopAndBottom(row * 2)
        val origin = IntArray(2).also { list.getLocationOnScreen(it) }

        list.setSortEnabled(true)
        val now = SystemClock.uptimeMillis()
        // The touch falls in the first row's middle, in screen terms, so the list must account for
        // its moved origin to report row 0.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, origin[0] + 20f, origin[1] + row / 2f, 0))

        assertEquals(0, started)
    }
}
