/*
 * Turns raw touch events into vertical nested-scroll dispatches. It records the down point, and
 * once a move passes the paging touch slop mostly vertically it starts a vertical nested scroll.
 * Each later move sends its delta as a pre-scroll and then a scroll. Up or cancel stops the
 * scroll. The scroll metric callbacks do nothing here.
 */
package web.scroll;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import androidx.core.view.ViewCompat;

import actionmode.NestedScrollHandler;

public class TouchNestedScrollHandler extends NestedScrollHandler{
    private final int touchSlop;
    /**
     * Reused on every move. Index 1 carries the vertical amount taken during the pre-scroll.
     */
    private final int[] consumedScroll = new int[2];
    private float downX;
    private float downY;
    /**
     * Updated after every event, so a move's delta covers only the change since the previous
     * event.
     */
    private float lastRawY;
    private boolean isDragging;

    public TouchNestedScrollHandler(final WebView view) {
        super(view);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledPagingTouchSlop();
        setNestedScrollingEnabled(true);
    }

    private void handleMove(final MotionEvent event) {
        if (isDragging) {
            // A finger moving up gives a positive dy: last 500 and now 480 gives dy 20.
            final int dy = (int)(lastRawY - event.getRawY());

            dispatchNestedPreScroll(0, dy, consumedScroll, null);
            // The unconsumed part is what the pre-scroll left over: if 5 of dy 20 is consumed,
            // this reports 5 consumed and 15 unconsumed.
            dispatchNestedScroll(0, consumedScroll[1], 0, dy - consumedScroll[1], null);
        } else {
            final float dx = Math.abs(downX - event.getRawX());
            final float dy = Math.abs(downY - event.getRawY());

            // Both tests are strict: with slop 24, dx 30 and dy 40 start a drag, while dy 24 does
            // not.
            if (dy > dx && dy > touchSlop) {
                isDragging = true;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
            }
        }
    }

    @Override
    public void onComputeHorizontalScrollOffset(final int offset) {

    }

    @Override
    public void onComputeHorizontalScrollRange(final int range) {

    }

    @Override
    public void onComputeVerticalScrollExtent(final int extent) {

    }

    @Override
    public void onComputeVerticalScrollOffset(final int offset) {

    }

    @Override
    public void onComputeVerticalScrollRange(final int range) {

    }

    @Override
    public void onTouchEvent(final MotionEvent event) {
        // The action is unmasked, so pointer down and up events match no case but still update
        // lastRawY below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getRawX();
                downY = event.getRawY();
            }

            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (isDragging) {
                    stopNestedScroll();
                }

                isDragging = false;
            }

            break;
            case MotionEvent.ACTION_MOVE: {
                // With more than one finger, no scroll is dispatched, but lastRawY still moves so
                // a return to one finger does not jump.
                if (event.getPointerCount() != 1) {
                    lastRawY = event.getRawY();
                    return;
                }

                handleMove(event);
            }

            break;
        }

        lastRawY = event.getRawY();
    }
}
