/*
 * Facade that the host Activity drives, forwarding navigation, zoom and tab calls either to
 * TabControl or to the current tab's WebView; each WebView call silently does nothing when there
 * is no current tab. pause() and resume() are guarded by isActivityPaused, which starts true, so
 * resume() must come before pause() has any effect; each toggles the current tab and then the
 * LifecycleController. Restoring from a file passes the callback from createRecoveryCallback to
 * TabStateRecovery.restore. That callback stores the Bundle in savedState and applies it through
 * saveStateSafely and saveState, clearing every tab if applying it throws. release() tears down
 * the state manager, pauses, resets TabControl's events and listener, and then destroys all tabs.
 */
package jp.co.weltalin.android.commonbrowser;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import java.io.File;

import actionmode.BrowserConfig;
import actionmode.NestedScrollHandlerFactory;
import actionmode.ScrollListener;
import actionmode.TabControlListener;
import lifecycle.LifecycleController;
import web.scroll.TouchNestedScrollHandlerFactory;

import jp.co.weltalin.android.commonbrowser.internal.util.AppCacheHelper;
import jp.co.weltalin.android.commonbrowser.util.LogUtil;
import jp.co.weltalin.android.commonbrowser.util.RecoveryTabStateException;
import jp.co.weltalin.android.commonbrowser.util.TabStateRecovery;

/** 
 * ライブラリの主要なクラスです。
 * さまざまな設定を渡すことでカスタマイズが可能です。
 * resume(), pause(), destroy()のライフサイクルメソッドは
 * 必ず実行しているActivityから呼ぶようにしてください。
 */
public class CommonBrowser {

    /**
     * Defaults to TouchNestedScrollHandlerFactory; setListener replaces it and package code reads
     * it through getListener.
     */
    private NestedScrollHandlerFactory listener = new TouchNestedScrollHandlerFactory();

    /**
     * Starts true, so the first resume() proceeds while a pause() issued before any resume()
     * returns early.
     */
    private boolean isActivityPaused = true;
    private final TabControl mTabControl;
    /**
     * Bundle written by the recovery callback immediately before saveState reads it; the restore
     * path relies on that write happening first.
     */
    Bundle savedState;
    private final TabStateRecovery stateManager;
    private final Context context;
    private LifecycleController lifecycleController;
    /**
     * Replaced by setSettings and exposed through getSettings.
     */
    private BrowserConfig settings;
    /**
     * Path of the private "appcache" directory that Context.getDir opens or creates in the
     * constructor.
     */
    @Deprecated
    private String appCachePath;
    @Deprecated
    private AppCacheHelper appCacheHelper;

    /**
     * コンストラクタです。
     * @param context Activity Context
     * @param settings ブラウザの設定
     * @param tabControlListener TabControlListenerの実装
     * @param customNestedScrollHandlerFactory ScrollListenerの実装
     */
    public CommonBrowser(Context context, BrowserConfig settings , TabControlListener tabControlListener, ScrollListener customNestedScrollHandlerFactory) {
        this.settings = settings;
        // settings is assigned before this line because TabControl is handed this instance while
        // it is being built.
        mTabControl = new TabControl(this, tabControlListener, customNestedScrollHandlerFactory);
        this.context = context;
        stateManager = new TabStateRecovery();

        lifecycleController = new LifecycleController(context,mTabControl);
        // Mode 0 is the private mode, so the directory belongs to this app only.
        appCachePath = context.getDir("appcache", 0).getPath();
        appCacheHelper = new AppCacheHelper(appCachePath);
    }

    /**
     * Adds a tab with both flags true, the variant behind loadUrlInNewTab; a null result means no
     * tab was added, and callers turn that into -1.
     */
    private Tab createTab() {
        return mTabControl.addTab(true, true);
    }

    private TabControl getTabControl() {
        return mTabControl;
    }

    public void moveTab(int fromPosition, int toPosition) {
        mTabControl.moveTab(fromPosition, toPosition);
    }

    /**
     * ActivityのonPause()メソッドから呼ばれます。
     */
    public void pause() {
        // Makes pause idempotent: restart() and release() call it unconditionally, and a repeated
        // call only logs.
        if (isActivityPaused) {
            LogUtil.log("BrowserActivity is already paused.");
            return;
        }

        isActivityPaused = true;
        // With no tabs this is null, but the lifecycle controller is still paused.
        Tab tab = mTabControl.getCurrentTab2();
        if (tab != null) {
            tab.pause();
        }

        lifecycleController.onPause();
    }

    /**
     * ActivityのonResume()メソッドから呼ばれます。
     */
    public void resume() {
        // Mirror of the guard in pause(); a second resume() only logs.
        if (!isActivityPaused) {
            LogUtil.log("BrowserActivity is already resumed.");
            return;
        }

        isActivityPaused = false;
        Tab tab = mTabControl.getCurrentTab2();
        if (tab != null) {
            tab.resume();
        }

        lifecycleController.onResume();
    }

    /** Pauses and resumes the current tab and the WebView timers. */
    public void restart() {
        // If the browser is already paused, pause() returns early and resume() still runs, so
        // restart() then acts as a plain resume.
        pause();
        resume();
    }

    public void reload() {
        WebView webView = getCurrentWebView();
        if (webView != null) {
            webView.reload();
        }
    }

    public void closeCurrentTab() {
        // -1 means there is no current tab, so nothing is removed.
        int currentId = mTabControl.getCurrentIndex();
        if (currentId != -1) {
            mTabControl.removeTab(currentId);
        }
    }

    /**
     * タブを閉じます。
     * @param id タブインデックス
     */
    public void closeTab(int id) {
        mTabControl.removeTab(id);
    }

    /**
     * 状態の復元
     * @param currentLoad true:リロードする or false:リロードしない
      * @param restoreHistory true:戻る用の履歴を復元する
     */
    public void saveState(boolean currentLoad, boolean restoreHistory) {
        // Reads savedState, so the field must be set first; TabControl picks the tab id to restore
        // from the bundle and rebuilds the tabs from it.
        long tabId = mTabControl.getRestorableTabId(savedState);
        mTabControl.restoreState(savedState, tabId, currentLoad, restoreHistory);
    }

    /**
     * タブ状態を復元します。
     * 例外がスローされた際はタブを初期化します。
     *
     * @param currentLoad true:リロードする or false:リロードしない
     * @param restoreHistory true:戻る用の履歴を復元する
     * @return 成功した場合はtrue、失敗した場合はfalse
     * */
    boolean saveStateSafely(boolean currentLoad, boolean restoreHistory) {
        // Any exception from the restore is caught and all tabs are cleared, so no partly restored
        // list remains; false tells the callback to report an error.
        try {
            saveState(currentLoad, restoreHistory);
            return true;
        } catch(Exception e) {
            mTabControl.clearAll();
            return false;
        }
    }

    /**
     * ファイルからWebページ状態を読み込み、タブ状態を復元します。
     * @param currentLoad true:リロードする or false:リロードしない
     * @param restoreHistory true:戻る用の履歴を復元する
     * @param saveFile ファイルのパス
     * @param listener コールバック
     */
    public void restoreStateFromFile(final boolean currentLoad, final boolean restoreHistory, File saveFile, TabStateRecovery.RecoveryListener listener) {
        // listener may be null; the state is still applied and only the notification is skipped.
        stateManager.restore(saveFile, createRecoveryCallback(currentLoad, restoreHistory, listener));
    }

    /**
     * 現在のWebページ状態をファイルへ保存します。
     * @param restoreFile ファイルのパス
     * @param listener コールバック
     */
    public void saveStateToFile(File restoreFile, TabStateRecovery.RestoreListener listener) {
        // The snapshot is taken from TabControl right away and handed to the state manager
        // together with the target file.
        stateManager.save(mTabControl.saveState(), restoreFile, listener);
    }

    public void selectTab(int pos) {
        mTabControl.selectTab(pos);
    }

    public void setListener(NestedScrollHandlerFactory listener) {
        this.listener = listener;
    }

    public void stopLoading() {
        WebView webView = getCurrentWebView();
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * コンストラクタで渡した設定を変更します。
     * @param settings コンストラクタで渡した設定
     */
    public void setSettings(BrowserConfig settings) {
        // applySettings runs after the field changes so existing tabs pick up the new
        // configuration.
        this.settings = settings;
        mTabControl.applySettings();
    }

    public void zoomIn() {
        WebView webView = getCurrentWebView();
        if (webView != null) {
            webView.zoomIn();
        }
    }

    public void zoomOut() {
        WebView webView = getCurrentWebView();
        if (webView != null) {
            webView.zoomOut();
        }
    }

    /**
     * 指定したURLを新しいタブで開きこのタブを選択状態にします。
     * @param url 移動先のURL
     * @return タブID、失敗した場合は-1
     */
    public long loadUrlInNewTab(String url) {
        Tab newTab = createTab();
        if (newTab == null) {
            return -1;
        }
        // The URL is loaded only after the tab exists, so the returned id belongs to a tab that is
        // already loading.
        newTab.loadUrl(url);

        return newTab.getId();
    }

    /**
     * 指定したURLを新しいタブで開きますが、現在のタブが選択状態のままにします。
     * @param url 移動先のURL
     * @return 成功した場合はタブID、失敗した場合は-1
     */
    public long openUrlInBackground(String url) {
        Tab newTab = mTabControl.addTab(false, false);
        if (newTab == null) {
            return -1;
        }
        newTab.loadUrl(url);

        return newTab.getId();
    }

    /**
     * WebView.WebViewTransportを使って新しいタブを開きます。
     * @param resultMsg WebView.WebViewTransportが含まれたMessage
     * @return タブID、失敗した場合は-1
     */
    public long createWindow(Message resultMsg) {
        // The new tab's WebView is given to the page that asked for it through the Message, so
        // resultMsg.obj must hold a WebView.WebViewTransport.
        Tab tab = mTabControl.addNewTab(true, false, true);
        if (tab == null) {
            return -1;
        }

        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(tab.getWebView());
        // Sending the message delivers the transport, now carrying the new WebView, to its target
        // handler.
        resultMsg.sendToTarget();

        // Listeners are notified only after the WebView has been handed over.
        mTabControl.notifyTabsChanged();

        return tab.getId();
    }

    public boolean canGoBack() {
        final WebView webView = getCurrentWebView();
        return webView != null && webView.canGoBack();
    }

    public boolean canGoForward() {
        final WebView webView = getCurrentWebView();
        return webView != null && webView.canGoForward();
    }

    public void releaseAllTabs() {
        // The count is read once; each tab is released but stays in the list.
        int size = mTabControl.getTabCount();

        for (int i = 0; i < size; i++) {
            mTabControl.getTab2(i).release();
        }
    }

    /**
     * Wraps the caller's listener. On success the bundle is stored in savedState before
     * saveStateSafely runs, because saveState reads that field. If applying it fails, the caller
     * gets onError with a RecoveryTabStateException that wraps a new bare Throwable, not the
     * original exception. A null callback still restores the tabs but reports nothing.
     */
    TabStateRecovery.RecoveryListener createRecoveryCallback(final boolean currentLoad, final boolean restoreHistory, final TabStateRecovery.RecoveryListener callback) {
        return new TabStateRecovery.RecoveryListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                savedState = bundle;
                boolean isSuccess = saveStateSafely(currentLoad, restoreHistory);
                if (callback == null) {
                    return;
                }
                if(isSuccess) {
                    callback.onSuccess(bundle);
                } else {
                    callback.onError(new RecoveryTabStateException(new Throwable()));
                }
            }

            @Override
            public void onError(RecoveryTabStateException throwable) {
                if (callback == null) {
                    return;
                }
                callback.onError(throwable);
            }
        };
    }


    public void destroy() {
        // Passes true to the state manager as the application-end flag.
        release(true);
    }

    public void release(boolean isApplicationEnd) {
        // The state manager is released first; pause() then no-ops if already paused, and the
        // TabControl events and listener are reset before the tabs are destroyed.
        stateManager.release(isApplicationEnd);

        pause();

        mTabControl.resetWebEvents();
        mTabControl.resetListener();
        mTabControl.destroyAllTabs();
    }

    public int getTabIndex(long tabId) {
        return mTabControl.indexOfTabId(tabId);
    }

    @Deprecated
    String getAppCachePath() {
        return appCachePath;
    }

    AppCacheHelper getAppCacheHelper() {
        return appCacheHelper;
    }

    /**
     * Returns the live TabControl, so the view changes as tabs are added or removed.
     */
    public TabList getTabList() {
        return mTabControl;
    }

    public Context getContext() {
        return context;
    }

    Tab getCurrentTab() {
        return mTabControl.getCurrentTab2();
    }

    /**
     * Returns null when there is no current tab; every WebView helper in this class checks for
     * that.
     */
    WebView getCurrentWebView() {
        Tab current = mTabControl.getCurrentTab2();

        if (current == null) {
            return null;
        }

        return current.getWebView();
    }

    /**
     * A new controller on each call, bound to the WebView that is current at call time; switching
     * tabs later does not retarget it.
     */
    public FindController getFindController() {
        return new FindController(getCurrentWebView());
    }

    NestedScrollHandlerFactory getListener() {
        return listener;
    }

    public BrowserConfig getSettings() {
        return settings;
    }


    @Override
    public String toString() {
        return "CommonBrowser{" +
            "mSettings=" + settings +
            ", mIsActivityPaused=" + isActivityPaused +
            ", mTabControl=" + mTabControl +
            '}';
    }

    public void goBack() {
        final WebView webView = getCurrentWebView();
        if (webView != null) {
            webView.goBack();
        }
    }

    public void goForward() {
        final WebView webView = getCurrentWebView();
        if (webView != null) {
            webView.goForward();
        }
    }

    /**
     * The SSL error is ignored when there is no current tab.
     */
    public void handleSslError(SslError sslError) {
        Tab tab = getTabControl().getCurrentTab2();
        if(tab == null) return;

        tab.handleSslError(sslError);
    }

    /**
     *  pause()が可能かどうかを返します。
     *
     * @return pause()可能な場合はtrue、不可能な場合はfalse
     */
    public boolean canPause() {
        // Decided by lifecycleController alone, not by isActivityPaused.
        return lifecycleController.canPause();
    }

    public void loadUrl(String url) {
        // Loads the URL in the current tab, unlike loadUrlInNewTab, which creates a new one.
        mTabControl.setCurrentTabUrl(url);
    }

}
