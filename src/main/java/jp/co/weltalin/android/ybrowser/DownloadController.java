/*
 * Records browser downloads in the app's database and hands them to the platform DownloadManager.
 * download() rejects non-HTTP URLs, then takes a file name from Content-Disposition or from the
 * URL and MIME type. It makes that name unique against names already stored, inserts a waiting
 * row, and calls startDownload, which enqueues through DownloadHandler. When DownloadHandler
 * reports the manager id, setDownloadId marks the download in progress and saveDownloadState
 * writes it. enqueueDownload is a second path: it builds its own request into the public Downloads
 * directory and registers a DownloadObserver on the platform downloads provider.
 */
package jp.co.weltalin.android.ybrowser;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.download.list.DownloadGroupData;
import actionmode.DownloadEvent;
import jp.co.weltalin.android.commonbrowser.util.DownloadHandler;
import jp.co.weltalin.android.ybrowser.common.HashUtils;
import jp.co.weltalin.android.ybrowser.constant.MimeTypeExtension;
import jp.co.weltalin.android.ybrowser.download.DownloadInfo;
import jp.co.weltalin.android.ybrowser.download.DownloadObserver;
import jp.co.weltalin.android.ybrowser.download.DownloadStatus;
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger;
import jp.co.weltalin.android.ybrowser.util.DownloadFileStore;
import jp.co.weltalin.android.ybrowser.util.FileUtils;
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils;
import jp.co.weltalin.android.ybrowser.util.UrlUtils;
import jp.co.weltalin.android.ybrowser.util.ErrorLogger;

public class DownloadController {
    /**
     * Every DownloadObserver is registered on this provider URI with descendants included, so a
     * change to any download row under it notifies each observer.
     */
    private static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");
    private final BrowserDbHelper database;
    private final Context context;
    /**
     * Created lazily by registerObserver and keyed by the DownloadManager id given there.
     */
    private Map<Long, DownloadObserver> observers;

    public DownloadController(Context context) {
        // Keeps the application context so the controller holds no Activity. It serves broadcasts,
        // the content resolver and the database.
        this.context = context.getApplicationContext();
        database = BrowserDbHelper.getInstance(this.context);
    }

    private void startDownload(final Activity activity, @NonNull String userAgent,
                               @NonNull final DownloadInfo info) {
        final String url = info.getUrl();
        // The WebView cookie for the URL goes into the request so the download is sent with the
        // page's session cookies.
        final String cookie = CookieManager.getInstance().getCookie(url);

        DownloadManager.Request request = null;
        // Any exception while building the request is logged as a warning and handled like a null
        // request below.
        try {
            DownloadHandler downloadHandler = new DownloadHandler();
            request = downloadHandler.buildRequest(downloadHandler.normalizeUrl(url), info.getFileName(),
                    userAgent, null, null, cookie);
        } catch (Exception e) {
            ErrorLogger.logWarning(e);
        }

        // The database row that download() inserted stays in its waiting state here, because
        // nothing updates it on this path.
        if (request == null) {
            SnackbarUtils.showSnackbar(activity, R.string.error_download_cannot_write_file);
            return;
        }

        try {
            DownloadHandler downloadHandler = new DownloadHandler();
            downloadHandler.enqueue(activity, request, info.getMimeType(), url, cookie,
                    userAgent, (DownloadEvent event, @Nullable String[] args, int requestId) -> {
                        handleDownloadEvent(event, args, requestId);
                    }, (long requestId) -> {
                        setDownloadId(info, requestId);
                    });
        } catch (Exception e) {
            // 予期しない例外
            ErrorLogger.logError(e);
            SnackbarUtils.showSnackbar(activity, R.string.error_unknown);
        }
    }

    /**
     * Despite its name, this only stores the DownloadManager id on the database row.
     */
    private void updateDownloadTimes(long downloadId, long downloadManagerId) {
        database.updateDownloadMgrId(downloadId, downloadManagerId);
    }

    /**
     * Stores the given value through updateDownloadSize. saveDownloadState passes the total size
     * in bytes.
     */
    private void updateDownloadPath(long downloadId, long downloadedPath) {
        database.updateDownloadSize(downloadId, downloadedPath);
    }

    private void updateDownloadStatus(long downloadId, @NonNull DownloadStatus status, long endTime, long startTime) {
        database.updateDownloadProgress(downloadId, status, endTime, startTime);
    }

    private long insertDownload(DownloadInfo info, long lastMod) {
        return database.insertDownloadAndGetId(info, lastMod);
    }

    /**
     * Uniqueness is checked against download names in the database, not files on disk. Example: if
     * "report.pdf" is taken, it tries "report-1.pdf", then "report-2.pdf", and so on. The split
     * uses the last dot, so "a.tar.gz" becomes "a.tar-1.gz", and "data" becomes "data-1".
     */
    @NonNull
    private String makeUniqueFileName(String fileName) {
        if (fileExists(fileName)) {
            String head = "";
            String tail = "";
            int point = fileName.lastIndexOf(".");
            if (point != -1) {
                tail = fileName.substring(point);
                head = fileName.substring(0, point);
            } else {
                head = fileName;
            }
            String headTmp = head + "-";
            int cnt = 1;
            while (fileExists(headTmp + cnt + tail)) {
                cnt++;
            }
            return headTmp + cnt + tail;
        }
        return fileName;
    }

    @NonNull
    public static String sanitizeFileName(Context context, String fileName) {
        // Delegates to DownloadFileStore.getUniqueFileName; the generate*Safe* helpers pass their
        // generated names through this.
        return new DownloadFileStore(context).getUniqueFileName(fileName, false);
    }

    private DownloadManager.Request createRequest(String url, String fileName) {
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Allows both Wi-Fi and mobile networks, and saves into the shared public Downloads
        // directory under the given name.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        try {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        } catch (IllegalStateException e) {
            // DownloadManager throws IllegalStateException when the external directory cannot be
            // used. Returning null makes enqueueDownload report false.
            return null;
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        return request;
    }

    /**
     * Matching is case-sensitive and uses the first "filename=". Example: for attachment;
     * filename="a b.txt"; size=3, the value runs up to the next ';', giving "a b.txt" in quotes,
     * and stripQuotes returns a b.txt. With no ';' the rest of the header is used.
     */
    static String getFileNameFromContentDisposition(String contentDisposition) {
        final String m = "filename=";
        int idx = contentDisposition.indexOf(m);
        if (idx < 0) {
            return "";
        }
        idx += m.length();
        final int semiColonIdx = contentDisposition.indexOf(';', idx);
        String str;
        if (semiColonIdx > 0) {
            str = contentDisposition.substring(idx, semiColonIdx);
        } else {
            str = contentDisposition.substring(idx);
        }
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return stripQuotes(str);
    }

    @NonNull
    private static String stripQuotes(@NonNull String str) {
        // Removes an outer pair of single quotes, then an outer pair of double quotes, then every
        // remaining single quote, and trims. Example: "it's.txt" in double quotes becomes its.txt.
        return unquote(unquote(str, '\''), '\"').replace("'", "").trim();
    }

    @NonNull
    private static String stripDirectories(@Nullable String fileName) {
        if (fileName == null) {
            return "";
        }
        // Keeps only the text after the last '/' or '\', so "../../x.apk" becomes "x.apk". A bare
        // "." or ".." yields "", which makes download() fall back to a generated name.
        final int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        final String name = fileName.substring(sep + 1).trim();
        if (".".equals(name) || "..".equals(name)) {
            return "";
        }
        return name;
    }

    /**
     * When s starts with the delimiter, returns the text up to the next delimiter. For example,
     * 'a'b gives a, and an unclosed 'abc gives "". A string not starting with the delimiter comes
     * back unchanged.
     */
    @NonNull
    private static String unquote(@NonNull String s, char delimiter) {
        if (s.isEmpty()) {
            return "";
        }
        if (s.charAt(0) != delimiter) {
            return s;
        }
        if (s.length() < 2) {
            return "";
        }
        final int i = s.indexOf(delimiter, 1);
        if (i < 0) {
            return "";
        }
        return s.substring(1, i);
    }

    @NonNull
    public static String generateFileName(Context context, @NonNull String url, String mimeType) {
        try {
            // Uses the file name that DownloadFileStore extracts from the URL. If there is none,
            // the fixed name "file" is returned before any logging happens.
            String fileName = DownloadFileStore.getFileNameFromUrl(url);
            if (TextUtils.isEmpty(fileName)) {
                return "file";
            }

            // Decoding can throw on malformed percent escapes. The catch below then turns any such
            // exception into "".
            fileName = URLDecoder.decode(fileName, "utf-8");
            // The extension is taken from the full decoded name before any hashing. It is used for
            // logging and for the extension checks below.
            String externalExtension = FileUtils.getFileExtension(fileName);

            // File name is too long.
            if (fileName.length() > 20) {
                // Names longer than 20 characters are replaced by their MD5 hash, with the
                // original extension kept when there is one.
                String hash = HashUtils.md5(fileName);
                if (externalExtension != null && externalExtension.length() > 0) {
                    fileName = hash + "." + externalExtension;
                } else {
                    fileName = hash;
                }
            }

            // A null context skips only the download event logging; the name is still computed.
            if (context != null) {
                UltEventLogger ultEventLogger = new UltEventLogger(context);
                ultEventLogger.sendFileDownload(fileName, externalExtension, mimeType);
            }

            // An extension that MimeTypeExtension accepts is kept. Otherwise the extension mapped
            // from the MIME type, if any, takes its place.
            if (MimeTypeExtension.isEnableExtension(externalExtension)) {
                return fileName;
            }

            if (TextUtils.isEmpty(mimeType)) {
                return fileName;
            }

            MimeTypeExtension mimeTypeExtension = MimeTypeExtension.find(mimeType);

            if (mimeTypeExtension == null) {
                return fileName;
            }

            // 拡張子を含まない
            if (!fileName.contains(".")) {
                return fileName + "." + mimeTypeExtension.getExtension();
            }
            // String.replace changes every occurrence of ".ext", not only the last, so "x.cgi.cgi"
            // with a mapped extension e becomes "x.e.e".
            return fileName.replace("." + externalExtension, "." + mimeTypeExtension.getExtension());
        } catch (Exception e) {
            return "";
        }
    }

    @NonNull
    public static String generateFileNameFromMime(@NonNull String url, String mimeType) {
        try {
            String fileName = DownloadFileStore.getFileNameFromUrl(url);

            if (TextUtils.isEmpty(fileName)) {
                return "file";
            }

            if (fileName.length() > 20) {
                String hash = HashUtils.md5(fileName);
                fileName = hash;
            }

            if (TextUtils.isEmpty(mimeType)) {
                return fileName;
            }

            String[] splitMime = mimeType.split("/");

            // mimeType has extension
            if (splitMime.length >= 2) {
                // The whole text after the first '/' is used as the extension as it stands, with
                // no lookup in MimeTypeExtension.
                String fileExtension = splitMime[1];

                if (!fileName.endsWith(fileExtension)) {
                    fileName = fileName + "." + fileExtension;
                }
            }
            return fileName;
        } catch (Exception e) {
            return "";
        }
    }

    @NonNull
    public static String generateSafeFileName(Context context, String url, String mimeType) {
        // An empty name from a failed generateFileName is still passed to sanitizeFileName.
        String generated = generateFileName(context, url, mimeType);
        return sanitizeFileName(context, generated);
    }

    @NonNull
    public static String generateSafeFileNameFromMime(Context context, String url, String mimeType) {
        String generated = generateFileNameFromMime(url, mimeType);
        return sanitizeFileName(context, generated);
    }

    private boolean fileExists(String path) {
        // Checks only the names recorded in the database.
        return database.hasDownloadName(path);
    }

    private static void handleDownloadEvent(DownloadEvent event, @Nullable String[] args, int requestId) {
    }

    /**
     * Called from the enqueue callback in startDownload with the manager-assigned id.
     */
    private void setDownloadId(DownloadInfo info, long requestId) {
        info.markInProgress(requestId);
        saveDownloadState(info);
    }

    /**
     * info must already have its database id, because saveDownloadState writes by that id. Returns
     * false, with nothing saved or observed, when the request cannot be built or DownloadManager
     * returns -1.
     */
    public boolean enqueueDownload(DownloadManager downloadManager, DownloadInfo info, DownloadObserver.Listener listener) {
        final DownloadManager.Request request = createRequest(info.getUrl(), info.getFileName());
        if (request == null) {
            return false;
        }

        final long downloadManagerId = downloadManager.enqueue(request);
        if (downloadManagerId == -1) {
            return false;
        }
        info.markInProgress(downloadManagerId);
        saveDownloadState(info);
        // The observer is created with both ids, but the map stores it under downloadManagerId.
        registerObserver(info.getId(), downloadManagerId).setListener(listener);
        return true;
    }

    public void download(final Activity activity, String url, String userAgent,
                            String contentDisposition, String mimeType, String referer) {
        if (UrlUtils.isNotHttpUrl(url)) {
            SnackbarUtils.showTextSnackbar(activity, activity.getString(R.string.message_cannot_download) + url);
            return;
        }

        // A name from Content-Disposition is URL-decoded. A bad escape aborts the whole download
        // with an error snackbar instead of falling back to a generated name.
        String fileName = null;
        if (!TextUtils.isEmpty(contentDisposition)) {
            fileName = getFileNameFromContentDisposition(contentDisposition);
            try {
                fileName = URLDecoder.decode(fileName, "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                SnackbarUtils.showSnackbar(activity, R.string.error_unknown);
                return;
            }
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = generateFileName(context, url, mimeType);
        }

        // Removing directory parts keeps the name inside the destination directory. If nothing is
        // left, it is regenerated from the URL, and "file" is the last resort.
        fileName = stripDirectories(fileName);
        if (TextUtils.isEmpty(fileName)) {
            fileName = stripDirectories(generateFileName(context, url, mimeType));
            if (TextUtils.isEmpty(fileName)) {
                fileName = "file";
            }
        }

        fileName = makeUniqueFileName(fileName);

        DownloadInfo info = DownloadInfo.newBuilder()
            .setId(-1)
            .setInternal(false)
            .setFileName(fileName)
            .setUrl(url)
            .setTotalSize("")
            .setStatus(DownloadStatus.DOWNLOAD_WAITING)
            .setMimeType(mimeType)
            .setDownloadManagerId(-1)
            .build();

        // The row is inserted before enqueueing so that setDownloadId can later update it by this
        // id. An id of -1 means the insert failed, and the download stops.
        long downloadId = insertDownload(info, System.currentTimeMillis());
        info.setId(downloadId);

        if (downloadId == -1) {
            SnackbarUtils.showSnackbar(activity, R.string.error_unknown);
            return;
        }
        startDownload(activity, userAgent, info);
    }

    /**
     * Stops an observer from receiving provider changes and drops its listener. Does nothing if no
     * observer was ever registered or none is stored under this key.
     */
    public void unregisterObserver(long downloadId) {
        if (observers == null) {
            return;
        }

        if (observers.containsKey(downloadId)) {
            // Downloading
            DownloadObserver observer = observers.get(downloadId);
            if (observer != null) {
                context.getContentResolver().unregisterContentObserver(observer);
                observer.setListener(null);
            }
            observers.remove(downloadId);
        }
    }

    /**
     * Always writes the manager id, status and times for the row. The total size in bytes is
     * written only once the status is DOWNLOAD_COMPLETE.
     */
    public void saveDownloadState(DownloadInfo info) {
        DownloadStatus status = info.getStatus();
        long downloadId = info.getId();
        long downloadMgrId = info.getDownloadManagerId();
        long endTime = info.getEndTime();
        long startTime = info.getStartTime();

        updateDownloadTimes(downloadId, downloadMgrId);
        updateDownloadStatus(downloadId, status, endTime, startTime);

        if (status == DownloadStatus.DOWNLOAD_COMPLETE) {
            updateDownloadPath(downloadId, info.getTotalSizeBytes());
        }
    }

    public void updateTitle(long downloadId, String title) {
        database.updateDownloadName(downloadId, title);
    }

    public void addCompletedDownload(String url, String path, long id, String mimeType) {
        // The file name is the last '/'-separated part of path, and its size comes from
        // DownloadFileStore by that name alone.
        final String[] arr = path.split("/");
        final String fileName = arr[arr.length - 1];
        final File file = new File(path);
        final String size = Long.toString(new DownloadFileStore(context).getFileSize(fileName, false));

        final Uri uri = Uri.fromFile(file);
        // Broadcasts a media-scanner request for the file so media providers pick it up.
        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        context.sendBroadcast(intent);

        DownloadInfo info = DownloadInfo.newBuilder()
            .setId(-1)
            .setInternal(false)
            .setEndTime(id)
            .setFileName(fileName)
            .setUrl(url)
            .setTotalSize(size)
            .setStatus(DownloadStatus.DOWNLOAD_COMPLETE)
            .setMimeType(mimeType)
            .setDownloadManagerId(-1)
            .build();

        // The id argument is stored both as the end time and as the lastMod value of the new
        // completed row.
        database.insertDownload(info, id);
    }

    public void cancelDownload(@NonNull DownloadManager downloadManager, DownloadInfo info) {
        long id = info.getDownloadManagerId();
        // A manager id of -1 means the download was never enqueued, so nothing is removed, saved
        // or broadcast.
        if (id == -1) {
            return; // nop
        }

        downloadManager.remove(id);
        info.cancel();
        saveDownloadState(info);

        // The broadcast is limited to this app's package and carries the manager id, the database
        // id and the status id after cancellation.
        Intent intent = new Intent("jp.co.weltalin.android.ybrowser.intent.action.DOWNLOADMGR_COMPLETE");
        intent.setPackage("jp.co.weltalin.android.ybrowser");
        intent.putExtra("download_manager_id", id);
        intent.putExtra("download_id", info.getId());
        intent.putExtra("download_status", info.getStatus().getId());
        context.sendBroadcast(intent);
    }

    void deleteDownload(long downloadId) {
        database.deleteDownload(downloadId);
    }

    public boolean hasAnyDownload() {
        return database.deleteAllDownloads();
    }

    public List<DownloadGroupData> getAllDownloads() {
        return database.getDownloadGroups();
    }

    @Nullable
    public DownloadInfo getDownloadById(long id) {
        // Looks up by database row id, while findDownloadById below looks up by DownloadManager
        // id.
        return database.getDownload(id);
    }

    @Nullable
    public DownloadInfo findDownloadById(long managerId) {
        return database.getDownloadByMgrId(managerId);
    }

    public List<DownloadInfo> getDownloadsByStatus(DownloadStatus status) {
        return database.getDownloadsByStatus(status);
    }

    public boolean hasUnfinishedDownloads() {
        return database.hasDownloads();
    }

    /**
     * 監視対象ダウンロードを登録して DownloadObserver を生成するメソッド.
     * ダウンロードオブザーバは、ダウンロードマネージャを監視して、ダウンロード完了通知を受信する.
     * 登録時に DownloadManager のIDを渡すことで、このダウンロードを常時監視するようになる.
     *
     * @return 生成したDownloadObserver インスタンスを返す.
     */
    public DownloadObserver registerObserver(long id, long downloadManagerId) {
        if (observers == null) {
            observers = new LinkedHashMap<>();
        }

        // Each call creates and registers a new observer. A later call with the same manager id
        // replaces the map entry.
        DownloadObserver observer = new DownloadObserver(context, id, downloadManagerId);
        context.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, observer);
        observers.put(downloadManagerId, observer);
        return observer;
    }
}
