/*
 * Detects soft keyboard visibility by watching global layout of a view: after each layout the
 * height gap between the root view and the view is compared with a dimension resource, and the
 * callback fires only when the inferred state flips. The listener registers itself in the
 * constructor, so state is tracked before any callback is set, and a change that happens before
 * setCallback is not replayed.
 */
package jp.co.weltalin.android.ybrowser.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewTreeObserver;

import jp.co.weltalin.android.ybrowser.R;

/**
 * ソフトキーボードの表示状態の変化を検知するリスナークラスです。
 * <ul>
 * <li>ソフトキーボードの表示状態の変化時をコールバックします。</li>
 * <li>本クラスはライフサイクルを意識しないため、必ず{@link #detach()}を呼びリスナーを外すようにして下さい。</li>
 * </ul>
 */

public class SoftKeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final int keyboardHeightThreshold;
    private final View view;

    private boolean keyboardVisible;

    private KeyboardCallback callback;

    /**
     * @param rootView 本クラスの登録対象のview
     */
    public SoftKeyboardVisibilityListener(View rootView) {
        this(rootView, false);
    }

    private SoftKeyboardVisibilityListener(View view, boolean defaultState) {
        this.view = view;
        this.keyboardVisible = defaultState;

        Resources res = view.getContext().getResources();
        this.keyboardHeightThreshold = res.getDimensionPixelSize(R.dimen.soft_keyboard_default_height);

        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(this);
    }

    private void notifyListener() {
        if(callback == null) {
            return;
        }

        if(keyboardVisible) {
            callback.onKeyboardShown();
        } else {
            callback.onKeyboardHidden();
        }
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    /**
     * リスナーを外します。
     * 本クラスを利用し終わったら必ず呼んでください。
     */
    public void detach() {
        try {
            // The callback is cleared first so no further notifications reach it even if the
            // removal below throws because the observer is no longer alive.
            setCallback(null);

            ViewTreeObserver observer = view.getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(this);
        } catch (IllegalStateException e) {
            new ErrorLogger().logHandledError(view.getContext(), e);
        }
    }

    /**
     * <p>ソフトキーボードの表示状態の変化を監視する{@link KeyboardCallback}をセットします。</p>
     *
     * @param callback キーボードの表示状態が変化した時にコールバックが呼ばれる{@link KeyboardCallback}
     */
    public void setCallback(KeyboardCallback callback) {
        this.callback = callback;
    }

    /**
     * view.getRootView().getHeight() - view.getHeight() の結果をもとにキーボードが表示されているかどうかを判定します。
     * 本メソッドはGlobalLayoutの変化後に呼び出されます。
     */
    @Override
    public void onGlobalLayout() {
        int usableHeightDiff = view.getRootView().getHeight() - view.getHeight();
        // For a 2000 px root, a 1200 px view and a 300 px threshold, the gap of 800 means visible;
        // a gap exactly at the threshold counts as hidden.
        boolean nextVisibleState = usableHeightDiff > keyboardHeightThreshold;

        // Repeated layouts with the same state return here, so each callback fires once per
        // change.
        if(nextVisibleState == keyboardVisible) {
            return;
        }

        keyboardVisible = nextVisibleState;
        notifyListener();
    }


    /*
     * ソフトキーボードの表示状態の変化時にコールバックします。
     */
    public interface KeyboardCallback {
        /**
         * キーボードの表示時に呼ばれます。
         */
        void onKeyboardShown();

        /**
         * キーボードの非表示時に呼ばれます。
         */
        void onKeyboardHidden();
    }

}
