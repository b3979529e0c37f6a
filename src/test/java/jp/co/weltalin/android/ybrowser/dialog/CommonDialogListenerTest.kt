/*
 * Checks under Robolectric that a dialog built with CommonDialogFragment and shown in a
 * FragmentActivity calls back into that activity. A positive-button tap goes through
 * DialogClickListener and the dismissal that follows goes through SecondListener, each carrying
 * the request code set when the dialog was built.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.listener.DialogClickListener
import app.listener.SecondListener
import jp.co.weltalin.android.ybrowser.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The host of a CommonDialogFragment hears its buttons through the one set of listener interfaces. */
@RunWith(RobolectricTestRunner::class)
class CommonDialogListenerTest {

    /**
     * Records each callback as a string in the order it arrives, so one list assertion checks both
     * which calls came and their order.
     */
    class Host : FragmentActivity(), DialogClickListener, SecondListener {
        val heard = mutableListOf<String>()
        override fun onClick(dialog: DialogInterface?, requestCode: Int) { heard += "positive $requestCode" }
        override fun onDismissed(requestCode: Int) { heard += "dismissed $requestCode" }
    }

    @Test
    fun positiveButtonReachesTheHostWithTheRequestCode() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.setTheme(R.style.Theme_YBrowser)
        CommonDialogFragment.create(host).setMessage("m").setPositiveButton("OK").setRequestCode(7).showInActivity(host)
        // Runs the pending fragment transaction so the dialog exists before the fragment manager
        // is searched; without it single() finds no fragment and throws.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = host.supportFragmentManager.fragments.filterIsInstance<CommonDialogFragment>().single()
        (fragment.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The click is heard before the dismissal, and request code 7 reaches both unchanged.
        assertEquals(listOf("positive 7", "dismissed 7"), host.heard)
    }
}
