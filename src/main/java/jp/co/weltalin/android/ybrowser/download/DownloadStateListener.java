package jp.co.weltalin.android.ybrowser.download;

/**
 * ダウンロード状態ごとに実行されるハンドラ
 */
public interface DownloadStateListener {
    /**
     * 開始時に実行されるハンドラ
     */
    void onPrepare(final DownloadInfo info);

    /**
     * ダウンロード成功時に実行するハンドラ
     */
    void onSuccess(final DownloadInfo info);

    /**
     * ダウンロード失敗時に実行するハンドラ
     */
    void onFailure(final DownloadInfo info);

    /**
     * キャンセル時に実行するハンドラ
     */
    void onCancel(final DownloadInfo info);
}
