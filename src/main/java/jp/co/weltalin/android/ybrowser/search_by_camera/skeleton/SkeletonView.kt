package jp.co.weltalin.android.ybrowser.search_by_camera.skeleton

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * Grey placeholder shown where content is still loading. With the wave effect on, a light band
 * sweeps across it from left to right, over and over.
 */
class SkeletonView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val basePaint = Paint().apply { color = 0xFFE0E0E0.toInt() }
    private val wavePaint = Paint()
    private val wave = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1200L
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { invalidate() }
    }

    fun setWaveEffect(isWaveEffect: Boolean) {
        if (isWaveEffect) wave.start() else wave.cancel()
        invalidate()
    }

    override fun onDetachedFromWindow() {
        wave.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        canvas.drawRect(0f, 0f, w, h, basePaint)
        if (!wave.isRunning || w == 0f) return
        // the band is half the width wide and travels from fully left of the view to fully right
        val end = w * 1.5f * (wave.animatedValue as Float)
        wavePaint.shader = LinearGradient(end - w / 2, 0f, end, 0f,
            intArrayOf(0x00FFFFFF, 0x99FFFFFF.toInt(), 0x00FFFFFF), null, Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, w, h, wavePaint)
    }
}
