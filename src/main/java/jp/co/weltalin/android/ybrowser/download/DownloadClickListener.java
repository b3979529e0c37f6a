/*
 * Holds the details of one download together with its logger, activity and dialog, and on click
 * forwards all of them with the clicked view to DownloadStarter's logAndStartDownload. The fields
 * are fixed at construction, so a listener always starts the same download it was built for.
 */
package jp.co.weltalin.android.ybrowser.download;

import android.view.View;

import jp.co.weltalin.android.ybrowser.ult.BookmarkDownloadDialogLogger;

/**
 * ダウンロードダイアログのクリックリスナー
 */
public final class DownloadClickListener implements View.OnClickListener {

    public final BookmarkDownloadDialogLogger owner;
    public final androidx.fragment.app.FragmentActivity fragmentManager;
    public final long downloadId;
    public final String url;
    public final String userAgent;
    public final String contentDisposition;
    public final String mimeType;
    public final long contentLength;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DownloadClickListener(
            final BookmarkDownloadDialogLogger owner,
            final androidx.fragment.app.FragmentActivity fragmentManager,
            final long downloadId,
            final String url,
            final String userAgent,
            final String contentDisposition,
            final String mimeType,
            final long contentLength,
            final androidx.appcompat.app.AlertDialog dialog
    ) {
        this.owner = owner;
        this.fragmentManager = fragmentManager;
        this.downloadId = downloadId;
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
        this.contentLength = contentLength;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // All nine stored values are passed in constructor order, followed by the clicked view v,
        // so the starter gets both the dialog and the view that fired.
        DownloadStarter.INSTANCE.logAndStartDownload(owner, fragmentManager, downloadId, url, userAgent,
                contentDisposition, mimeType, contentLength, dialog, v);
    }
}
