/*
 * Extends ListView so that touching a row starts a drag. The row is drawn into a bitmap and shown
 * in a translucent overlay window that follows the finger, and an OnSortableListener is told the
 * start, move and stop positions so it can reorder the data. While sorting is enabled,
 * onTouchEvent routes each action to startDrag, moveDrag, stopDrag or cancelDrag. The
 * GestureDetector's onScroll then decides whether to enter up or down auto-scroll, which
 * mAutoScrollRunnable carries out by moving the selection one row per tick. Touches the drag does
 * not consume go to handleTouchWithNestedScroll, which passes them to ListView and reports scroll
 * deltas to a nested-scrolling parent through NestedScrollingChildHelper. mDragPosition is -1
 * whenever no drag is active.
 */
package jp.co.weltalin.android.ybrowser.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * The class is its own GestureDetector listener, but only onScroll does any work; the other
 * callbacks return false or do nothing, so gesture detection never consumes a touch.
 */
public class YSortableListView extends ListView implements GestureDetector.OnGestureListener{
    //オートスクロール
    private AutoScrollListener mAutoScroll = null;

    //ソート用リスナー
    private OnSortableListener mSortable = null;

    //ドラッグ中の画像
    private ImageView mDragImage = null;
    /**
     * Built once, on the first drag, and reused afterwards; x and y are rewritten each time the
     * overlay is created or moved.
     */
    private WindowManager.LayoutParams mDragParams = null;

    //ドラッグをはじめたポジション
    private int mDragPosition = -1;

    //ListViewがスクリーン上に配置された位置
    private int mListLeft = 0;
    /**
     * Raw touch coordinates minus this origin give the list-local coordinates that pointToPosition
     * expects.
     */
    private int mListTop = 0;

    //ListViewの高さ
    private int mListHeight = 0;

    //ドラッグの大きさ
    private int mDragHeight = 0;

    //オートスクロールのフラグ
    private boolean mAutoScrollDown;
    /**
     * Both flags are cleared on up and on any action other than down, move or up, and the runnable
     * reads them on every tick to choose its direction.
     */
    private boolean mAutoScrollUp;

    //画面上部のステータスバーの高さ
    private int mStatusBarHeight = 0;

    //ソートの可否
    private boolean mSortEnabled = true;

    //オートスクロールの可否
    private boolean mAutoScrollEnabled = true;

    /**
     * Receives events only while sorting and auto-scroll are both enabled; its onScroll callback
     * sets and clears the auto-scroll flags.
     */
    private GestureDetector mGesture = new GestureDetector(this);

    /**
     * Last touch y, in the offset-adjusted coordinates of handleTouchWithNestedScroll; each move's
     * deltaY is taken from it.
     */
    private int mLastY;
    /**
     * Total vertical distance the nested-scrolling parent has moved this view during the current
     * gesture; it is reset on down and added to every event so that y stays in the gesture's
     * original frame.
     */
    private int mNestedOffset;
    /**
     * Out-parameter reused by every dispatch; the helper writes into it how far this view moved in
     * its window, and index 1 is the vertical part.
     */
    private final int[] mOffsetInWindow = new int[2];
    /**
     * Receives the distances the parent consumed during pre-scroll; index 1 is the vertical part.
     */
    private final int[] mConsumed = new int[2];

    public YSortableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Goes through the override below, which enables the helper so this view offers its
        // scrolls to a nested-scrolling parent.
        setNestedScrollingEnabled(true);
    }

    public YSortableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSortableListView(Context context) {
        this(context, null);
    }

    /**
     * Null is accepted: each drag step checks for a listener, and the overlay is still created and
     * moved without one.
     */
    public void setOnSortableListener(OnSortableListener sortable) {
        mSortable = sortable;
    }

    public void setOnAutoScrollListener(AutoScrollListener autoScroll) {
        mAutoScroll = autoScroll;
    }

    /**
     * Subtracted from the raw touch y whenever createDragImage or updateDragImage positions the
     * overlay window; it stays zero until set.
     */
    public void setStatusBarHeight(int height) {
        mStatusBarHeight = height;
    }

    /**
     * With sorting off, onTouchEvent no longer routes to the drag methods, so later touches go
     * straight to the nested-scroll path.
     */
    public void setSortEnabled(boolean enabled) {
        mSortEnabled = enabled;
        if (!mSortEnabled) {
            //不可になったときはドラッグ画像を削除
            removeDragImage();
        }
    }

    /**
     * Only controls whether touches reach the GestureDetector, so while it is off onScroll never
     * sets the auto-scroll flags.
     */
    public void setAutoScrollEnabled(boolean enabled) {
        mAutoScrollEnabled = enabled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //ListViewの位置を取得
        Rect listRect = new Rect();
        // These screen-space coordinates are what getPositionForEvent subtracts from raw touch
        // coordinates. They are refreshed when the size changes and again when a drag starts.
        getGlobalVisibleRect(listRect);
        mListLeft = listRect.left;
        mListTop = listRect.top;
        // The height defines the auto-scroll bands in onScroll: for a list 1000 px tall, the bands
        // are the top and bottom 200 px.
        mListHeight = getHeight();
    }

    /**
     * Returns true when a drag step consumed the event; otherwise the event falls through to
     * normal list scrolling with nested-scroll support. For example, with sorting on, a down on
     * row 3 starts a drag and returns true, so ListView never sees it, while a down below the last
     * row gives position -1 and is handed to the list.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean sorted = false;
        // ソートしている場合
        if (mSortEnabled) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                sorted = startDrag(event);
                break;
            case MotionEvent.ACTION_UP:
                sorted = stopDrag(event);
                mAutoScrollUp = false;
                mAutoScrollDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                sorted = moveDrag(event);
                break;
            // Because the unmasked action is compared, multi-touch actions also land here, and
            // cancelDrag acts only on cancel or outside.
            default:
                sorted = cancelDrag(event);
                mAutoScrollUp = false;
                mAutoScrollDown = false;
                break;
            }

            // オートスクロールが可能の場合
            if (mAutoScrollEnabled) {
                // Events reach the detector only while sorting is on, and its onScroll may start
                // the auto-scroll runnable.
                mGesture.onTouchEvent(event);
            }
        }
        // ソートしていない場合はスクロール処理を行う
        if (!sorted){
            // Reached when sorting is off or when the drag step did nothing, for example a move
            // with no drag active.
            sorted = handleTouchWithNestedScroll(event);
        }
        return sorted;
    }

    /**
     * On a hit, builds the overlay before recording the position and then notifies the listener. A
     * point between or below rows gives -1 from pointToPosition, so the method returns false and
     * the event goes to the list.
     */
    public boolean startDrag(MotionEvent event) {
        boolean sorted = false;
        // A nested-scrolling parent may have moved the list on screen without resizing it, so the
        // origin is read again before the touch is mapped to a row.
        Rect listRect = new Rect();
        getGlobalVisibleRect(listRect);
        mListLeft = listRect.left;
        mListTop = listRect.top;
        int pos = getPositionForEvent(event);
        if (pos >= 0) {
            createDragImage(event, pos);
            mDragPosition = pos;
            if (mSortable != null) {
                mSortable.onStartSort(mDragPosition);
            }
            sorted = true;
        }
        return sorted;
    }

    /**
     * Reports the start row together with the row under the finger at release; that second row is
     * -1 when the finger is released outside any row. State is then reset and the overlay removed.
     */
    public boolean stopDrag(MotionEvent event) {
        boolean sorted = false;
        if (mDragPosition >= 0) {
            if (mSortable != null) {
                mSortable.onStopSort(mDragPosition, getPositionForEvent(event), event);
            }
            mDragPosition = -1;
            removeDragImage();
            sorted = true;
        }
        return sorted;
    }

    /**
     * mDragPosition stays at the start row for the whole drag, so every call reports from the
     * original row. The child passed along is null when the current row is -1 or off screen,
     * because getChildAt returns null for an out-of-range index.
     */
    public boolean moveDrag(MotionEvent event) {
        boolean sorted = false;
        if (mDragPosition >= 0) {
            if (mSortable != null) {
                int curDragPosition = getPositionForEvent(event);
                mSortable.onMoveSort(mDragPosition, curDragPosition, getChildAtPosition(curDragPosition), event);
            }
            sorted = true;

            // ドラッグ画像を移動させて最新位置を表示
            updateDragImage(event);
        }
        return sorted;
    }

    /**
     * A null event counts as a cancel. Passing the start row as both source and target tells the
     * listener that nothing moved.
     */
    public boolean cancelDrag(MotionEvent event) {
        boolean sorted = false;
        if (event == null || event.getAction() == MotionEvent.ACTION_CANCEL ||
                event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (mDragPosition >= 0) {
                if (mSortable != null) {
                    mSortable.onStopSort(mDragPosition, mDragPosition, event);
                }
                mDragPosition = -1;
                removeDragImage();
                sorted = true;
            }
        }
        return sorted;
    }

    /**
     * Snapshots the row's child into an ARGB_8888 bitmap and shows it in a new window through
     * WindowManager. The window's bottom edge sits at the finger: y = rawY - status bar - row
     * height. For example, rawY 600, a status bar of 50 and a row of 100 give y 450.
     */
    private void createDragImage(MotionEvent event, int pos) {

        if (mDragParams == null) {
            mDragParams = new WindowManager.LayoutParams();
            mDragParams.gravity = Gravity.TOP | Gravity.LEFT;
            mDragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mDragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

            // FLAG_NOT_TOUCHABLEを忘れるとドラッグ画像がタッチを横取りしてしまう
            mDragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            mDragParams.format = PixelFormat.TRANSLUCENT;
            mDragParams.windowAnimations = 0;
        }

        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

        // Any overlay left from a previous drag is removed first, so only one window is ever
        // attached.
        if (mDragImage != null) {
            wm.removeView(mDragImage);
            mDragImage = null;
        }

        // pos comes from pointToPosition, so it is a visible row and its child exists.
        View v = getChildAtPosition(pos);
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bm);
        v.draw(canvas);

        mDragImage = new ImageView(getContext());
        mDragImage.setVisibility(View.VISIBLE);
        // The half-transparent white background shows through wherever the bitmap is transparent.
        mDragImage.setBackgroundColor(Color.argb(0x80, 0xff, 0xff, 0xff));
        mDragImage.setImageBitmap(bm);
        mDragHeight = v.getHeight();

        // x is fixed to the list's left edge, so the image moves only vertically.
        mDragParams.x = mListLeft;
        mDragParams.y = ((int)event.getRawY()) - mStatusBarHeight - mDragHeight;

        wm.addView(mDragImage, mDragParams);
    }

    /**
     * Uses the same y formula as createDragImage, and does nothing when no overlay exists.
     */
    private void updateDragImage(MotionEvent event) {
        if (mDragImage != null && mDragParams != null) {
            mDragParams.x = mListLeft;
            mDragParams.y = ((int)event.getRawY()) - mStatusBarHeight - mDragHeight;

            WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.updateViewLayout(mDragImage, mDragParams);
        }
    }

    /**
     * Detaches the window and clears the reference, so calling it again does nothing.
     */
    private void removeDragImage() {
        if (mDragImage != null) {
            WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(mDragImage);
            mDragImage = null;
        }
    }

    /**
     * Converts an adapter position to a child index: if the first visible position is 10, position
     * 13 is child 3.
     */
    private View getChildAtPosition(int pos) {
        return getChildAt(pos - getFirstVisiblePosition());

    }

    /**
     * Works from raw screen coordinates minus the stored origin rather than from getX and getY, so
     * a stale mListLeft or mListTop would map the touch to the wrong row.
     */
    private int getPositionForEvent(MotionEvent event) {
        return pointToPosition(((int)event.getRawX()) - mListLeft, ((int)event.getRawY()) - mListTop);
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void onLongPress(MotionEvent e){

    }

    /**
     * distanceY is the previous y minus the current y, so a negative value means the finger moved
     * down. Down mode starts when the finger is in the bottom fifth and moving down by more than
     * half the touch slop, and up mode is the mirror case in the top fifth. A mode ends on a
     * reverse move larger than a third of the slop, or when the finger leaves its band. For
     * example, with height 1000 and slop 16, y 850 with distanceY -10 (below -8) starts down mode,
     * and a later distanceY of 6 (above 5) ends it.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        int scrollY = vc.getScaledTouchSlop();
        int ady = mListHeight / 5;  //オートスクロールの領域は上下20%

        int rpos = (int)e2.getY();

        if (!mAutoScrollDown) {         //下スクロールモードでなく
            if (rpos > mListHeight - ady) { //下スクロール領域にいて
                if (distanceY < -scrollY/2) {   //下スクロールしはじめのとき
                    mAutoScrollDown = true;
                    // The runnable's first pass checks whether the list is already at its end and
                    // may clear the flag again straight away.
                    mAutoScrollRunnable.run();
                }
            }
        }

        if (!mAutoScrollUp) {           //上スクロールモードでなく
            if (rpos < ady) {   //上スクロール領域にいて
                if (distanceY > scrollY/2) {   //上スクロールしはじめのとき
                    mAutoScrollUp = true;
                    mAutoScrollRunnable.run();
                }
            }
        }

        if (mAutoScrollDown) {                          //下スクロールモード
            if (distanceY > scrollY/3) {       //大きい上スクロールを見つけたら
                mAutoScrollDown = false;                    //下スクロールを解除
            }
            else if (rpos < mListHeight-ady) {          //もう下スクロール領域にいないのに
                mAutoScrollDown = false;                    //下スクロールを解除
            }
        }

        if (mAutoScrollUp) {                        //上スクロールモード
            if (distanceY < -scrollY/3) {      //大きい下スクロールを見つけたら
                mAutoScrollUp = false;              //上スクロール解除
            }
            else if (rpos > ady) {                      //もう上スクロール領域にいないのに
                mAutoScrollUp = false;                  //上スクロール解除
            }
        }
        return false;
    }

    public void onShowPress(MotionEvent e) {

    }

    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /** 繰り返しのオートスクロール */
    private Runnable mAutoScrollRunnable = new Runnable() {
        //繰り返し回数
        private int RUN_COUNT = 0;
        // The row last passed to setSelection; it is read from getFirstVisiblePosition only when a
        // chain starts, then moved by one each tick.
        int pos = 0;

        public void run() {
            // A start from onScroll drops a tick still pending from an earlier start, so only one
            // chain of ticks runs.
            removeCallbacks(this);
            // RUN_COUNT is zero only at the start of a chain, because stopAutoScroll resets it;
            // later ticks keep moving from the stored pos.
            if (RUN_COUNT == 0) {
                //最初の呼出時
                pos = getFirstVisiblePosition();
                // When the list is already at the first row, up mode is cleared without sending
                // either a start or an end notification.
                if (mAutoScrollUp && pos == 0) {        //上スクロールしようとしたがもう先頭だった場合
                    mAutoScrollUp = false;
                    return;
                }
                else if (mAutoScrollDown && getLastVisiblePosition() == getCount()-1) { //下スクロールしようとしたがもう最後だった場合
                    mAutoScrollDown = false;
                    return;
                }
                else {
                    notifyAutoScroll();
                }
            }

            RUN_COUNT++;
            if (mAutoScrollDown) {      //下スクロールモード
                // Reaching the last row ends the chain and notifies the end listener.
                if (pos == getCount()-1) {
                    stopAutoScroll();
                    return;
                }
                else {
                    //下スクロール
                    pos++;
                    setSelection(pos);
                }
            }
            else if (mAutoScrollUp) {   //上スクロールモード
                if (pos == 0) {
                    stopAutoScroll();
                    return;
                }
                else {
                    //上スクロール
                    pos--;
                    setSelection(pos);
                }
            }
            else {
                // Flags cleared elsewhere, such as on finger up or on leaving the band, end the
                // chain on the next tick, which also resets the count and reports the end.
                stopAutoScroll();//オートスクロールモードでないときは移動しない
                return;
            }

            // The delay shrinks as the chain runs: ticks 1 to 9 wait 200 ms, ticks 10 to 29 wait
            // 100 ms, and later ticks 50 ms, so the first ten steps take 1.8 s.
            if (RUN_COUNT < 10) {
                postDelayed(this, 200);     //速度に変化をつけるため、最初はゆっくり動かす
            }
            else if (RUN_COUNT < 30) {
                postDelayed(this, 100);
            }
            else {
                postDelayed(this, 50);
            }
        }

        // Clears both flags and the count so the next run starts a fresh chain, then notifies the
        // listener.
        private void stopAutoScroll() {
            mAutoScrollDown = false;
            mAutoScrollUp = false;
            RUN_COUNT = 0;
            if (mAutoScroll != null) {
                mAutoScroll.onAutoScrollEnd();
            }
        }

        private void notifyAutoScroll() {
            if (mAutoScroll != null) {
                mAutoScroll.onAutoScrollStart();
            }
        }

    };

    /**
     * スクロール中かどうかを取得します
     * @return スクロール中:true 非スクロール中:false
     */
    public boolean isAutoScrolling() {
        return (mAutoScrollUp || mAutoScrollDown);
    }

    /**
     * Backs every nested-scrolling override in this class; each of them simply delegates to it.
     */
    private NestedScrollingChildHelper nestedScrollHelper = new NestedScrollingChildHelper(this);

    /**
     * Works on a copy of the event shifted by mNestedOffset, so that y stays in the gesture's
     * starting coordinates while the parent moves this view. On move, ListView scrolls with the
     * copy, then the whole delta is passed to dispatchNestedScroll as unconsumed, with
     * mConsumed[1] as the consumed part. Any shift the parent applies is folded into the offset
     * and into mLastY.
     */
    public boolean handleTouchWithNestedScroll (MotionEvent event){
        boolean handled = false;

        // The copy is made so that offsetting it leaves the caller's event unchanged.
        MotionEvent vtev = MotionEvent.obtain(event);

        int action = MotionEventCompat.getActionMasked(vtev);
        if (action == MotionEvent.ACTION_DOWN) {
            mNestedOffset = 0;
        }
        vtev.offsetLocation(0, mNestedOffset);
        int eventY = (int) vtev.getY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            handled  = super.onTouchEvent(vtev);
            mLastY = eventY;
            // Starts a vertical nested scroll so that later dispatch calls reach a cooperating
            // parent.
            startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
            break;
        case MotionEvent.ACTION_MOVE:
            // A positive deltaY means the finger moved up; for example, last y 300 and current y
            // 280 give 20.
            int deltaY = mLastY - eventY;
            // NestedPreScroll
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && dispatchNestedPreScroll(0, deltaY, mConsumed, mOffsetInWindow)) {
                // The parent's consumed share is taken out of deltaY, and mLastY and the offset
                // absorb how far the view moved in its window.
                deltaY -= mConsumed[1];
                mLastY = eventY - mOffsetInWindow[1];
                vtev.offsetLocation(0, mOffsetInWindow[1]);
                mNestedOffset += mOffsetInWindow[1];
            }
            // ListView scrolls with the adjusted copy whatever the parent consumed.
            handled = super.onTouchEvent(vtev);

            // NestedScroll
            if (dispatchNestedScroll(0, mConsumed[1], 0, deltaY, mOffsetInWindow)) {
                // When the parent moved the view, the same shift is applied to the copy, the
                // running offset and mLastY, so the next delta leaves out the view's own movement.
                vtev.offsetLocation(0, mOffsetInWindow[1]);
                mNestedOffset += mOffsetInWindow[1];
                mLastY -= mOffsetInWindow[1];
            }
            break;
        case MotionEvent.ACTION_UP:
            handled = super.onTouchEvent(vtev);
            break;
        case MotionEvent.ACTION_CANCEL:
            handled = super.onTouchEvent(vtev);
            // Cancel ends the nested scroll with the parent.
            stopNestedScroll();
            break;
        }
        return handled;
    }

    /**
     * Each override from here on forwards to the helper, so a parent sees this view as a
     * NestedScrollingChild.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll (
            int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll (int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
