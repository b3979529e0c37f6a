package jp.co.weltalin.android.ybrowser.search_by_camera.animation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Shows a camera mode's guide picture (and its texts) over the preview, then fades them out.
 * Disposing the returned Disposable before the fade hides the guide at once.
 */
class GuideAnimation(
    private val guideParent: View,
    private val guideImage: ImageView,
    @DrawableRes private val imageResId: Int,
    private vararg val texts: TextView
) {
    fun fadeOut(): Disposable {
        guideImage.setImageResource(imageResId)
        val views = listOf(guideParent) + texts
        views.forEach {
            it.animate().cancel()
            it.alpha = 1f
            it.visibility = View.VISIBLE
        }
        return Completable.timer(SHOW_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .doOnDispose { views.forEach { it.visibility = View.GONE } }
            .subscribe {
                views.forEach { view ->
                    view.animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction { view.visibility = View.GONE }
                }
            }
    }

    companion object {
        private const val SHOW_MILLIS = 2000L
        private const val FADE_MILLIS = 500L
    }
}
