/*
 * A main-looper Handler that can hold back messages: while paused, handleMessage stores copies
 * instead of passing them to processMessage, and resume sends the stored copies again in arrival
 * order.
 */
package jp.co.weltalin.android.ybrowser.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlerをベースクラスに持ちメッセージの停止と再開機能を提供する
 * キューイング機能を持ったHandler。
 * pauseを呼び出すとメッセージのキューイングを開始しresumeを呼ぶと
 * キューに格納されているメッセージの処理を開始する
 *
 */


public abstract class QueueingHandler extends Handler {

    private final static int STATE_OPEN = 0;
    private final static int STATE_QUEUE = 1;


    private int state = STATE_OPEN;
    private final List<Message> pendingMessages = new ArrayList<>();

    protected QueueingHandler() {
        super(Looper.getMainLooper());
    }

    public final void pause() {
        state = STATE_QUEUE;
    }

    public final void resume() {
        state = STATE_OPEN;
        for(Message msg : pendingMessages) {
            // Re-sent copies go behind messages already queued; if pause runs again before they
            // arrive, they are stored again.
            sendMessage(msg);
        }
        pendingMessages.clear();
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (state) {
            case STATE_OPEN:
                processMessage(msg);
                break;
            case STATE_QUEUE:
                // A copy is kept because the Looper recycles the original message once
                // handleMessage returns.
                pendingMessages.add(Message.obtain(msg));
                break;
        }
    }

    protected abstract void processMessage(Message msg);
}
