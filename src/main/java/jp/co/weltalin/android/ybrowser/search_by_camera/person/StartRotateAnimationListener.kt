/*
 * When the start animation ends, asks the binder to begin the random-number rotation on the left
 * or right image.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import jp.co.weltalin.android.ybrowser.browser.header.RepeatAnimationAdapter

class StartRotateAnimationListener(
    private val imageView: ImageView,
    private val binder: CameraSearchSimilarPersonFragmentBinder,
    private val isLeft: Boolean
) : RepeatAnimationAdapter() {
    override fun onAnimationEnd(animation: Animation) {
        // A hidden or gone image skips the follow-up rotation entirely.
        if (imageView.visibility != View.VISIBLE) {
            return
        }
        binder.setRotateRandomNumberAnimation(imageView, isLeft)
    }
}
