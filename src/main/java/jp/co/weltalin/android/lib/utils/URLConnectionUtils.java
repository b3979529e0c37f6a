/*
 * Downloads a URL into a named file in the app cache directory and returns that file. The request
 * is conditional, so an unchanged resource is not fetched again. Redirects are followed, with a 5
 * s connect timeout and a 60 s read timeout. A 304, or any status of 400 or above, returns the
 * cached file unchanged, and that file may not exist; any other status streams the body over it.
 * METHOD supplies the request method strings.
 */
package jp.co.weltalin.android.lib.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.weltalin.android.ybrowser.util.HttpClientProvider;
import support.IoUtils;

public class URLConnectionUtils {

    private static final String TAG = URLConnectionUtils.class.getSimpleName();
    private static final boolean LOG_D = false;
    private static final int CONNECTION_TIMEOUT = 5 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;

    /**
     * HTTP methods
     */
    public static class METHOD {
        public static final String DELETE = "DELETE";
        public static final String GET = "GET";
        public static final String PUT = "PUT";
        public static final String POST = "POST";
    }

    public static final File getRemoteFile(final Context context, final String method, final String url, final String fileName) throws IOException {
        // A given fileName always maps to the same cache file, so each call replaces the previous
        // download.
        final File file = new File(context.getCacheDir(), fileName);

        // HTTP接続
        final URL location = new URL(url);
        // The one stand-in server setting (HttpClientProvider) sends the request to this machine.
        final String server = System.getProperty(HttpClientProvider.STAND_IN_SERVER_PROPERTY);
        // When the property is set, only the path and query of the URL are kept and resolved
        // against the property's URL, and the original host goes in a request header.
        final HttpURLConnection connection = (HttpURLConnection) (server == null ? location
                : new URL(new URL(server), location.getFile())).openConnection();
        if (server != null) {
            connection.setRequestProperty(HttpClientProvider.ORIGINAL_HOST_HEADER, location.getHost());
        }
        connection.setInstanceFollowRedirects(true);
        connection.setRequestMethod(method);
        connection.setUseCaches(true);
        if (file.exists()) {
            // The timestamp comes from the last write of this file, so the server can answer 304
            // when its copy has not changed since then.
            connection.setIfModifiedSince(file.lastModified());
        }
        connection.setConnectTimeout(CONNECTION_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);

        InputStream input = null;
        BufferedOutputStream bos = null;
        try {
            connection.connect();


            // ダウンロード


            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // 更新なし
                return file;
            } else if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                // error response
                return file;
            }


            input = new BufferedInputStream(connection.getInputStream());

            // ファイル作成
            final int BUF_SIZE = 4096;
            final byte[] readBuffer = new byte[BUF_SIZE];
            int length = -1;
            // The old file is truncated only here. An IOException during the copy deletes the partial
            // file and returns null.
            bos = new BufferedOutputStream(new FileOutputStream(file));
            while ((length = input.read(readBuffer)) != -1) {
                bos.write(readBuffer, 0, length);
                bos.flush();
            }


            return file;
        } catch (final IOException e) {
            // bos is non-null only once the output file has been opened, so failures during
            // connect or the status check leave the cached file intact.
            if (bos != null) {
                IoUtils.closeQuietly(bos);
                file.delete();
            }
        } finally {
            // ストリームクローズ
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(bos);

            // サーバ側とのコネクションクローズ
            connection.disconnect();
        }
        // Only the IOException path reaches here; a malformed URL throws before the try and
        // reaches the caller.
        return null;
    }
}
