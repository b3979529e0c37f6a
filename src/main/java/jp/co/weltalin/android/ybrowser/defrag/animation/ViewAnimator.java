package jp.co.weltalin.android.ybrowser.defrag.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animates an int from a start to an end value for a view and reports each value to a listener,
 * which applies it to the view.
 */
public abstract class ViewAnimator {

    public interface Listener {
        void onStart(View v);

        void onUpdate(View v, int value);

        void onEnd(View v);
    }

    private final View view;
    private final ValueAnimator animator;
    private Listener listener;

    protected ViewAnimator(View view, int start, int end) {
        this.view = view;
        this.animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (listener != null) {
                    listener.onUpdate(ViewAnimator.this.view, (Integer) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onStart(ViewAnimator.this.view);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onEnd(ViewAnimator.this.view);
                }
            }
        });
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    /**
     * Setting the listener starts the animation; the listener gets every value from then on.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
        animator.start();
    }
}
