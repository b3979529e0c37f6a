/*
 * Animates a ProgressBar toward 0–100 progress values, scaled up and stored on a 0–100000 range
 * for smooth steps. Each new target cancels the running animation and starts a new one: one second
 * with a square-root ease for partial values, and a quick 150 ms run for full. On reaching full,
 * an animated run hides the bar and resets it to zero. Zero or below hides the bar at once.
 */
package jp.co.weltalin.android.ybrowser.browser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ProgressBar;

public class ProgressBarAnimator {

    private final float scaleFactor;
    private final ProgressBar progressBar;
    private int targetProgress;
    private Animator animator;

    public ProgressBarAnimator(ProgressBar progressBar) {
        this.progressBar = progressBar;
        // The bar works in thousandths of a percent, so 100000 means full.
        progressBar.setMax(100000);
        scaleFactor = 1.0526316f;
    }

    private void onAnimatedValue (ValueAnimator valueAnimator) {
        int value = (int) valueAnimator.getAnimatedValue();
        progressBar.setProgress(value);
    }

    private static float easeOutSqrt(float x) {
        return (float) Math.sqrt(x);
    }

    private Animator createAnimator(int newTarget, final boolean animated) {
        int progress = progressBar.getProgress();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(progress, newTarget);
        valueAnimator.addUpdateListener(this::onAnimatedValue);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field lets setProgressAnimated tell that nothing is running.
                animator = null;
                // The bar is hidden and reset only for animated runs that ended full; with
                // animated false it stays visible at full.
                if (progressBar.getProgress() == 100000 && animated) {
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                }
            }
        });
        return valueAnimator;
    }

    public void setProgress(int progress) {
        setProgressAnimated(progress, true);
    }

    public void setProgressAnimated(int progress, final boolean animated) {
        // Input is scaled, capped at 100 and multiplied by 1000: 50 gives 52631, and 95 already
        // gives 100000.
        progress = (int) (Math.min((float) progress * scaleFactor, 100f) * 1000f);
        if (targetProgress == progress) {
            return;
        }
        // Once full is the target, a following 0 is dropped, so it cannot cut short the finishing
        // run whose end handler hides the bar.
        if (targetProgress == 100000 && progress == 0) {
            return;
        }
        // Cancelling also runs the old animator's end handler, which clears the field and may hide
        // the bar if it was already full.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        targetProgress = progress;
        int progressBarProgress = progressBar.getProgress();
        if (progress > 0 && progress < 100000) {
            progressBar.setVisibility(View.VISIBLE);
            // If the bar is ahead of the new target, it restarts from 0 and animates upward
            // instead of sliding back.
            if (progressBarProgress > targetProgress) {
                progressBar.setProgress(0);
            }
            animator = createAnimator(targetProgress, animated);
            animator.setDuration(1000);
            // The square-root ease moves fast at first and slows near the end: a quarter of the
            // time covers half the distance.
            animator.setInterpolator(ProgressBarAnimator::easeOutSqrt);
            animator.start();
        } else if (progress == 100000) {
            progressBar.setVisibility(View.VISIBLE);
            animator = createAnimator(targetProgress, animated);
            animator.setDuration(150);
            animator.start();
        } else {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }
    }
}
