package jp.co.weltalin.android.ybrowser.defrag.anim.listener;

import android.view.View;

/**
 * Follows a size animation of a view: its start, each new value and its end.
 */
public interface AnimationCallback {
    void onAnimationStart(View v);

    void onAnimationUpdate(View v, int value);

    void onAnimationEnd(View v);
}
