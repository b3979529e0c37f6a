/*
 * Draws a fixed circle at the center with a row of dots, one per tab, shifted by the scroll
 * position and fractional offset so the scrolled-to tab sits under the circle. The dot for
 * currentIndex uses its own color, and dots inside the circle use a focus color. Touches are
 * turned into listener calls: each move sends a drag delta, and on lift the gesture is reported
 * either as a tap on a computed tab index or, if it was long or moved too far, as a release. The
 * view never moves itself; the listener is expected to scroll the tab list and feed positions back
 * through setScrollPosition.
 */
package jp.co.weltalin.android.ybrowser.tab_list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import jp.co.weltalin.android.ybrowser.R;

/**
 * タブ一覧画面のタブを切り替えるインジケータ。
 */
public class IndicatorView extends View {
    /**
     * After this delay a held press counts as a long press and is no longer a tap.
     */
    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    private static final OnUserControlListener NO_OP_LISTENER = new OnUserControlListener() {
        @Override
        public void onDrag(final float dragDistance) {
            // No-op
        }

        @Override
        public void onRelease() {
            // No-op
        }

        @Override
        public void onTap(final int index) {
            // No-op
        }
    };

    private final float dotRadius;
    private final float circleRadius;
    private final float interval;
    private final int dotColor;
    private final int dotFocusColor;
    private final int currentDotColor;
    private final int circleDefaultColor;
    /**
     * Squared so tryHandleTap can compare squared movement without a square root.
     */
    private final float touchSlopSquared;

    private int circleColor;
    /**
     * currentPosition plus positionOffset is the fractional tab under the center circle; the
     * caller sets both through setScrollPosition.
     */
    private int currentPosition = 0;
    private float positionOffset = 0f;
    /**
     * Starts at 1 so index 0 is valid before setTabCount is called.
     */
    private int tabCount = 1;
    private int currentIndex = 0;
    private float lastTouchX;
    private float downX;
    private float downY;
    private boolean isLongPress = false;

    /**
     * Set only if the press lasts TAP_TIMEOUT; tryHandleTap then treats the lift as a release.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            isLongPress = true;
        }
    };

    private final Paint paint = new Paint();

    private OnUserControlListener userControlListener = NO_OP_LISTENER;

    public IndicatorView(final Context context) {
        this(context, null);
    }

    public IndicatorView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        paint.setAntiAlias(true);

        final Resources resources = context.getResources();

        dotRadius = resources.getDimension(R.dimen.tab_list_indicator_dot_radius);
        circleRadius = resources.getDimension(R.dimen.tab_list_indicator_circle_radius);
        interval = resources.getDimension(R.dimen.tab_list_indicator_interval);

        dotColor = ContextCompat.getColor(context, R.color.tab_list_indicator_dot);
        dotFocusColor = ContextCompat.getColor(context, R.color.tab_list_indicator_dot_focus);
        currentDotColor = ContextCompat.getColor(context, R.color.tab_list_indicator_dot_current);
        circleDefaultColor = ContextCompat.getColor(context, R.color.tab_list_indicator_circle_default);

        circleColor = circleDefaultColor;

        final float touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;
    }

    public void setScrollPosition(final int position, final float offset) {
        currentPosition = position;
        positionOffset = offset;
        invalidate();
    }

    /**
     * A color brighter than the default in all three channels is replaced by the default circle
     * color. For example, white against a mid-grey default falls back to the default, while a dark
     * color is used as given.
     */
    public void setThemeColor(final int color) {
        circleColor = isBrighterThanDefault(color) ? circleDefaultColor : color;
        invalidate();
    }

    private boolean isBrighterThanDefault(final int color) {
        return Color.red(color) > Color.red(circleDefaultColor) &&
                Color.green(color) > Color.green(circleDefaultColor) &&
                Color.blue(color) > Color.blue(circleDefaultColor);
    }

    /**
     * The index must be below tabCount, so call setTabCount first when the count grows.
     */
    public void setCurrentIndex(final int pageIndex) {
        if (pageIndex < 0 || pageIndex >= tabCount) {
            throw new IllegalArgumentException("index:" + pageIndex + " size:" + tabCount);
        }
        currentIndex = pageIndex;
        invalidate();
    }

    /**
     * Zero is accepted and draws no dots; only a negative count throws.
     */
    public void setTabCount(final int pageCount){
        if (pageCount < 0) {
            throw new IllegalArgumentException("count:" + pageCount + " must be greater than 0");
        }
        tabCount = pageCount;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final float cx = getWidth() / 2;
        final float cy = getHeight() / 2;

        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, circleRadius, paint);

        // Skips dots that would be left of the view. With cx=200, interval=40, dotRadius=4,
        // currentPosition=10 and offset 0: (204)/40=5, so firstIndex is 5 and dot 5 is drawn at
        // x=0.
        final float startX = cx - interval * positionOffset;
        final int firstIndex = currentPosition -
                (int) ((startX + dotRadius) / interval);
        final int dotStartIndex = Math.max(firstIndex, 0);

        float drawX;
        for (int i = dotStartIndex; i < tabCount; i++) {
            // Dot i is placed interval pixels per tab away from the center. Dot
            // currentPosition+offset lands exactly on cx.
            drawX = (i - currentPosition - positionOffset) * interval + cx;
            // Dots increase to the right, so the loop stops at the first one past the right edge.
            if (drawX > getWidth() + dotRadius / 2f) {
                break;
            }

            paint.setColor(dotColorFor(i, drawX, cx));
            canvas.drawCircle(drawX, cy, dotRadius, paint);
        }
    }

    /**
     * The current index takes priority, then any dot within circleRadius of the center, then the
     * plain color.
     */
    private int dotColorFor(final int index, final float dotX, final float centerX) {
        if (index == currentIndex) {
            return currentDotColor;
        } else if (Math.abs(dotX - centerX) < circleRadius) {
            return dotFocusColor;
        } else {
            return dotColor;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                onTouchDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // The delta is taken since the previous event and is positive when the finger
                // moves left.
                final float dragDistance = lastTouchX - event.getX();
                lastTouchX = event.getX();
                userControlListener.onDrag(dragDistance);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A cancel goes through the same tap test as a lift, so a short cancelled press
                // can still count as a tap.
                if (!tryHandleTap(event)) {
                    userControlListener.onRelease();
                }
                break;
        }
        // タッチイベントは考慮するが自分自身は絶対に動かない
        return true;
    }

    private void onTouchDown(final MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        isLongPress = false;
        // Arms the long-press timer; tryHandleTap removes it on a quick lift.
        postDelayed(longPressRunnable, TAP_TIMEOUT);
    }

    /**
     * Returns false, so the caller reports a release, when the press was long or the finger moved
     * farther than the touch slop from the down point.
     */
    private boolean tryHandleTap(final MotionEvent event) {
        if (isLongPress) {
            return false;
        }

        removeCallbacks(longPressRunnable);
        final float dx = downX - event.getX();
        final float dy = downY - event.getY();
        if (dx * dx + dy * dy > touchSlopSquared) {
            return false;
        }

        handleTap(event);
        return true;
    }

    private void handleTap(final MotionEvent event) {
        if (tabCount == 0) {
            return;
        }

        // The tap's distance from the center in intervals, plus the scroll position, rounded by
        // adding 0.5. With width 400, interval 40, x=260, offset 0 and currentPosition 3:
        // 60/40+0.5=2, plus 3 gives 5. The int cast truncates toward zero, so values just below 0
        // also become 0.
        int tappedIndex = (int) ((event.getX() - getWidth() / 2) / interval - positionOffset + 0.5f + currentPosition);
        if (tappedIndex < 0 || tappedIndex > tabCount) {
            return;
        }

        // A tap that rounds to one past the last dot is mapped to the last tab.
        if (tappedIndex == tabCount) {
            tappedIndex--;
        }
        userControlListener.onTap(tappedIndex);
    }

    /**
     * Null falls back to the no-op listener, so touch handling never needs a null check.
     */
    public void setOnUserControlListener(final OnUserControlListener listener) {
        this.userControlListener = (listener == null) ? NO_OP_LISTENER : listener;
    }

    public interface OnUserControlListener {
        void onDrag(final float dragX);
        void onRelease();
        void onTap(final int tappedAt);
    }
}
