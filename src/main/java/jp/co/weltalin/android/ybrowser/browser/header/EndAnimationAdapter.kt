/*
 * Abstract animation listener whose start and end callbacks do nothing, so subclasses need to
 * supply only onAnimationRepeat.
 */
package jp.co.weltalin.android.ybrowser.browser.header

import android.view.animation.Animation

abstract class EndAnimationAdapter : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation?) {
        // NOP
    }

    override fun onAnimationStart(animation: Animation) {
        // NOP
    }
}
