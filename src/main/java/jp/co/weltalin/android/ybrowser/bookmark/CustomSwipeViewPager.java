/*
 * A ViewPager whose page swiping can be switched on and off at runtime through the Swipeable
 * interface. While switched off it neither intercepts touches from its pages nor handles them
 * itself, so the pages' own views still receive them.
 */
package jp.co.weltalin.android.ybrowser.bookmark;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Viewをスワイプゆ意に変更するためのCustomViewPager
 */
public class CustomSwipeViewPager extends ViewPager implements SwipeControl.Swipeable {

    /**
     * Starts false, so swiping stays off until setSwipeable(true) is called.
     */
    private boolean swipeable;

    public CustomSwipeViewPager(Context context) {
        super(context);
    }

    public CustomSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning false keeps the pager from taking over a drag, so the child views still get
        // the gesture.
        return swipeable ? super.onInterceptTouchEvent(motionEvent) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return swipeable ? super.onTouchEvent(motionEvent) : false;
    }
}
