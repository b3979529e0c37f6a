/*
 * Draws a solid background and three overlapping filled waves built from recent microphone volume
 * peaks, with any child views drawn on top. An optional circle that grows out of a source
 * rectangle can reveal the whole view. recordVolume keeps the highest level it receives. A
 * repeating 200 ms animator pushes that peak onto a fixed ten-sample queue each time a cycle
 * wraps, and it uses its progress within the cycle to slide the waves left between pushes. Making
 * the view VISIBLE restarts the animator with a flat queue, while any other visibility or
 * detaching from the window stops it. The view consumes every touch.
 */
package jp.co.weltalin.android.ybrowser.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.util.LinkedList;

import jp.co.weltalin.android.ybrowser.R;

public class WaveView extends ConstraintLayout {

    private static final int SAMPLING_COUNT = 10;
    private final float centerOffsetUnit;
    private final float zeroOffset;
    private final float negativeOffset;
    private final Paint paint = new Paint();
    private final Path wavePath = new Path();
    private final int backgroundColor;
    private final int wave1Color;
    private final int wave2Color;
    private final int wave3Color;
    private final float scale1;
    private final float scale2;
    private final float scale3;
    /**
     * Index 0 is the newest sample and is drawn rightmost. Each push removes one sample and adds
     * one, so the list always holds SAMPLING_COUNT values.
     */
    private final LinkedList<Float> samples = new LinkedList<>();
    private final Path clipPath = new Path();
    private float centerX;
    private float centerY;
    /**
     * Progress of the current animator cycle, from 0 to 1. A drop in this value marks a wrap, and
     * the value also sets the horizontal shift of the waves.
     */
    private float lastLevel;
    private float pendingPeak;
    /**
     * Flips between 1 and -1 on every push, so consecutive peaks land alternately below and above
     * the baseline.
     */
    private int direction = 1;

    private ValueAnimator waveAnimator;
    private ValueAnimator circleAnimator;

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        for (int i = 0; i < SAMPLING_COUNT; i++) {
            samples.add(0f);
        }

        backgroundColor = ContextCompat.getColor(context, R.color.primary_n);

        wave1Color = ContextCompat.getColor(context, R.color.voice_wave1);
        wave2Color = ContextCompat.getColor(context, R.color.voice_wave2);
        wave3Color = ContextCompat.getColor(context, R.color.voice_wave3);

        Resources resources = context.getResources();
        centerOffsetUnit = resources.getDimension(R.dimen.voice_wave_center_offset_unit);
        zeroOffset = 0;
        negativeOffset = -centerOffsetUnit;
        scale1 = resources.getDimension(R.dimen.voice_wave_scale1);
        scale2 = resources.getDimension(R.dimen.voice_wave_scale2);
        scale3 = resources.getDimension(R.dimen.voice_wave_scale3);
    }

    /**
     * Points are spaced one third of the width apart, starting to the right of the view and moving
     * left. Each curve uses horizontal control handles one ninth of the width long. With width
     * 900, lastLevel 0.25 and offsetX 0, the points fall at 1125, 825, 525, 225 and -75, after
     * which the loop stops.
     */
    private void drawWave(Canvas canvas, float offsetY, float offsetX, float scale) {
        final float width = canvas.getWidth();
        final float height = canvas.getHeight();
        final float segment = width / 3;
        final float dx = segment / 3;

        // The baseline sits at half the height when the view is taller than it is wide, and at two
        // thirds of the height otherwise.
        final float zero = width < height ? height / 2 : height * 2 / 3;
        final float startY = zero + offsetY;
        // As lastLevel runs from 0 to 1, the first point slides one segment left. After a push,
        // each sample moves one index deeper while lastLevel restarts near 0, so every sample
        // stays at roughly the same x and the scroll continues smoothly.
        final float startX = (1 - lastLevel + offsetX) * segment + width;

        float nextX = startX;
        float nextY = startY + (samples.get(0) * scale);
        wavePath.reset();
        wavePath.moveTo(nextX, nextY);

        for (int i = 1; i < SAMPLING_COUNT; i++) {
            final float lastX = nextX;
            final float lastY = nextY;

            nextX = lastX - segment;
            nextY = startY + (samples.get(i) * scale);

            final float controlAX = lastX - dx;
            final float controlAY = lastY;
            final float controlBX = nextX + dx;
            final float controlBY = nextY;

            wavePath.cubicTo(controlAX, controlAY, controlBX, controlBY, nextX, nextY);

            // Once a point lies left of the view, further points would not be seen, so at most
            // SAMPLING_COUNT points are added.
            if (nextX < 0) {
                break;
            }
        }
        // Closing through the bottom-left and bottom-right corners fills the area below the curve.
        wavePath.lineTo(0, height);
        wavePath.lineTo(width, height);
        wavePath.close();

        canvas.drawPath(wavePath, paint);
    }

    /**
     * Called every animation frame. A lower value than the previous frame, such as 0.98 followed
     * by 0.03, means the repeat has wrapped.
     */
    private void updateWave(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        if (lastLevel > value) {
            // A new cycle started: push the collected peak with alternating sign
            direction *= -1;
            samples.removeLast();
            samples.addFirst(direction * pendingPeak);
            pendingPeak = 0;
        }
        lastLevel = value;
        invalidate();
    }

    private void onCircleUpdate(ValueAnimator valueAnimator) {
        invalidate();
    }

    /**
     * Resetting the samples to zero makes each new session start from a flat wave.
     */
    private void startWaveAnimation() {
        samples.clear();
        for (int i = 0; i < SAMPLING_COUNT; i++) {
            samples.add(0f);
        }

        ValueAnimator waveAnimator = ValueAnimator.ofFloat(0, 1);
        waveAnimator.setDuration(200);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.addUpdateListener(this::updateWave);
        waveAnimator.start();
        this.waveAnimator = waveAnimator;
    }

    private void stopWaveAnimation() {
        if (waveAnimator != null) {
            waveAnimator.cancel();
            waveAnimator = null;
        }
    }

    /**
     * While the circle animator runs, drawing is clipped to a circle of its current radius. The
     * three waves are painted back to front and then the children, and restore removes the clip.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();

        if (circleAnimator != null && circleAnimator.isRunning()) {
            clipPath.reset();
            clipPath.addCircle(centerX, centerY, (float) circleAnimator.getAnimatedValue(), Path.Direction.CW);
            canvas.clipPath(clipPath);
        }

        canvas.drawColor(backgroundColor);
        paint.setColor(wave3Color);
        // The x offsets of 1, 0.5 and 0 segments put the three waves out of phase. The y offsets
        // place wave 3 highest and wave 1, which is drawn last, lowest.
        drawWave(canvas, negativeOffset, 1, scale3);
        paint.setColor(wave2Color);
        drawWave(canvas, zeroOffset, 0.5f, scale2);
        paint.setColor(wave1Color);
        drawWave(canvas, centerOffsetUnit, 0, scale1);
        super.dispatchDraw(canvas);

        canvas.restore();
    }

    /**
     * Only the maximum level is kept until the next push resets it to 0.
     */
    public void recordVolume(float level) {
        if (level > pendingPeak) {
            pendingPeak = level;
        }
    }

    public void startCircleAnimation(Rect sourceBounds, float startRadius, float endRadius) {
        // Moves the caller's rectangle up by 24 dp, for example 72 px at density 3.0, before
        // taking its center.
        sourceBounds.offset(0, -Math.round(24 * getContext().getResources().getDisplayMetrics().density));
        centerX = sourceBounds.centerX();
        centerY = sourceBounds.centerY();

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startRadius, endRadius);
        circleAnimator = valueAnimator;
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        // Clearing the field when the animation ends stops dispatchDraw from clipping, so the full
        // view is drawn from then on.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                WaveView.this.circleAnimator = null;
            }
        });
        valueAnimator.addUpdateListener(this::onCircleUpdate);
        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopWaveAnimation();
    }

    /**
     * Consuming the event here keeps touches from reaching views behind the wave view.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes all touch events
        return true;
    }

    /**
     * Stopping first makes sure that setting VISIBLE again replaces the running animator and does
     * not add a second one.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        stopWaveAnimation();
        if (visibility == VISIBLE) {
            startWaveAnimation();
        } else {
            stopWaveAnimation();
        }
    }
}
