/*
 * Exercises the speed dial grid on the home screen: adding a page through the page picker,
 * deleting it from the long-press menu, closing the add dialog when the picker is recreated, and
 * reordering by drag. Gestures are raw MotionEvents sent to the grid. Each event is followed by
 * advancing the main looper so that timed handlers such as the long press can fire. The database
 * singleton keeps entries between tests, so tests that count entries call emptyDial() first and
 * poll the stored rows with short sleeps before asserting.
 */
package jp.co.weltalin.android.ybrowser.baum

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialDBHelper
import jp.co.weltalin.android.ybrowser.bookmark.rowShowing
import jp.co.weltalin.android.ybrowser.bookmark.shownTexts
import jp.co.weltalin.android.ybrowser.setting.home_page.SpeedDialPageSelectedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Speed dial on the home screen: a page entered from the add cell, deleted from its menu, and a drag that reorders. */
@RunWith(RobolectricTestRunner::class)
class SpeedDialJobsTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** The speed dial's database is static across tests (at most 24 entries are kept): each test starts from an empty dial. */
    private fun emptyDial() = SpeedDialDBHelper.getInstance(context).run { speedDialItems.filter { !it.isEmptyNewItem() }.forEach { deleteSpeedDial(it.id) } }

    private fun openHome() = Robolectric.buildActivity(BaumActivity::class.java,
        BaumActivity.createIntent(context, BaumActivity.From.SPEED_DIAL_SHORTCUT)).setup()

    private fun touch(grid: View, action: Int, x: Float, y: Float) {
        // Down time and event time are equal and meta state is 0; x and y are in the grid's own
        // coordinates.
        grid.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))
        // After every event, 600 ms of looper time passes, which is enough here for a lone
        // ACTION_DOWN to count as a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /** A long press on the cell that shows [title]: the drag starts and the cell's menu opens. */
    private fun longPress(home: Activity, title: String): Pair<View, View> {
        val cell = rowShowing(home.window.decorView, title)
        val grid = cell.parent as View
        // cell.left and cell.top are relative to the grid, so this point is the cell's center in
        // the grid's coordinates.
        touch(grid, MotionEvent.ACTION_DOWN, cell.left + cell.width / 2f, cell.top + cell.height / 2f)
        return cell to grid
    }

    @Test
    fun aPageEnteredFromTheAddCellIsShownAndItsMenuDeletesIt() {
        emptyDial()
        SpeedDialDBHelper.getInstance(context).insertSpeedDial("Tea house", "https://tea.example.jp/", null)
        val home = openHome().get()
        shownTexts(home)
        // The grid is the parent of the cell showing Tea house.
        val grid = rowShowing(home.window.decorView, "Tea house").parent as RecyclerView
        grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1)!!.itemView.performClick() // the add cell
        // The request is kept so the picker can be built from its intent and its result delivered
        // back for the same request.
        val request = shadowOf(home).nextStartedActivityForResult

        // the page picker: "enter directly" asks for a title and an address
        val picker = Robolectric.buildActivity(SpeedDialPageSelectedActivity::class.java, request.intent).setup().get()
        picker.findViewById<View>(R.id.img_more_option).performClick()
        // The menu is read from the application shadow's latest popup window.
        shadowOf(picker.application).latestPopupWindow.contentView.findViewById<View>(R.id.layout_entering_directly).performClick()
        shownTexts(picker)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edit_title)!!.setText("Noodle bar")
        dialog.findViewById<TextInputLayout>(R.id.text_input_speed_dial_url)!!.editText!!.setText("https://noodle.example.jp/")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Accepting the dialog with both fields filled finishes the picker.
        assertTrue(picker.isFinishing)

        // receiveResult hands the picker's result code and intent back to home as the result of
        // that request.
        shadowOf(home).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertTrue(shownTexts(home).contains("Noodle bar"))

        val (cell, cells) = longPress(home, "Noodle bar")
        // Releasing at the press point without moving ends the gesture and leaves the cell's menu
        // to use.
        touch(cells, MotionEvent.ACTION_UP, cell.left + cell.width / 2f, cell.top + cell.height / 2f)
        shadowOf(home.application).latestPopupWindow.contentView.findViewById<View>(R.id.view_delete).performClick()
        // Idling lets the confirmation dialog be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Polls up to 20 times, 50 ms apart (about one second), until the row is gone.
        repeat(20) { if (shownTexts(home).contains("Noodle bar")) Thread.sleep(50) }
        assertFalse(shownTexts(home).contains("Noodle bar"))
        // The stored rows are checked separately from the screen, so both must lose the entry.
        assertTrue(SpeedDialDBHelper.getInstance(context).speedDialItems.none { it.title == "Noodle bar" })
    }

    /** The add dialog left open while the page picker is recreated (a rotation) closes: its OK would save nothing. */
    @Test
    fun theAddDialogDoesNotStayOpenWithoutItsCallbackWhenThePickerIsRecreated() {
        val picker = Robolectric.buildActivity(SpeedDialPageSelectedActivity::class.java,
            SpeedDialPageSelectedActivity.createIntent(context, SpeedDialPageSelectedActivity.FromMode.BAUM)).setup()
        picker.get().findViewById<View>(R.id.img_more_option).performClick()
        shadowOf(picker.get().application).latestPopupWindow.contentView.findViewById<View>(R.id.layout_entering_directly).performClick()
        shownTexts(picker.get())
        // recreate() rebuilds the picker while the add dialog from the first instance is open.
        picker.recreate()
        shownTexts(picker.get())
        assertFalse("the recreated add dialog is open", ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun anEntryDraggedOntoTheFirstCellIsStoredFirst() {
        emptyDial()
        val db = SpeedDialDBHelper.getInstance(context)
        // Spaces are removed from each title to build its address; insertion order is Rice shop,
        // Fish market, Tea garden.
        listOf("Rice shop", "Fish market", "Tea garden").forEach { db.insertSpeedDial(it, "https://$it.example.jp/".replace(" ", ""), null) }
        val controller = openHome()
        val home = controller.get()
        shownTexts(home)

        val first = rowShowing(home.window.decorView, "Rice shop")
        val (cell, grid) = longPress(home, "Tea garden")
        // dragged along the row onto the first cell, then let go there
        val y = cell.top + cell.height / 2f
        var x = cell.left + cell.width / 2f
        // Steps left by an eighth of a cell width and clamps the last step to 2 px inside the
        // first cell's left edge. For example, with the first cell at 0 and 80 px cells 160 px
        // apart, the pointer moves from 200 to 190, 180 and on down to 2.
        while (x > first.left + 2f) {
            x = maxOf(first.left + 2f, x - cell.width / 8f)
            touch(grid, MotionEvent.ACTION_MOVE, x, y)
        }
        touch(grid, MotionEvent.ACTION_UP, x, y)
        // The activity is paused before the database is read.
        controller.pause()
        // Polls up to 40 times, 50 ms apart, until the lowest priority belongs to Tea garden.
        repeat(40) { if (db.speedDialItems.minByOrNull { it.priority }?.title != "Tea garden") Thread.sleep(50) }

        // Placeholders are filtered out and the rest sorted by priority, so the other two entries
        // must keep their order behind the dragged one.
        assertEquals(listOf("Tea garden", "Rice shop", "Fish market"),
            db.speedDialItems.filter { !it.isEmptyNewItem() }.sortedBy { it.priority }.map { it.title })
    }
}
