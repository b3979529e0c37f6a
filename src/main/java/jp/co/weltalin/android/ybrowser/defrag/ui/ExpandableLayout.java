/*
 * Provides a RelativeLayout whose height animates between a collapsed height and the height it
 * first measured at. The constructor reads the initial state, the duration (default 250) and the
 * collapsed height from XML attributes. onMeasure records the expanded height and, until the first
 * draw, pins a collapsed view to the collapsed height. toggle flips the expanded flag at once and
 * starts a HeightAnimator from the current height, and the shared callback writes each
 * intermediate height into the layout params. When the animation ends, the final height decides
 * whether the collapse or the expand listener is told.
 */
package jp.co.weltalin.android.ybrowser.defrag.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.defrag.anim.HeightAnimator;
import jp.co.weltalin.android.ybrowser.defrag.anim.listener.AnimationCallback;

/**
 * 開閉可能なLayout
 */
public class ExpandableLayout extends RelativeLayout {

    private static final String TAG = ExpandableLayout.class.getSimpleName();

    /**
     * Flipped as soon as toggle starts an animation, so it reports the target state rather than
     * the height currently on screen.
     */
    private boolean expanded;
    private long duration;
    /**
     * Zero until a non-zero measured height is seen; after that it never changes.
     */
    private int expandedHeight;
    private int collapsedHeight;
    /**
     * Set by the first onDraw; until then onMeasure forces the collapsed height on a view that
     * starts collapsed.
     */
    private boolean laidOut = false;
    private OnExpandListener expandListener;

    private AnimationCallback animationCallback = new AnimationCallback() {
        @Override
        public void onAnimationStart(final View v) {
        }

        @Override
        public void onAnimationUpdate(final View v, final int height) {
            final ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // Writing the height into the layout params and setting them again makes the view lay
            // out anew at each animation step.
            layoutParams.height = height;
            v.setLayoutParams(layoutParams);
        }

        @Override
        public void onAnimationEnd(final View v) {
            final int height = v.getLayoutParams().height;
            // A listener is notified only when the final height exactly matches one of the two
            // heights; if both heights are equal, collapse wins.
            if (height == collapsedHeight) {
                notifyCollapsed();
            } else if (height == expandedHeight) {
                notifyExpanded();
            }
        }
    };

    // -----------------------

    public ExpandableLayout(final Context context) {
        this(context, null);
    }

    public ExpandableLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout, defStyle, 0);

        expanded = a.getBoolean(R.styleable.ExpandableLayout_expandableExpanded, false);
        duration = a.getInteger(R.styleable.ExpandableLayout_expandableDuration, 250);
        collapsedHeight = a.getDimensionPixelSize(R.styleable.ExpandableLayout_expandableCollapsedHeight, 0);

        a.recycle();
    }

    // -----------------------

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // 最初に計測された高さを展開時の高さとして記録する
        final int h = getMeasuredHeight();
        // getMeasuredHeight is read before super.onMeasure, so it holds the previous pass's
        // result; the first pass sees 0 and records nothing.
        if (h != 0 && expandedHeight == 0) {
            expandedHeight = h;
        }
        // Keeps the collapsed height from exceeding the expanded height.
        if (collapsedHeight > expandedHeight) {
            collapsedHeight = expandedHeight;
        }
        if (!laidOut && !expanded) {
            getLayoutParams().height = collapsedHeight;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (!laidOut) {
            laidOut = true;
        }
    }

    // -----------------------

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 開閉アニメーションを行う。
     */
    public void toggle() {
        if (expanded) {
            animateExpansion(false);
        } else {
            animateExpansion(true);
        }
    }

    private void animateExpansion(final boolean expand) {
        // Starting from the current height lets a toggle during a running animation reverse from
        // wherever the view is.
        final int start = getHeight();
        final int end = expand ? expandedHeight : collapsedHeight;
        expanded = !expanded;

        animateHeight(start, end);
    }

    private void animateHeight(final int start, final int end) {
        final HeightAnimator a = new HeightAnimator(this, start, end);
        // A zero or negative duration makes the change run with duration 0.
        if (duration > 0) {
            a.setDuration(duration);
        } else {
            a.setDuration(0L);
        }
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.start(animationCallback);
    }

    private void notifyExpanded() {
        if (expandListener != null) {
            expandListener.onExpand(this);
        }
    }

    private void notifyCollapsed() {
        if (expandListener != null) {
            expandListener.onCollapse(this);
        }
    }

    // -----------------------

    public void setOnExpandListener(final OnExpandListener l) {
        expandListener = l;
    }

    /**
     * 開閉完了を通知するリスナー
     */
    public interface OnExpandListener {
        void onExpand(ExpandableLayout v);
        void onCollapse(ExpandableLayout v);
    }

}
