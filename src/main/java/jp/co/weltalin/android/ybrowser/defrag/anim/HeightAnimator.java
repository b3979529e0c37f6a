package jp.co.weltalin.android.ybrowser.defrag.anim;

import android.view.View;

import jp.co.weltalin.android.ybrowser.defrag.anim.listener.AnimationCallback;
import jp.co.weltalin.android.ybrowser.defrag.animation.ViewAnimator;

/**
 * Moves a view's height from start to end; the callback sets each height on the view.
 */
public class HeightAnimator extends ViewAnimator {

    public HeightAnimator(View view, int start, int end) {
        super(view, start, end);
    }

    public void start(final AnimationCallback callback) {
        setListener(new Listener() {
            @Override
            public void onStart(View v) {
                callback.onAnimationStart(v);
            }

            @Override
            public void onUpdate(View v, int value) {
                callback.onAnimationUpdate(v, value);
            }

            @Override
            public void onEnd(View v) {
                callback.onAnimationEnd(v);
            }
        });
    }
}
