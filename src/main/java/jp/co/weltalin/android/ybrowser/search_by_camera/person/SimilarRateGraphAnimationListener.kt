/*
 * Drives the rate-graph animation. Each repeat shows a random rate image, and when the animation
 * ends the view settles on the given rateLeft image and receives the similar_person_score_right
 * animation.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person

import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import jp.co.weltalin.android.ybrowser.R

class SimilarRateGraphAnimationListener(
    private val imageView: ImageView,
    private val rateLeft: SimilarPersonRateImageResource,
    private val binder: CameraSearchSimilarPersonFragmentBinder
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        imageView.setImageResource(rateLeft.imageRes)
        imageView.also {
            it.clearAnimation()
            // The context comes from the binder's fragment, so requireContext throws if the
            // animation ends after the fragment has detached.
            it.animation = AnimationUtils.loadAnimation(binder.fragment.requireContext(), R.anim.similar_person_score_right)
        }
    }

    override fun onAnimationRepeat(animation: Animation) {
        imageView.setImageResource(SimilarPersonRateImageResource.getRandomDrawableRes().imageRes)
    }
}
