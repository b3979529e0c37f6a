package jp.co.weltalin.android.commonbrowser;

import actionmode.DownloadEvent;

/**
 * Told the result of a permission request made for a tab (a download or a file chooser waiting
 * for storage or camera access).
 */
public interface TabEventListener {
    void onRequestPermissionsResult(DownloadEvent pendingDownload, String[] permissions, int requestCode);
}
