/*
 * Animates a SimilarPersonArcGraph from 0 toward the end angle for rate. On each frame it moves
 * the angle by the interpolated fraction of the distance still left, then requests a layout.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person

import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * 弧グラフのアニメーション
 */
class SimilarPersonArcAnimation(
    private val rate: Int,
    private val arc: SimilarPersonArcGraph) : Animation(arc.context, arc.attr) {
    init {
        arc.angle = 0f
    }

    override fun applyTransformation(interpolatedTime: Float, transformation: Transformation?) {
        super.applyTransformation(interpolatedTime, transformation)

        arc.angle += (SimilarPersonArcGraph.getEndAngle(rate) - arc.angle) * interpolatedTime
        arc.requestLayout()
    }
}
