/*
 * Drives the collapsing toolbar's look from the AppBarLayout scroll offset. The collapse fraction
 * (0 expanded, 1 fully collapsed) sets the fade of the title and white overlay. The same fraction
 * cross-fades the white and dark navigation and close icons once past a threshold, and toggles a
 * fake shadow. Each offset change is also forwarded unchanged to the supplied callback.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.view.View
import android.widget.ImageView
import com.google.android.material.appbar.AppBarLayout
import jp.co.weltalin.android.ybrowser.R

class CameraSearchAppBarLayoutOffsetChangedListener(view: View, private val onOffsetChangedCallback: (Int) -> Unit) : AppBarLayout.OnOffsetChangedListener {

    private val toolbarText: View = view.findViewById(R.id.text_toolbar)
    private val toolbarIconWhite: ImageView = view.findViewById(R.id.imv_navigation_icon_white)
    private val toolbarIconDark: ImageView = view.findViewById(R.id.imv_navigation_icon_black)
    private val bgOverlayWhite: View = view.findViewById(R.id.bg_overlay_white)
    private val toolbarFakeShadow: View = view.findViewById(R.id.toolbar_shadow_fake)
    private val closeIconWhite = view.findViewById<ImageView>(R.id.imv_close_icon_white)
    private val closeIconBlack = view.findViewById<ImageView>(R.id.imv_close_icon_black)

    /**
     * Starts at 0, the expanded offset. An initial call reporting 0 therefore skips the visual
     * updates.
     */
    private var oldVerticalOffset: Int = 0

    companion object {
        /**
         * Collapse fraction at which the icon cross-fade begins. The shadow appears above 0.1.
         */
        private const val MILESTONE_COLLAPSE = 0.4f
        private const val MILESTONE_DISPLAY_SHADOW = 0.1f
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The callback is called before the duplicate check, so it still fires when the offset has
        // not changed.
        onOffsetChangedCallback(verticalOffset)

        val absVerticalOffset = Math.abs(verticalOffset)
        if (verticalOffset == oldVerticalOffset) {
            return
        }
        // The AppBarLayout reports offsets from 0 down to -totalScrollRange, so the absolute value
        // over the range gives a fraction from 0 to 1.
        val percentageFloat: Float = absVerticalOffset.toFloat() / appBarLayout.totalScrollRange
        toolbarText.alpha = percentageFloat
        bgOverlayWhite.alpha = percentageFloat

        fun changeIconColorAnimation(nowPercentage: Float, viewSlow: View, viewFast: View) {
            // Remaps the fraction so the 0.4 to 1 range becomes 0 to 1. At 0.4 it gives 0, at 0.7
            // it gives 0.5 and at 1 it gives 1. Below 0.4 the value is negative.
            val relativePercentage = (nowPercentage - MILESTONE_COLLAPSE) / (1f - MILESTONE_COLLAPSE)

            val fastViewAlpha = relativePercentage
            val slowViewAlpha = 1f - relativePercentage

            // viewSlow (the dark icon, as called below) fades in as the toolbar collapses, while
            // viewFast fades out.
            viewSlow.alpha = fastViewAlpha
            viewFast.alpha = slowViewAlpha

            // Whichever icon is more opaque is raised above the other. At a fraction of 0.7 both
            // are at 0.5, and the tie goes to viewSlow.
            if (fastViewAlpha >= slowViewAlpha) {
                viewSlow.bringToFront()
            } else {
                viewFast.bringToFront()
            }
        }

        changeIconColorAnimation(percentageFloat, toolbarIconDark, toolbarIconWhite)
        changeIconColorAnimation(percentageFloat, closeIconBlack, closeIconWhite)

        toolbarFakeShadow.visibility = if (percentageFloat > MILESTONE_DISPLAY_SHADOW) View.VISIBLE else View.GONE

        // Remembered so the next identical offset returns early.
        oldVerticalOffset = verticalOffset
    }
}
