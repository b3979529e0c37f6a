/*
 * Manages a yjvoice directory under the app's internal files directory and copies asset files into
 * it. getResourcepath builds on getLocalpath to add a model subdirectory; each step creates its
 * directory when missing and returns an empty string on failure or a null context. copyAssetFiles
 * lists an asset folder and copies each entry through copyAssetFile, stopping at the first
 * failure. Returned paths end with "/", which deleteFiles and copyAssetFiles rely on when
 * appending file names. Outcomes are reported as booleans or 0/-1 codes rather than exceptions.
 */
package jp.co.weltalin.android.yjvoice;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalData {

    private static final String TAG = "YJVOICE:LocalData";
    private static final String YJVOICE_DIR = "yjvoice";
    private static final String MODEL_DIR = "model";

    public static String getLocalpath(Context context) {
        String path = "";

        if(context != null) {
            // ${DESTDIR}/data/data/<packagename>/files/yjvoice/
            path = context.getFilesDir().getAbsolutePath() + "/" + YJVOICE_DIR + "/";
            File dir = new File(path);
            if (!dir.exists()) {
                // mkdir creates only the last level, so the parent files directory must already
                // exist.
                if (!dir.mkdir()) {
                    Log.e(TAG, "error: failed in mkdir. path:" + dir);
                    path = "";
                }
            }
        }

        return path;
    }

    public static String getResourcepath(Context context) {
        String path = "";

        if(context != null) {
            String basePath = getLocalpath(context);

            // An empty base means the yjvoice directory could not be made, so the model directory
            // is not attempted.
            if(basePath != null && !basePath.isEmpty() == true) {
                // ${DESTDIR}/data/data/<packagename>/files/yjvoice/model/
                path = basePath + MODEL_DIR + "/";
                File dir = new File(path);
                if (!dir.exists()) {
                    if (!dir.mkdir()) {

                        Log.e(TAG, "error: failed in mkdir. path:" + dir);
                        path = "";
                    }
                }
            }
        }

        return path;
    }

    public static boolean fileExists(String path) {
        boolean ret = false;
        if(path != null && !path.isEmpty() == true) {
            File file = new File(path);
            ret = file.exists();
        }
        return ret;
    }

    public static boolean deleteFile(String path) {
        boolean ret = false;
        if(path != null && !path.isEmpty() == true) {
            File file = new File(path);
            ret = file.delete();
        }
        return ret;
    }

    public static boolean deleteFiles(String path) {
        boolean ret = false;
        if(path != null && !path.isEmpty() == true) {
            File dir = new File(path);
            // listFiles gives null when the path is not a readable directory, which leaves the
            // result false.
            File[] files = dir.listFiles();
            if (files != null) {
                for(File file : files) {
                    // The name is appended directly, so path must end with a separator, e.g.
                    // "/x/yjvoice/model/" plus "a.bin"; failed deletions, such as non-empty
                    // subdirectories, are ignored and the result stays true.
                    deleteFile(path+file.getName());
                }
                ret = true;
            }
        }
        return ret;
    }

    public static int copyAssetFile(Context context, String src, String dest) {
        int ret = 0;
        InputStream srcFile = null;
        OutputStream destFile = null;
        try {
            srcFile = context.getResources().getAssets().open(src);
            destFile = new FileOutputStream(dest);

            // Copies in chunks of 102400 bytes.
            byte[] buf = new byte[1024 * 100];
            int size = 0;

            while ((size = srcFile.read(buf)) > 0)
            {
                destFile.write(buf, 0, size);
            }
            srcFile.close();
            destFile.close();
        } catch (NullPointerException e) {
            ret = -1;
        } catch (FileNotFoundException e) {
            ret = -1;
        } catch (IOException e) {
            ret = -1;
        } finally {
            // Closing again in finally covers the path where an exception skipped the closes
            // above.
            closeQuietly(srcFile);
            closeQuietly(destFile);
        }
        return ret;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    public static int copyAssetFiles(Context context, String targetPath, String assetsPath) {
        // Stays -1 when the asset folder is empty or missing, since list then gives no entries.
        int ret = -1;
        try {
            String[] fileList = context.getResources().getAssets().list(targetPath);
            if (fileList.length > 0) {
                ret = 0;
                for (String file : fileList) {
                    String src = targetPath + "/" + file;
                    // assetsPath is joined without a separator, so it must end with "/", as
                    // getResourcepath's result does.
                    String dest = assetsPath + file;
                    // ret holds the last copy's code; files copied before a failure stay in place.
                    ret = copyAssetFile(context, src, dest);
                    if (ret != 0) {
                        break;
                    }
                }
            }
        } catch (NullPointerException e) {
            ret = -1;
        } catch (IOException e) {
            ret = -1;
        }
        return ret;
    }

}
