/*
 * Maps file names to full paths in either an app-private cache folder or the device's shared
 * download folder, and offers existence checks, size, delete, read and write on those paths. Each
 * instance method builds its path through getFilePath, which calls getDirectoryPath, so every call
 * rebuilds the directory path and creates that folder if it is absent. Static helpers take a file
 * name from a URL and pick a long-tap menu icon from a MIME type; isImageIcon tests an icon
 * returned by getMimeTypeIcon. getUniqueFileName probes fileExists repeatedly to find a free name,
 * which can then be given to writeFile.
 */
package jp.co.weltalin.android.ybrowser.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import jp.co.weltalin.android.ybrowser.R;

/**
 * ダウンロードファイル管理クラス
 */
public class DownloadFileStore {
    private final Context context;
    /**
     * Used only by the cache branch of getDirectoryPath; the shared download paths ignore it.
     */
    private String subDirectory;

    public DownloadFileStore(Context context) {
        // Default cache folder, giving paths such as <filesDir>/download/<name>.
        subDirectory = "download";
        this.context = context;
    }

    public DownloadFileStore(Context context, String subDirectory) {
        this.context = context;
        this.subDirectory = subDirectory;
    }

    /**
     * URLからファイル名を取り出す
     * @param url URL文字列
     * @return ファイル名
     */
    public static String getFileNameFromUrl(String url) {
        try {
            URL url1 = new URL(url);
            // getFile returns the path plus any query, e.g. "/a/b.pdf?x=1", which the steps below
            // reduce to "b.pdf".
            String file = url1.getFile();
            // GETパラメータを除く
            int paramIndex = file.indexOf("?");
            if (paramIndex != -1) {
                file = file.substring(0, paramIndex);
            }
            // ファイル名を取り出す
            String[] parts = file.split("/");
            // split drops trailing empty strings, so "/dir/" yields "dir", "/" yields an empty
            // array and so null, and an empty path yields "".
            if (parts.length > 0) {
                return parts[parts.length - 1];
            }
        } catch (MalformedURLException e) {
            return null;
        }
        return null;
    }

    /**
     * ロングタップメニュー用アイコン(ダウンロードファイル)
     * @param mimeType MIMEタイプ
     * @return アイコンのリソースID 該当するアイコンが無い場合はドキュメントアイコン
     */
    public static int getMimeTypeIcon(String mimeType) {
        // A null or empty type falls back to the generic document icon.
        if (TextUtils.isEmpty(mimeType)) {
            return R.drawable.ic_document;
        }
        if (mimeType.startsWith("image/") || mimeType.startsWith("drawing/")) {
            return R.drawable.ic_collections;
        }
        if (mimeType.startsWith("video/") || mimeType.equals("application/x-shockwave-flash")) {
            return R.drawable.ic_theaters;
        }
        if (mimeType.startsWith("audio/") || mimeType.startsWith("music/")
            || mimeType.equals("application/vnd.smaf")
            || mimeType.equals("application/vnd.stardivision.math")) {
            return R.drawable.ic_music_note;
        }
        return R.drawable.ic_document;
    }

    /**
     * 画像ファイルかどうか
     * @param resId サムネイルアイコンのリソースID
     * @return true:画像 false:画像以外
     */
    public static boolean isImageIcon(int resId) {
        // True only for icons chosen for "image/" or "drawing/" types.
        return resId == R.drawable.ic_collections;
    }

    /**
     * ファイルを削除する
     * @param fileName ファイル名
     * @param isCacheFile true:キャッシュの場合 false:キャッシュ以外の場合
     * @return true:成功 false:失敗
     */
    public boolean deleteFile(String fileName, boolean isCacheFile) {
        String filePath = getFilePath(fileName, isCacheFile);
        if (filePath == null || filePath.isEmpty()) {
            return false;
        }
        try {
            File location = new File(filePath);
            // File.delete returns false when the file is absent or cannot be removed.
            return location.delete();
        } catch (NullPointerException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * そのファイル名がすでに存在するか否か
     * @param filename ファイル名
     * @param isCacheFile true:キャッシュの場合 false:キャッシュ以外の場合
     * @return true:すでに存在する false:存在しない
     */
    public boolean fileExists(String filename, boolean isCacheFile) {
        String filePah = getFilePath(filename, isCacheFile);
        if (filePah == null || "".equals(filePah)) {
            return false;
        }
        File file = new File(filePah);
        return file.exists();
    }

    /**
     * ファイルパスを取得する
     *
     * @param fileName ファイル名
     * @param isCacheFile true:キャッシュの場合 false:キャッシュ以外の場合
     * @return ファイルパス
     */
    public String getFilePath(String fileName, boolean isCacheFile) {
        // The directory path always ends with "/", so the name is appended directly, e.g.
        // "report.pdf" in cache mode becomes <filesDir>/download/report.pdf.
        return getDirectoryPath(isCacheFile) + fileName;
    }

    /**
     * ファイルサイズ取得
     * @param fileName ファイル名
     * @param isCacheFile true:キャッシュの場合 false:キャッシュ以外の場合
     * @return ファイルサイズ
     */
    public long getFileSize(String fileName, boolean isCacheFile) {
        String filePath = getFilePath(fileName, isCacheFile);
        File file = new File(filePath);
        // File.length returns 0 for a missing file, so a missing file and an empty file give the
        // same result.
        return file.length();
    }

    /**
     * 一意にユニークになるファイル名を返す
     * @param originalFileName もとになるファイル名
     * @param isCacheFile true:キャッシュの場合 false:キャッシュ以外の場合
     * @return 一意になるファイル名
     * @example <code>fileExists(name, isCache)</code> が false を返すファイル名
     */
    public String getUniqueFileName(String originalFileName, boolean isCacheFile) {
        String ret = originalFileName;
        // Example: if "a.tar.gz" exists, only the last dot splits it, so the probes are
        // "a.tar-1.gz", "a.tar-2.gz" and so on; "README" becomes "README-1", and ".bashrc" becomes
        // "-1.bashrc".
        if (fileExists(ret, isCacheFile)) {
            // ファイル名と拡張子を取り出す
            int dotIdx = originalFileName.lastIndexOf(".");
            String ext = "";
            if (dotIdx != -1) {
                ext = originalFileName.substring(dotIdx);
                ret = originalFileName.substring(0, dotIdx);
            }
            // 連番を付加するためのテンプレを作る
            String base = ret + "-";
            int index = 1;
            // 未使用の番号が出るまで繰り返す
            while (fileExists(base + index + ext, isCacheFile)) {
                ++index;
            }
            ret = base + index + ext;
        }
        return ret;
    }

    /**
     * ファイルを開く
     * @param fileName ファイル名
     * @param isCacheFile true:キャッシュの場合 false:キャッシュ以外の場合
     * @return InputStream 失敗時にはnullを返す
     */
    public InputStream openInputStream(String fileName, boolean isCacheFile) {
        String filePath = getFilePath(fileName, isCacheFile);
        File file = new File(filePath);
        // Returns null when the file is absent; otherwise the caller owns the opened stream and
        // must close it.
        if (file.exists()) {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * ファイルに書き込む
     * @param fileName ファイル名
     * @param isCacheFile true:キャッシュの場合 false:キャッシュ以外の場合
     * @param in 入力ストリーム
     */
    public void writeFile(String fileName, boolean isCacheFile, InputStream in) {
        // The full path is built the same way as for reads, so cache and shared files go to the
        // folders the other methods use.
        FileUtils.copyStreamToFile(getFilePath(fileName, isCacheFile), in);
    }

    /**
     * ディレクトリパスを返す
     * @param isCacheFile true:キャッシュの場合 false:キャッシュ以外の場合
     * @return ディレクトリパス
     */
    private String getDirectoryPath(boolean isCacheFile) {
        String directoryPath;

        // Cache files live under the app's internal files directory, inside subDirectory.
        if (isCacheFile) {
            directoryPath = context.getFilesDir().getPath() + "/" + subDirectory + "/";
        } else {
            // On API level R and newer the public Downloads directory is used; older versions use
            // a "download" folder at the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                directoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
            } else {
                directoryPath = Environment.getExternalStorageDirectory().getPath() + "/download/";
            }
        }

        File dir = new File(directoryPath);
        // Runs on every path lookup, so even fileExists or getFileSize creates the folder; mkdirs
        // also creates missing parents, and its result is ignored.
        if (!dir.exists()) {
            // 存在しないので作成する
            dir.mkdirs();
        }

        return directoryPath;
    }
}
