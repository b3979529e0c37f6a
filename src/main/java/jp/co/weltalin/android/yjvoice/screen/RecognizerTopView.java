/*
 * A FrameLayout that forwards its window attach and detach events to an optional
 * WindowStateListener. The listener is called before the framework's own handling.
 */
package jp.co.weltalin.android.yjvoice.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

class RecognizerTopView extends FrameLayout {
    /**
     * Null until setListener is called; while null, events are not forwarded.
     */
    private WindowStateListener listener = null;

    public RecognizerTopView(final Context context) {
        super(context);
    }

    public RecognizerTopView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public RecognizerTopView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(WindowStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow(){
        if (null != this.listener) {
            this.listener.onAttachedToWindow();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow(){
        if(null != this.listener) {
            this.listener.onDetachedFromWindow();
        }
        super.onDetachedFromWindow();
    }
}
