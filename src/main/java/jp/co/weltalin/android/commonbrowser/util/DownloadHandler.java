package jp.co.weltalin.android.commonbrowser.util;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.core.content.ContextCompat;

import java.util.function.LongConsumer;

import actionmode.DownloadEvent;
import jp.co.weltalin.android.commonbrowser.TabEventListener;

/**
 * Hands a page's download to the system DownloadManager: builds the request (cookies, user agent,
 * file in Downloads), asks for the storage permission where the platform still needs it, and
 * tells which app could open the content instead.
 */
public class DownloadHandler {

    /** Spaces and other characters a DownloadManager URI cannot carry are escaped. */
    public String normalizeUrl(String url) {
        Uri uri = Uri.parse(url.trim());
        return uri.buildUpon().build().toString().replace(" ", "%20");
    }

    /**
     * @return the request, or null when the URL is not one DownloadManager can fetch
     */
    public DownloadManager.Request buildRequest(String url, String fileName, String userAgent, String referer,
                                                String mimeType, String cookie) {
        if (!URLUtil.isNetworkUrl(url)) {
            return null;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (!TextUtils.isEmpty(cookie)) {
            request.addRequestHeader("Cookie", cookie);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            request.addRequestHeader("User-Agent", userAgent);
        }
        if (!TextUtils.isEmpty(referer)) {
            request.addRequestHeader("Referer", referer);
        }
        if (!TextUtils.isEmpty(mimeType)) {
            request.setMimeType(mimeType);
        }
        request.setTitle(fileName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        return request;
    }

    /**
     * Enqueues the request and hands its id to onEnqueued. Before Android 10 the storage
     * permission is needed first: without it the pending download goes to onPermissionNeeded with
     * the permissions to ask for, and nothing is enqueued.
     */
    public void enqueue(Activity activity, DownloadManager.Request request, String mimeType, String url, String cookie,
                        String userAgent, TabEventListener onPermissionNeeded, LongConsumer onEnqueued) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            onPermissionNeeded.onRequestPermissionsResult(new DownloadEvent(url, userAgent, null, mimeType, -1),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return;
        }
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        onEnqueued.accept(manager.enqueue(request));
    }

    /**
     * An intent that opens the content in another app, for types that are better viewed than
     * saved (video, audio, PDF ...); null when the content is a plain file or no app takes it.
     */
    public Intent createOpenIntent(Context context, String url, String contentDisposition, String mimeType) {
        if (contentDisposition != null && contentDisposition.regionMatches(true, 0, "attachment", 0, 10)) {
            return null;
        }
        String type = mimeType;
        if (TextUtils.isEmpty(type) || "application/octet-stream".equals(type)) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        }
        if (TextUtils.isEmpty(type) || !(type.startsWith("video/") || type.startsWith("audio/") || type.equals("application/pdf"))) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), type);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        PackageManager pm = context.getPackageManager();
        return ResolveInfoCompat.resolveActivity(pm, intent, PackageManager.MATCH_DEFAULT_ONLY) == null ? null : intent;
    }
}
