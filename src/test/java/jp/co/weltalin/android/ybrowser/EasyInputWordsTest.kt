package jp.co.weltalin.android.ybrowser

import android.widget.EditText
import android.widget.ListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The easy-input screen adds a word to the saved list and lists it again when reopened. */
@RunWith(RobolectricTestRunner::class)
class EasyInputWordsTest {
    @After
    fun clear() = YBrowserPreferenceManager.getInstance().setEasyInputStrings(ArrayList())

    @Test
    fun anAddedWordIsSavedAndListed() {
        val activity = Robolectric.buildActivity(YBrowserEasyInputActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.LinearLayoutMenuAdd).performClick()
        val dialog = ShadowDialog.getLatestDialog() as CustomDialog
        dialog.findViewById<EditText>(R.id.EditTextWord).setText("tokyo station")
        dialog.positiveButton.performClick()
        assertEquals(listOf("tokyo station"), YBrowserPreferenceManager.getInstance().easyInputStrings)

        val again = Robolectric.buildActivity(YBrowserEasyInputActivity::class.java).setup().get()
        val list = again.findViewById<ListView>(R.id.ListViewWords)
        assertEquals(1, list.adapter.count)
    }
}
