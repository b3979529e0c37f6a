/*
 * Base for banners that slide in and out at the top of their parent by animating their top margin.
 * A subclass supplies the banner height resource and the collapse and expand hooks. `slideIn` and
 * `slideOut` call those hooks right after starting the animation, not when it finishes.
 */
package jp.co.weltalin.android.ybrowser.notification.announcement.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import jp.co.weltalin.android.ybrowser.preference.AppPreferences

abstract class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    val settingsPreference: AppPreferences = AppPreferences(context)

    /**
     * Reassigning `layoutParams` makes the view request a new layout, so each animated frame's
     * margin takes effect.
     */
    private fun applyTopMargin(valueAnimator: ValueAnimator) {
        val animatedValue = valueAnimator.animatedValue as Int
        val params = layoutParams as? ViewGroup.MarginLayoutParams
        params?.topMargin = animatedValue
        layoutParams = params
    }

    /**
     * Only the top padding animates. Bottom padding is kept, and left and right padding are set to
     * 0.
     */
    private fun applyPaddingTop(dependency: View, valueAnimator: ValueAnimator) {
        val animatedValue = valueAnimator.animatedValue as Int
        dependency.setPadding(0, animatedValue, 0, dependency.paddingBottom)
    }

    fun slideOut() {
        // The target is minus the banner height. For example, a 48px banner ends at topMargin -48,
        // fully above its slot.
        animateTopTo(-context.resources.getDimensionPixelSize(getHeightDimenId()), ANIMATION_DURATION)
        onCollapse()
    }

    fun slideIn() {
        animateTopTo(0, ANIMATION_DURATION)
        onExpand()
    }

    abstract fun isBannerVisible(): Boolean

    abstract fun onCollapse()

    abstract fun onExpand()

    abstract fun getHeightDimenId(): Int

    fun animateTopTo(margin: Int, duration: Long) {
        // The animation starts from the view's current `top` position rather than from the stored
        // topMargin.
        ValueAnimator.ofInt(top, margin).apply {
            addUpdateListener {
                applyTopMargin(it)
            }
            setDuration(duration)
            start()
        }
    }

    fun animatePaddingTo(dependency: View, padding: Int, duration: Long) {
        ValueAnimator.ofInt(dependency.paddingTop, padding).apply {
            addUpdateListener {
                applyPaddingTop(dependency, it)
            }
            setDuration(duration)
            start()
        }
    }

    companion object {
        private const val ANIMATION_DURATION = 300L
    }
}
