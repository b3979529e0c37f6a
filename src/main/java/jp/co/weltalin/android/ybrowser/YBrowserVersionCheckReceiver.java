/*
 * Broadcast receiver built on the version-check dialog receiver. The base class handles every
 * broadcast first. Only the download-completed action also opens the update stream and loads it
 * into the version-check manager, on a background task.
 */
package jp.co.weltalin.android.ybrowser;

import android.content.Context;
import android.content.Intent;

import java.io.InputStream;

import jp.co.weltalin.android.ybrowser.common.versioncheck.YVersionCheckService;
import jp.co.weltalin.android.ybrowser.common.versioncheck.VersionCheckDialog;
import jp.co.weltalin.android.ybrowser.util.BackgroundTask;

/**
 * バージョンダイアログ表示のレシーバー
 */
public class YBrowserVersionCheckReceiver extends VersionCheckDialog {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent != null && "jp.co.weltalin.android.common.versioncheck.downloadcompleted"
                .equals(intent.getAction())) {
            // onReceive runs on the main thread, so opening and loading the stream are moved off
            // it.
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    InputStream isStream = YVersionCheckService.openUpdateStream((Context) context);
                    YBrowserVersionCheckManager.getInstance().load(isStream);
                }
            });
        }
    }
}
