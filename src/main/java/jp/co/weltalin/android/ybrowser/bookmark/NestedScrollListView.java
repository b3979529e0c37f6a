/*
 * A ListView that acts as a nested-scrolling child, reporting its vertical drags to a
 * nested-scrolling parent so the parent can take part in the scroll. onTouchEvent tracks the
 * finger's Y between events and starts a nested scroll on down. On move it dispatches a pre-scroll
 * (only below Lollipop) and then a scroll, and it stops the nested scroll on up or cancel. Every
 * NestedScrollingChild method forwards to one NestedScrollingChildHelper, which holds the enabled
 * flag and the current parent.
 */
package jp.co.weltalin.android.ybrowser.bookmark;

import android.content.Context;
import android.os.Build;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class NestedScrollListView extends ListView implements NestedScrollingChild {

    /**
     * Y of the previous touch event. -1 means no gesture is being tracked; it is set back to -1
     * after up or cancel.
     */
    private int lastTouchY = -1;
    /**
     * Total window offset the parent has applied to this view during the current gesture. It is
     * added to each event so positions stay comparable across moves, and it is reset on
     * ACTION_DOWN.
     */
    private int scrollOffsetY;
    /**
     * Out-arrays the helper fills. scrollOffset receives how far this view moved in its window,
     * and scrollConsumed how much of a pre-scroll the parent consumed. Index 1 is the Y axis in
     * both.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    private NestedScrollingChildHelper childHelper;

    public NestedScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        childHelper = new NestedScrollingChildHelper(this);
        // Enabled from the start so that startNestedScroll on ACTION_DOWN can find a parent.
        setNestedScrollingEnabled(true);
    }

    public NestedScrollListView(Context context) {
        // Chains through to the three-argument constructor, so the helper is created whichever
        // constructor is used.
        this(context, null);
    }

    public NestedScrollListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Holds the masked action. 0 is ACTION_DOWN, which clears the offset left over from the
        // previous gesture.
        int index = event.getActionMasked();
        if (index == 0) {
            scrollOffsetY = 0;
        }
        // Shifting the event by the accumulated offset keeps eventY consistent after the parent
        // has moved this view mid-gesture.
        event.offsetLocation(0, scrollOffsetY);
        int eventY = (int) event.getY();
        boolean handled = false;
        int scrolledAmount;
        switch (index) {
            case MotionEvent.ACTION_DOWN:
                handled = super.onTouchEvent(event);
                lastTouchY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no tracked previous Y gives a zero delta for this event instead of a
                // jump.
                if (lastTouchY == -1) {
                    lastTouchY = eventY;
                }

                // Positive when the finger moves up: a previous Y of 300 and a current Y of 280
                // give deltaY 20.
                int deltaY = lastTouchY - eventY;
                lastTouchY = eventY;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                        // The part the parent consumed is removed before the list scrolls. The
                        // parent's movement of this view is folded into lastTouchY and into the
                        // running offset.
                        deltaY -= scrollConsumed[1];
                        lastTouchY = eventY - scrollOffset[1];
                        event.offsetLocation(0, scrollOffset[1]);
                        scrollOffsetY += scrollOffset[1];
                    }
                }
                handled = super.onTouchEvent(event);
                // scrollConsumed[1] holds whatever the pre-scroll call last wrote, starting at 0,
                // and is reported as consumed. The remaining deltaY is reported as unconsumed.
                scrolledAmount = scrollConsumed[1];
                // When the parent reacts, its window offset is applied as in the pre-scroll, so
                // the next delta is measured from the moved position.
                if (dispatchNestedScroll(0, scrolledAmount, 0, deltaY, scrollOffset)) {
                    event.offsetLocation(0, scrollOffset[1]);
                    scrollOffsetY += scrollOffset[1];
                    lastTouchY -= scrollOffset[1];
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Clearing lastTouchY ends tracking, and stopNestedScroll releases the parent.
                lastTouchY = -1;
                handled = super.onTouchEvent(event);
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_UP:
                lastTouchY = -1;
                handled = super.onTouchEvent(event);
                stopNestedScroll();
                break;
        }
        // Only down, move, cancel and up reach the ListView. Any other action, such as a second
        // pointer going down, returns false without calling super.
        return handled;
    }

    /**
     * This and the following NestedScrollingChild overrides delegate straight to the helper
     * created in the constructor.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
