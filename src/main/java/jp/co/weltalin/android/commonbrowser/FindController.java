/*
 * Runs in-page search on one WebView. findAll registers a find listener and starts findAllAsync;
 * each result goes through notifyFindResult, which makes the index 1-based and removes the
 * listener once the search is done. findNext and clearMatches act on the same view.
 * dismissFindDialog reaches a non-public provider method by reflection and logs any failure.
 */
package jp.co.weltalin.android.commonbrowser;

import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.weltalin.android.commonbrowser.util.LogUtil;

/**
 * ページ内の検索機能を提供するクラス
 *
 */
public class FindController {

    private final WebView webView;

    FindController(WebView webView) {
        this.webView = webView;
    }

    /**
     * 検索結果の通知用リスナー
     *
     */
    public interface FindResultListener {
        /**
         * FindResultListenerのコールバック
         *
         * @param index   1スタートの現在選択中のインデックス（マッチなしの場合は0）
         * @param count   マッチ数
         * @param isDone  検索完了
         */
        void onFindResult(int index, int count, boolean isDone);
    }


    /**
     * Turns WebView's 0-based index into a 1-based one: with count 3 and index 0 the listener gets
     * 1, and with count 0 it gets 0 whatever the index. Once isDone arrives the listener is
     * removed, so later results, for example from findNext, are not reported until findAll runs
     * again.
     */
    private void notifyFindResult(FindResultListener listener, int index, int count, boolean isDone) {
        int currentIndex = 0;
        if (count > 0) {
            currentIndex = index + 1;
        }

        listener.onFindResult(currentIndex, count, isDone);

        // 検索完了時にリスナーを解除する
        if (isDone) {
            webView.setFindListener(null);
        }
    }


    /**
     * ブラウザー上に表示しているページ内のテキスト検索を行う
     *
     * @param text     検索テキスト
     * @param listener 検索結果の通知先
     */
    public void findAll(String text, FindResultListener listener) {
        // The WebView holds a single find listener, so each call replaces the one from the
        // previous search.
        webView.setFindListener((index, count, isDone) -> notifyFindResult(listener, index, count, isDone));

        webView.findAllAsync(text);
    }

    /**
     * ブラウザー上に表示している検索結果のハイライト表示を消す
     */
    public void clearMatches() {
        webView.clearMatches();
    }

    /**
     * 検索ダイアログが閉じられたことをWebViewに通知する
     */
    public void dismissFindDialog() {
        try {
            // getWebViewProvider is looked up on WebView itself, while notifyFindDialogDismissed
            // is looked up on the provider's runtime class. getDeclaredMethod therefore finds it
            // only if it is declared on that exact class; any of the listed exceptions is logged
            // and swallowed.
            Method getProviderMethod = WebView.class.getDeclaredMethod("getWebViewProvider");
            getProviderMethod.setAccessible(true);
            Object provider = getProviderMethod.invoke(webView);
            Method delete = provider.getClass().getDeclaredMethod("notifyFindDialogDismissed");
            delete.setAccessible(true);
            delete.invoke(provider);
        } catch (SecurityException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            LogUtil.logError("メソッド呼び出し失敗", e);
        }
    }

    /**
     * 検索結果を上下に動かす
     *
     * @param forward true:次の結果、false: 前の結果を選択する
     */
    public void findNext(boolean forward) {
        webView.findNext(forward);
    }
}
