/*
 * A horizontal RecyclerView that handles its own drag and settle instead of the default scrolling.
 * It intercepts a gesture once the horizontal move passes the touch slop and outweighs the
 * vertical one, then scrolls by each raw finger delta. On lift it picks a target index from the
 * tracked velocity and runs a 33ms loop that scrolls toward the target with decaying speed, then
 * hands off to smoothScrollToPosition. onScrolled derives the centered item and a fractional
 * offset and reports them to the listener. setItemInterval must be called before any fling,
 * because the settle math scales by itemInterval, which starts at 0.
 */
package jp.co.weltalin.android.ybrowser.tab_list;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import jp.co.weltalin.android.ybrowser.R;

/**
 * タブ一覧画面のタブリストを表示するRecyclerView。
 */
public class TabListRecyclerView extends RecyclerView {
    private static final OnItemScrollListener NO_OP_LISTENER = new OnItemScrollListener() {
        @Override
        public void onScrolled(final int index, final float offset) {
            // No-op
        }
    };
    /**
     * Obtained lazily on the first event of a gesture and recycled on lift or cancel by whichever
     * handler sees it.
     */
    private VelocityTracker velocityTracker;
    private int targetPosition;
    private int itemInterval;
    /**
     * Updated after every event in both handlers, so each move scrolls by the distance since the
     * previous event.
     */
    private float lastRawX;
    private float downRawX;
    private float downRawY;
    private float scrollVelocity;
    private OnItemScrollListener scrollListener = NO_OP_LISTENER;
    private int position = 0;
    private float positionOffset = 0;
    private float slowThreshold;
    private boolean dragging = false;

    // 33ms周期での1秒あたりのフレーム数
    private static final float FRAMES_PER_SECOND = 30.30303f;
    private final int touchSlop;
    private final float minFlingVelocity;
    /**
     * Minimum velocity plus a tenth of the range. For example, 50 and 8000 give 845 px/s, and only
     * flings above this can jump several items.
     */
    private final float flingThreshold;
    private final int negativePadding;
    /**
     * A speed floor of density × 30.3 px/s, which is about density pixels per 33ms frame, so the
     * settle loop always moves at least that far.
     */
    private final float minStep;

    /**
     * One settle frame: it recomputes the distance to the target, updates the speed, and either
     * scrolls one step and reposts itself, or finishes with smoothScrollToPosition.
     */
    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            final float dragVelocity = getDragVelocity();
            scrollVelocity = decay(dragVelocity, scrollVelocity);
            // TODO 33msの時間周期に依存しているのでframe rateが変わるとアニメーションも変わる
            final int scrollX = -(int)(scrollVelocity / FRAMES_PER_SECOND);
            final float dragDistance = Math.abs(dragVelocity);
            // Settling ends once the remaining distance is under 2% of an interval or shorter than
            // the next step; the target is then passed to smoothScrollToPosition.
            if (dragDistance < itemInterval * 0.02f ||
                    dragDistance < Math.abs(scrollX)) {
                smoothScrollToPosition(targetPosition);
            } else {
                scrollBy(scrollX, 0);
                removeCallbacks(this);
                postDelayed(this, 33);
            }
        }

        // Despite the name, this is the signed pixel distance from the target. For example,
        // position 3, offset 0.2, target 5 and interval 300 give (3.2−5)×300 = −540.
        private float getDragVelocity() {
            return (position + positionOffset - targetPosition) * itemInterval;
        }

        // Within one interval, the speed is set so that each frame covers half of the remaining
        // distance: d=−200 gives −3030 px/s and a 100px step. Within ten intervals, speed above
        // slowThreshold shrinks by 8% per frame; farther away it stays the same. The result is
        // never below minStep, and a speed of exactly zero becomes −minStep.
        private float decay(final float dragDistance, float current) {
            final float dd = Math.abs(dragDistance);
            if (itemInterval > dd) {
                current = dragDistance / 2f * FRAMES_PER_SECOND;
            } else if (itemInterval * 10 > dd){
                if (Math.abs(current) > slowThreshold) {
                    current *= 0.92f;
                }
            }
            if (Math.abs(current) < minStep) {
                current = (current > 0f) ? minStep : -minStep;
            }
            return current;
        }
    };

    public TabListRecyclerView(final Context context) {
        this(context, null);
    }

    public TabListRecyclerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabListRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        final int maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        final int minVelocity = config.getScaledMinimumFlingVelocity();
        minFlingVelocity = minVelocity;
        flingThreshold = minVelocity +
                (maxFlingVelocity - minVelocity) / 10;

        final Resources resources = context.getResources();
        negativePadding = resources.getDimensionPixelSize(R.dimen.tab_list_screenshot_negative_padding);

        final DisplayMetrics metrics = resources.getDisplayMetrics();
        minStep = metrics.density * FRAMES_PER_SECOND;
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);

        final float density = getContext().getResources().getDisplayMetrics().density;
        // Runs while the left padding is still zero and at least one child exists. It pads both
        // sides so the first child, less 16dp, is centered: width 1080, child 800 and density 3
        // give (1080−752)/2 = 164. It then scrolls back by the padding.
        if (getPaddingLeft() == 0 && getChildCount() != 0) {
            final int padding = (r - l -
                    (getChildAt(0).getWidth() - (int) (16f * density))) / 2;
            setPadding(padding, 0, padding, 0);
            setClipToPadding(false);
            scrollBy(-padding, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent e) {
        // The tracker must see the down event here, since the intercept sees the gesture before
        // onTouchEvent does.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running settle loop so the finger takes over at once.
                cancelSettle();
                downRawX = e.getRawX();
                downRawY = e.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                final int offsetX = Math.abs((int) (e.getRawX() - downRawX));
                final int offsetY = Math.abs((int) (e.getRawY() - downRawY));
                // Mostly vertical moves are not intercepted, so children and parents still get
                // them.
                if (offsetX > touchSlop && offsetX > offsetY) {
                    dragging = true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Clearing the tracker here means the next gesture starts from fresh samples.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }

        lastRawX = e.getRawX();

        return dragging;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelSettle();

                dragging = true;
                break;

            case MotionEvent.ACTION_MOVE:
                // Scrolls opposite to the finger's raw delta so the content follows the finger.
                scrollBy(-(int)(e.getRawX() - lastRawX), 0);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;

                // Pixels per second; a positive value means the finger was moving right.
                velocityTracker.computeCurrentVelocity(1000);
                fling(velocityTracker.getXVelocity());
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }

        lastRawX = e.getRawX();

        return dragging;
    }

    /**
     * Snaps to the item currently nearest the center without any fling logic.
     */
    public void settle() {
        smoothScrollToPosition(position);
    }

    private void fling(final float velocity) {
        scrollVelocity = velocity;
        // A rightward fling (positive velocity) gives a positive step, which moves to a lower
        // index. The result is clamped to the adapter's range.
        targetPosition = clamp(position - computeTargetIndex(velocity), 0, getItemCount() - 1);
        removeCallbacks(settleRunnable);
        postDelayed(settleRunnable, 33);
    }

    private int clamp(final int position, final int min, final int max) {
        return Math.min(Math.max(position, min), max);
    }

    /**
     * Above flingThreshold, the speed in intervals per second is spent on steps of 10, 5 and 2.5
     * for 1–3 items, and anything beyond adds to 4. For example, 6000 px/s at interval 300 gives
     * 20 → 10 → 5 → 2.5, so it returns 6. Below the threshold, it moves one item only if the
     * offset passes 0.3, the speed passes the minimum and the fling opposes the offset; otherwise
     * it returns 0.
     */
    private int computeTargetIndex(final float velocity) {
        final int direction = velocity > 0 ? 1 : -1;

        if (Math.abs(velocity) > flingThreshold) {
            float index = Math.abs(velocity / itemInterval);
            float step = 10;
            for (int i = 0; i < 3; i++) {
                if (index < step) {
                    return direction * (i + 1);
                }
                index -= step;
                step /= 2;
            }
            return direction * (int) (4 + index);
        }

        if (Math.abs(positionOffset) > 0.3 && Math.abs(velocity) > minFlingVelocity
                && positionOffset * velocity < 0) {
            return direction;
        }

        return 0;
    }

    private void cancelSettle() {
        removeCallbacks(settleRunnable);
    }

    /**
     * The decay stops slowing at half an interval per frame, expressed in px/s. interval/2 is
     * integer division.
     */
    public void setItemInterval(final int interval) {
        itemInterval = interval;
        slowThreshold = interval / 2 * FRAMES_PER_SECOND;
    }

    private int getItemCount() {
        final Adapter adapter = getAdapter();
        return (adapter != null) ? adapter.getItemCount() : 0;
    }

    /**
     * Returns the child whose midpoint is closest to the horizontal center. Because the starting
     * distance is half the width, a child farther away than that is never chosen and the result
     * can be null.
     */
    public View findCenterView() {
        final int centerX = getWidth() / 2;

        int delta;
        View centerView = null;
        int distance = centerX;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            delta = Math.abs(centerX - (child.getLeft() + child.getRight()) / 2);
            if (delta < distance) {
                centerView = child;
                distance = delta;
            }
        }
        return centerView;
    }

    public void setOnItemScrollListener(final OnItemScrollListener listener) {
        this.scrollListener = (listener == null) ? NO_OP_LISTENER : listener;
    }

    public int getPosition() {
        return position;
    }

    public float getPositionOffset() {
        return positionOffset;
    }

    /**
     * The offset is the center child's distance from the view center in item widths minus
     * negativePadding. For example, width 1080, child center 400, width 800 and padding 100 give
     * 140/700 = 0.2, which is positive when the child sits left of center. A negative adapter
     * position skips the update.
     */
    @Override
    public void onScrolled(final int dx, final int dy) {
        final View view = findCenterView();
        final int pos = getChildAdapterPosition(view);
        if (pos < 0) {
            return;
        }
        final int left = (view.getLeft() + view.getRight()) / 2;
        positionOffset = (getWidth() / 2 - left) / (float) (view.getWidth() - negativePadding);
        position = pos;
        scrollListener.onScrolled(position, positionOffset);
    }

    public interface OnItemScrollListener {
        void onScrolled(int position, float offset);
    }
}
