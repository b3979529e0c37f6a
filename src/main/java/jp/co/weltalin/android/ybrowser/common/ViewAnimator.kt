package jp.co.weltalin.android.ybrowser.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.widget.ProgressBar
import io.reactivex.Completable

/**
 * Fills a progress bar from 0 to its max over a duration; the Completable ends when the fill
 * does, and disposing it stops the animation. Subscribe on the main thread.
 */
object ViewAnimator {
    fun invoke(progressBar: ProgressBar, durationMillis: Long): Completable = Completable.create { emitter ->
        val animator = ObjectAnimator.ofInt(progressBar, "progress", 0, progressBar.max).apply {
            duration = durationMillis
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    emitter.onComplete()
                }
            })
        }
        emitter.setCancellable { animator.cancel() }
        animator.start()
    }
}
