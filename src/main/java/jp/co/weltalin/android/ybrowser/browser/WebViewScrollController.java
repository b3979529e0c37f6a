/*
 * Creates a NestedScrollHandler for each WebView. The handler turns single-finger vertical drags
 * into calls to its inherited nested-scroll dispatch methods and posts ScrollEvent messages with
 * the raw touch Y on the default EventBus. Every handler reads the controller's hostView and its
 * scrollLocked and headerLocked flags, so toggling a flag affects all of them at once. A drag is
 * forwarded only after onScrollChanged has set atTop and the finger has moved vertically beyond
 * the paging touch slop. Each ACTION_DOWN clears atTop and each ACTION_UP or ACTION_CANCEL ends
 * the drag.
 */
package jp.co.weltalin.android.ybrowser.browser;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.browser.event.ScrollEvent;

import actionmode.NestedScrollHandler;
import actionmode.NestedScrollHandlerFactory;

import org.greenrobot.eventbus.EventBus;

public class WebViewScrollController implements NestedScrollHandlerFactory {

    private final View hostView;
    private boolean scrollLocked;
    private boolean headerLocked;

    public WebViewScrollController(View view) {
        hostView = view;
    }

    /**
     * Starts with the view itself and walks up through the parents, returning the first view whose
     * id matches, or null when it reaches a view with no parent.
     */
    private ViewParent findAncestorViewById(View view, int id) {
        if (view.getId() == id) {
            return (ViewParent) view;
        }
        View parent = (View) view.getParent();
        if (parent == null) {
            return null;
        }
        return findAncestorViewById(parent, id);
    }

    @Override
    public NestedScrollHandler createScrollHandler(WebView webView) {
         return new WebViewScrollHandler(webView);
    }

    public void setScrollLocked(boolean scrollLocked) {
        this.scrollLocked = scrollLocked;

    }

    public void setHeaderLocked(boolean headerLocked) {
        this.headerLocked = headerLocked;
    }

    private class WebViewScrollHandler extends NestedScrollHandler {

        private final WebView webView;
        private final int headerHeight;
        private final int touchSlop;
        private final int edgeThreshold;
        private float downX;
        private float downY;
        private float lastRawY;
        private boolean isDragging;
        private final int[] scrollConsumed = new int[2];
        private boolean atTop;

        WebViewScrollHandler(WebView webView) {
            super(webView);
            this.webView = webView;
            Context context = webView.getContext();
            headerHeight = context.getResources().getDimensionPixelSize(R.dimen.header_height);
            touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
            float normalizeFactor = context.getResources().getDisplayMetrics().density;
            // Ten density-independent pixels, rounded to the nearest pixel: at density 2.0, 20.5
            // truncates to 20 px.
            edgeThreshold = (int) (10 * normalizeFactor + 0.5f);
            setTrackingEnabled(true);
        }

        private void handleTouchMove(MotionEvent event) {
            // Moves are ignored unless an ancestor with id web_view_area exists. That ancestor
            // must be a FrameLayout for the cast below.
            ViewParent parentViewById = findAncestorViewById(webView, R.id.web_view_area);
            if (parentViewById == null) {
                return;
            }
            FrameLayout webViewArea = (FrameLayout) parentViewById;
            handleNestedScroll(event, webViewArea);
            sendScrollEvent(event, webViewArea);

        }

        private void sendScrollEvent(MotionEvent event, FrameLayout webContainer) {
            // SCROLLABLE is posted only when atTop is set and the container sits exactly at the
            // header height or the header is locked; every other case posts START_SCROLL.
            if (webContainer.getTop() == headerHeight || headerLocked) {
                if (!atTop) {
                    EventBus.getDefault().post(new ScrollEvent(ScrollEvent.Action.START_SCROLL, (int) event.getRawY()));
                } else {
                    EventBus.getDefault().post(new ScrollEvent(ScrollEvent.Action.SCROLLABLE, (int) event.getRawY()));
                }
            } else {
                EventBus.getDefault().post(new ScrollEvent(ScrollEvent.Action.START_SCROLL, (int) event.getRawY()));
            }
        }

        private void handleNestedScroll(MotionEvent event, FrameLayout webContainer) {
            // Nothing is dispatched while either lock is set or while the container has top
            // padding.
            if (scrollLocked || headerLocked || webContainer.getPaddingTop() != 0) {
                return;
            }
            if (isDragging) {
                // dy is the finger's movement since the previous event, positive when it moves up:
                // from 500 to 480 gives 20. The pre-scroll reports how much of that was consumed,
                // and that amount and the remainder are passed to the scroll dispatch.
                int dy = (int) (lastRawY - event.getRawY());
                dispatchNestedPreScroll(0, dy, scrollConsumed, null);
                int delta = scrollConsumed[1];
                dispatchNestedScroll(0, delta, 0, dy - delta, null);
            } else if (atTop) {
                float distanceX = Math.abs(downX - event.getRawX());
                float distanceY = Math.abs(downY - event.getRawY());
                // A drag begins only when the movement is mostly vertical and beyond the slop: 30
                // px down and 5 px across with a 24 px slop qualifies.
                if (distanceY > distanceX && distanceY > touchSlop) {
                    isDragging = true;
                }
            }
        }

        @Override
        public void onScrollStart(int velocity) {

        }

        @Override
        public void onScrollEnd(int velocity) {

        }

        @Override
        public void onFlingStart(int velocity) {
        }

        @Override
        public void onFlingEnd(int velocity) {
        }

        @Override
        public void onScrollChanged(int dy) {
            // atTop is only ever set to true here; it is cleared on the next ACTION_DOWN. It is
            // set when the WebView is at least as tall as the host, or when dy reaches the WebView
            // height plus the edge threshold.
            if (webView.getHeight() >= hostView.getHeight()) {
                atTop = true;
            } else if (dy >= webView.getHeight() + edgeThreshold) {
                atTop = true;
            }
        }

        @Override
        public void onTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new touch resets atTop, records the origin for the slop test, starts a
                    // vertical nested scroll and posts START_SCROLL.
                    atTop = false;
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                    EventBus.getDefault().post(new ScrollEvent(ScrollEvent.Action.START_SCROLL, (int) (downY)));
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (ev.getPointerCount() == 1) { // ignore multi-touch
                        handleTouchMove(ev);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Ending the nested scroll and the drag here means the next touch has to pass
                    // the slop test again.
                    stopNestedScroll();
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_UP:
                    stopNestedScroll();
                    String url = webView.getUrl();
                    float touchY = ev.getY();
                    isDragging = false;
                    break;
            }

            // The Y is updated after every action, so the next move's dy is measured from this
            // event.
            lastRawY = ev.getRawY();
        }
    }
}
