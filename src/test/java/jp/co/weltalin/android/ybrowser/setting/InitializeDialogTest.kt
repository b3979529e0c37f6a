/*
 * Shows the reset confirmation in a bare FragmentActivity, with a callback that counts calls to
 * onInitialize. The tests check that the initialize button stays disabled until the checkbox is
 * ticked, that a confirmed click calls back exactly once and closes the dialog, and that cancel
 * closes it without calling back.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class InitializeDialogTest {

    /**
     * Counts onInitialize calls; JUnit makes a new instance for each test method, so each test
     * starts from 0.
     */
    private var resets = 0
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun showDialog(): InitializeDialogFragment {
        InitializeDialogFragment.show(object : InitializeDialogFragment.InitializeCallback {
            override fun onInitialize() {
                resets++
            }
        }, activity.supportFragmentManager)
        // The show is committed through the fragment manager, so the looper is idled before the
        // fragment list is read.
        ShadowLooper.idleMainLooper()
        // last() takes the newest dialog fragment and throws if none was added.
        return activity.supportFragmentManager.fragments.filterIsInstance<InitializeDialogFragment>().last()
    }

    /** Reset: the initialize button waits for the confirmation box, then resets once. */
    @Test
    fun resetRunsOnlyAfterTheConfirmationIsChecked() {
        val dialog = showDialog().requireDialog()
        val initialize = dialog.findViewById<android.view.View>(R.id.text_initialize_button)
        assertFalse(initialize.isEnabled)

        dialog.findViewById<CheckBox>(R.id.checkbox_item).isChecked = true
        assertTrue(initialize.isEnabled)
        initialize.performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(1, resets)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun cancelClosesWithoutReset() {
        val fragment = showDialog()
        fragment.requireDialog().findViewById<android.view.View>(R.id.text_cancel_button).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(0, resets)
        // A dialog that is null or no longer showing both count as closed.
        assertNull(fragment.dialog?.takeIf { it.isShowing })
    }
}
