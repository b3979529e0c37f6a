package jp.co.weltalin.android.ybrowser.defrag.animation;

import android.view.View;

/**
 * Moves a progress value from start to end; the listener sets it on the progress view.
 */
public class ProgressAnimator extends ViewAnimator {

    public ProgressAnimator(View view, int start, int end) {
        super(view, start, end);
    }
}
