/*
 * Wraps one slot of the Baum panel: its type, label and icon views, and an optional badge.
 * applyStyle fills the views from the type's resources. During a drag, BaumView calls enlarge or
 * shrink, and on release it calls animateToNormal; the enlarged flag keeps repeated move events
 * from restarting the same animation. Hit testing uses collisionRect, which holds the icon's
 * bounds captured the first time they are requested.
 */
package jp.co.weltalin.android.ybrowser.baum

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.baum.burstwords.BaumType

class BaumItem(
    private val type: BaumType,
    private val textView: TextView,
    private val imageView: ImageView,
    private val badgeView: View? = null
) {
    companion object BaumItemCompanion {
        private const val ANIMATION_DURATION = 120L
    }

    /**
     * Records whether the scale-up was last requested; enlarge and shrink return early when
     * already in their target state, so the haptic tick fires once each time the finger enters the
     * slot.
     */
    private var enlarged = false

    // 初回参照時の imageView の配置位置から当たり判定の矩形を生成する
    private val collisionRect: Lazy<Rect> = lazy {
        // Bounds are read once, in the coordinates of the icon's parent; if first read before
        // layout they stay all zero, and later moves of the icon are not reflected.
        Rect(imageView.left, imageView.top, imageView.right, imageView.bottom)
    }

    /**
     * Both views jump to 1.3 and animate back to 1, a release pop that runs whatever the current
     * scale is; an enlarged icon first drops from 1.5 to 1.3.
     */
    fun animateToNormal() {
        // Cleared without a check, so the next press can enlarge this item again.
        enlarged = false
        textView.scaleX = 1.3f
        textView.scaleY = 1.3f
        textView.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()

        imageView.scaleX = 1.3f
        imageView.scaleY = 1.3f
        imageView.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    fun enlarge() {
        if (enlarged) return
        enlarged = true
        textView.animate()
            .scaleX(1.3f)
            .scaleY(1.3f)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
        // The icon grows more than the label (1.5 against 1.3).
        imageView.animate()
            .scaleX(1.5f)
            .scaleY(1.5f)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
        textView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }

    /**
     * Returns both views to scale 1 only if enlarge ran since the last reset, with no haptic
     * feedback.
     */
    fun shrink() {
        if (!enlarged) return
        enlarged = false
        textView.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
        imageView.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    fun getCollisionRect(): Rect {
        return collisionRect.value
    }

    fun getType(): BaumType {
        return type
    }

    fun hasBadge(): Boolean {
        return badgeView != null
    }

    fun applyStyle(context: Context) {
        // Any failure to load the icon gives a null drawable, which clears the image instead of
        // crashing the panel.
        val icon = try {
            ContextCompat.getDrawable(context, type.imageResForBaum)
        } catch (e: Throwable) {
            null
        }
        imageView.setImageDrawable(icon)
        textView.setText(type.nameResForBaum)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, type.dpSizeForBaum)
        textView.setTextColor(ContextCompat.getColor(context, type.colorText))
        // Removes any background and margins the label had, so all slots share the same plain
        // label style.
        textView.background = null
        (textView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            setMargins(0, 0, 0, 0)
            textView.layoutParams = this
        }

        // Without a badge view this is a no-op; otherwise the type decides whether the badge
        // shows, and GONE removes it from layout.
        badgeView?.visibility = if (type.shouldShowBadge(context)) View.VISIBLE else View.GONE
    }

    /**
     * Re-evaluates only the badge, without restyling the icon or label.
     */
    fun updateBadge(context: Context) {
        badgeView?.visibility = if (type.shouldShowBadge(context)) View.VISIBLE else View.GONE
    }
}
