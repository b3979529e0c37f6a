/*
 * Wraps one NestedScrollingChildHelper bound to the WebView given at construction and passes each
 * nested-scroll call straight to it, returning the helper's result. The view's scroll-metric,
 * scroll and fling callbacks arrive as empty hooks for subclasses. Subclasses must supply
 * onTouchEvent. Only the vertical range hook does any work, and only after
 * setTrackingEnabled(true) has been called.
 */
package actionmode;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChildHelper;

/**
 * The nested-scrolling side of a WebView: it forwards the NestedScrollingChild calls to a
 * NestedScrollingChildHelper, and is told the view's scroll metrics and touch events.
 * With tracking on, onScrollChanged is told the content height.
 */
public abstract class NestedScrollHandler {
    private final NestedScrollingChildHelper helper;
    /**
     * False until setTrackingEnabled(true); it gates the vertical range hook only.
     */
    private boolean trackingEnabled;

    /**
     * The helper is created once and stays bound to this view for the handler's lifetime.
     */
    protected NestedScrollHandler(WebView view) {
        helper = new NestedScrollingChildHelper(view);
    }

    public void onComputeHorizontalScrollOffset(int offset) {
    }

    public void onComputeHorizontalScrollRange(int range) {
    }

    public void onComputeVerticalScrollExtent(int extent) {
    }

    public void onComputeVerticalScrollOffset(int offset) {
    }

    /** With tracking on, the content height is handed to onScrollChanged. */
    public void onComputeVerticalScrollRange(int range) {
        if (trackingEnabled) {
            onScrollChanged(range);
        }
    }

    public abstract void onTouchEvent(MotionEvent event);

    public void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
    }

    public void onScrollStart(int velocity) {
    }

    public void onScrollEnd(int velocity) {
    }

    public void onFlingStart(int velocity) {
    }

    public void onFlingEnd(int velocity) {
    }

    public void onScrollChanged(int dy) {
    }

    /**
     * Lets the helper stop any nested scroll still running for the view.
     */
    public void onDetachedFromWindow() {
        helper.onDetachedFromWindow();
    }

    public void onStopNestedScroll(View target) {
        helper.onStopNestedScroll(target);
    }

    /**
     * Each dispatch returns the helper's answer unchanged; these calls reach a parent only after
     * startNestedScroll has found one.
     */
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return helper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return helper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * True when a parent consumed part of the delta; the helper then fills consumed and
     * offsetInWindow.
     */
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return helper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return helper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    public boolean hasNestedScrollingParent() {
        return helper.hasNestedScrollingParent();
    }

    public boolean isNestedScrollingEnabled() {
        return helper.isNestedScrollingEnabled();
    }

    /**
     * Disabling through the helper also stops a nested scroll that is in progress.
     */
    public void setNestedScrollingEnabled(boolean enabled) {
        helper.setNestedScrollingEnabled(enabled);
    }

    /**
     * True when a nested-scrolling parent accepted the given axes.
     */
    public boolean startNestedScroll(int axes) {
        return helper.startNestedScroll(axes);
    }

    public void stopNestedScroll() {
        helper.stopNestedScroll();
    }
}
