/*
 * Abstract animation listener whose start and repeat callbacks do nothing, so subclasses need to
 * supply only onAnimationEnd.
 */
package jp.co.weltalin.android.ybrowser.browser.header

import android.view.animation.Animation

abstract class RepeatAnimationAdapter : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {
        // NOP
    }

    override fun onAnimationStart(animation: Animation) {
        // NOP
    }
}
