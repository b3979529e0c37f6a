/*
 * Shows one bottom-sheet dialog at a time and sets its behaviour from the screen orientation.
 * show() adds it under a fixed tag unless a fragment with that tag is already present. Once the
 * view exists, configureSheet() sets cancel-on-outside-touch, hideability and either a
 * half-expanded state in landscape or a collapsed state otherwise. Every configuration change
 * repeats this on the main thread after a short delay, and the close image dismisses the sheet.
 */
package braralia

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.OrientationUtils
import java.util.concurrent.TimeUnit

internal class BraraLiaBottomSheet : BottomSheetDialogFragment() {

    companion object {
        private const val FRAGMENT_TAG = "javaClass"

        fun show(supportFragmentManager: FragmentManager) {
            // The tag lookup keeps repeated calls from stacking a second sheet; showNow commits
            // synchronously, so a call made right after this one already finds the fragment.
            if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) != null) return

            BraraLiaBottomSheet().showNow(supportFragmentManager, FRAGMENT_TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_access_domain_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureSheet()
        view.findViewById<View>(R.id.image_close).setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun getTheme() = R.style.BottomSheetDialogThemeN

    @SuppressLint("CheckResult")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reconfigure the sheet 100 ms after the configuration change.
        Completable.timer(100, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { configureSheet() }
    }

    /**
     * Needs the fragment's dialog to be a BottomSheetDialog; if it is not, the sheet is dismissed
     * instead of being left unconfigured. Landscape half-expands to 70% of the parent height with
     * isFitToContents off, while other orientations collapse to the peek height and fit their
     * content.
     */
    private fun configureSheet() {
        (dialog as? BottomSheetDialog)?.apply {
            setCanceledOnTouchOutside(true)
            behavior.also {
                if (OrientationUtils.isLandscape(requireContext())) {
                    it.halfExpandedRatio = 0.7F
                    it.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                    it.isFitToContents = false
                } else {
                    it.state = BottomSheetBehavior.STATE_COLLAPSED
                    it.isFitToContents = true
                }
                it.isHideable = true
            }
        } ?: dismissAllowingStateLoss()
    }
}
