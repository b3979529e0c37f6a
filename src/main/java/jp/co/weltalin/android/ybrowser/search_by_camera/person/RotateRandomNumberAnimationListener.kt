/*
 * On each repeat of the animation, sets the image to the blurred variant of a randomly picked rate
 * resource, so the graphic appears to cycle through numbers.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person

import android.view.animation.Animation
import android.widget.ImageView
import jp.co.weltalin.android.ybrowser.browser.header.EndAnimationAdapter

class RotateRandomNumberAnimationListener(private val imageView: ImageView) : EndAnimationAdapter() {
    override fun onAnimationRepeat(animation: Animation) {
        val blurRes = SimilarPersonRateImageResource.getRandomDrawableRes().blurRes
        imageView.setImageResource(blurRes)
    }
}
