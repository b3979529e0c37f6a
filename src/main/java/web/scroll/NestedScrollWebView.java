/*
 * WebView that hands every nested-scrolling child call to a handler built by the factory given to
 * its constructor. It passes each computed scroll offset, range and extent to that handler while
 * returning the WebView's own values unchanged. Each touch event goes to the handler before normal
 * WebView handling. An optional ScrollListener hears true when a vertical overscroll is clamped
 * and false when the finger lifts. Action mode start is routed either through an ActionModeWrapper
 * or through a callback factory.
 */
package web.scroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;

import actionmode.ActionModeWrapper;
import actionmode.DefaultCallbackWrapper;
import actionmode.NestedScrollHandler;
import actionmode.NestedScrollHandlerFactory;
import actionmode.ScrollListener;
import actionmode.WebViewActionModeWrapper;

@SuppressLint("ViewConstructor")
public class NestedScrollWebView extends WebView implements NestedScrollingChild {
    /**
     * Built once, with this view. The nested-scrolling state therefore lives in the handler, not
     * in View's own fields.
     */
    private final NestedScrollHandler scrollHandler;
    /**
     * Null by default. When set, startActionMode uses it and the callback factory is skipped.
     */
    private ActionModeWrapper actionModeHandler = null;
    /**
     * Default wrapper, used until setActionModeCallbackFactory replaces it.
     */
    private WebViewActionModeWrapper actionModeCallbackFactory = new DefaultCallbackWrapper();
    /**
     * Optional. Each use is null-checked, so nothing is reported until setListener is called.
     */
    private ScrollListener listener;

    public NestedScrollWebView(final Context context, final NestedScrollHandlerFactory scrollHandlerFactory) {
        super(context);
        this.scrollHandler = scrollHandlerFactory.createScrollHandler(this);
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        // Same pattern in all five compute methods: get the value from WebView, show it to the
        // handler, then return it untouched so scrollbars and layout keep the WebView's own
        // numbers.
        final int result = super.computeHorizontalScrollOffset();

        this.scrollHandler.onComputeHorizontalScrollOffset(result);

        return result;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        final int result = super.computeHorizontalScrollRange();

        this.scrollHandler.onComputeHorizontalScrollRange(result);

        return result;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        final int result = super.computeVerticalScrollExtent();

        this.scrollHandler.onComputeVerticalScrollExtent(result);

        return result;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        final int result = super.computeVerticalScrollOffset();

        this.scrollHandler.onComputeVerticalScrollOffset(result);

        return result;
    }

    @Override
    protected int computeVerticalScrollRange() {
        final int result = super.computeVerticalScrollRange();

        this.scrollHandler.onComputeVerticalScrollRange(result);

        return result;
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // Forwarded without the view's own helper, so the handler decides whether a nested parent
        // gets the fling.
        return this.scrollHandler.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.scrollHandler.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.scrollHandler.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow) {
        return this.scrollHandler
                .dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.scrollHandler.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.scrollHandler.isNestedScrollingEnabled();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        this.scrollHandler.onDetachedFromWindow();
    }
    @Override
    protected void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX,
        final boolean clampedY) {
        // clampedY means the vertical scroll hit an edge. Only true is sent here, and onTouchEvent
        // resets it to false on ACTION_UP.
        if(clampedY && listener!=null){
            listener.setScrolling(true);
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

    }

    @Override
    public void onStopNestedScroll(final View target) {
        super.onStopNestedScroll(target);

        // The base View runs first, then the handler gets the same target.
        this.scrollHandler.onStopNestedScroll(target);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent event) {
        // The handler sees the event before WebView does, and its result does not affect what this
        // method returns.
        this.scrollHandler.onTouchEvent(event);
        // getAction is unmasked, so this matches only the final finger lifting with no pointer
        // index bits set.
        if(event.getAction()==MotionEvent.ACTION_UP && listener!=null){
            listener.setScrolling(false);
        }

        return super.onTouchEvent(event);
    }

    public void setActionModeCallbackFactory(final WebViewActionModeWrapper wrapper) {
        this.actionModeCallbackFactory = wrapper;
    }

    public void setActionModeHandler(final ActionModeWrapper handler) {
        this.actionModeHandler = handler;
    }

    @Override
    public void setNestedScrollingEnabled(final boolean enabled) {
        this.scrollHandler.setNestedScrollingEnabled(enabled);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        if (this.actionModeHandler != null) {
            // The mode is started with the caller's own callback, and the handler then wraps the
            // resulting ActionMode.
            final ActionMode actionMode = super.startActionMode(callback, type);
            return this.actionModeHandler.wrapActionMode(this, actionMode, callback, type);
        }

        // Only Callback2 callbacks, which Android uses for floating action modes, go through the
        // factory. A plain Callback reaches WebView unchanged.
        if (callback instanceof ActionMode.Callback2) {
            callback = this.actionModeCallbackFactory.wrapCallback(this, (ActionMode.Callback2) callback, type);
        }

        return super.startActionMode(callback, type);
    }

    @Override
    public boolean startNestedScroll(final int axes) {
        return this.scrollHandler.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        this.scrollHandler.stopNestedScroll();
    }

    public void setListener(ScrollListener listener){
        this.listener = listener;
    }
}
