/*
 * Shows an undo bar after a tab is removed and holds at most one pending RemovedTab. Tapping
 * restore reports onRestore and hides the bar. The pending tab is reported through onDismiss when
 * a touch reaches this view outside the bar, when the five-second timer fires, or when show is
 * called with a new tab. The listener defaults to a no-op, so callbacks never need a null check.
 */
package jp.co.weltalin.android.ybrowser.tab_list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.ybrowser.R;

/**
 * タブ一覧画面でタブが閉じられたときに
 * アンドゥ（復元）ボタンを表示するView。
 */
public class ConfirmView extends FrameLayout {
    /**
     * Time before a shown bar dismisses itself; show restarts it.
     */
    private static final long AUTO_DISMISS_MILLIS = TimeUnit.SECONDS.toMillis(5);
    private static final OnEventListener NO_OP_LISTENER = new OnEventListener() {
        @Override
        public void onDismiss(final RemovedTab removedTab) {
            // No-op
        }

        @Override
        public void onRestore(final RemovedTab removedTab) {
            // No-op
        }
    };

    /**
     * Non-null only while the bar is showing; dismiss and hide use it to avoid reporting twice.
     */
    private RemovedTab removedTab;

    private OnEventListener eventListener = NO_OP_LISTENER;

    public ConfirmView(final Context context) {
        this(context, null);
    }

    public ConfirmView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfirmView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_confirm_close, this);

        // The bar consumes its own touches so they never reach onTouchEvent here, which would
        // dismiss the pending tab.
        findViewById(R.id.view_bar).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // コントローラー部分がタップされても終了処理を実行させないため、
                // ここでタッチイベントを消費する。
                return true;
            }
        });

        // Restore reports the tab and then hides without calling onDismiss, so each tab gets
        // exactly one of the two callbacks.
        findViewById(R.id.text_restore).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                eventListener.onRestore(removedTab);
                hide();
            }
        });

        // Starts hidden until show is called.
        setVisibility(View.GONE);
    }

    public void setOnEventListener(final OnEventListener listener) {
        this.eventListener = (listener == null) ? NO_OP_LISTENER : listener;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // A touch on this view outside the bar confirms the removal. Returning false leaves the
        // event unconsumed by this view.
        if (getVisibility() == VISIBLE) {
            dismiss();
        }
        return false;
    }

    public void show(final RemovedTab tab) {
        // Reports the previous tab as dismissed before replacing it, so a quick second close does
        // not lose the first one's callback.
        if (removedTab != null) {
            dismiss();
        }
        removedTab = tab;
        setVisibility(VISIBLE);
        // Removing before posting restarts the timer instead of stacking two dismissals.
        removeCallbacks(autoDismissRunnable);
        postDelayed(autoDismissRunnable, AUTO_DISMISS_MILLIS);
    }

    public void dismiss() {
        if (removedTab != null) {
            eventListener.onDismiss(removedTab);
            hide();
        }
    }

    /**
     * Clears the state and cancels the timer but calls no listener; the callers decide which
     * callback fires.
     */
    private void hide() {
        setVisibility(GONE);
        removedTab = null;
        removeCallbacks(autoDismissRunnable);
    }

    /**
     * Runs on the view's handler after AUTO_DISMISS_MILLIS and does nothing if the tab was already
     * restored or dismissed.
     */
    private final Runnable autoDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public static class RemovedTab {
        private final int index;
        private final TabListEntry entry;

        public RemovedTab(final int index, final TabListEntry entry) {
            this.index = index;
            this.entry = entry;
        }

        public int getIndex() {
            return index;
        }

        public TabListEntry getEntry() {
            return entry;
        }
    }

    public interface OnEventListener {
        void onRestore(RemovedTab removedTab);
        void onDismiss(RemovedTab removedTab);
    }
}
