/*
 * Swaps the header hint with an out-then-in animation on the header's URL text view.
 * replacePlaceholder starts the out animation; when it ends, applyPlaceholder sets the new hint
 * and plays the in animation. Both animations are loaded once and reused, and each call replaces
 * the single listener on the shared out animation.
 */
package jp.co.weltalin.android.ybrowser.browser.header

import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.HeaderView

class PlaceholderAnimator(private val headerView: HeaderView) {
    private val urlTextView: TextView = headerView.urlTextView
    private val context: Context = headerView.context
    private val outAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.omnibox_placeholder_out)
    private val inAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.omnibox_placeholder_in)

    fun replacePlaceholder(placeholder: String?) {
        outAnimation.setAnimationListener(object : RepeatAnimationAdapter() {
            override fun onAnimationEnd(animation: Animation) {
                applyPlaceholder(placeholder)
            }
        })
        urlTextView.startAnimation(outAnimation)
    }

    private fun applyPlaceholder(placeholder: String?) {
        // A null placeholder keeps the current hint, yet the in animation still plays.
        placeholder?.let { headerView.setHint(it) }
        urlTextView.startAnimation(inAnimation)
    }
}
