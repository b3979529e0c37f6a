/*
 * Static helpers that decode bitmaps from files, paths or resources, all passing through two
 * methods that call BitmapFactory. The overloads without Options ask for RGB_565, two bytes per
 * pixel instead of ARGB_8888's four, so a 1000×1000 image needs about 2,000,000 bytes instead of
 * 4,000,000. getResource passes null options instead, which gives BitmapFactory's defaults.
 */
package jp.co.weltalin.android.lib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.File;

public class BitmapUtils {

    private static final String TAG = BitmapUtils.class.getSimpleName();
    private static final boolean LOG_D = false;

    public static final Bitmap getResource(final Context context, final int resid){
        return decodeResource(context, resid, null);
    }

    public static final Bitmap decodeFile(final File file){
        final Options options = new Options();
        options.inPreferredConfig = Config.RGB_565;

        return decodeFile(file, options);
    }

    public static final Bitmap decodeResource(final Context context, final int resId) {
        final Options options = new Options();
        options.inPreferredConfig = Config.RGB_565;

        return decodeResource(context, resId, options);
    }

    /**
     * File overloads turn the file into its absolute path and use the path decoder.
     */
    public static final Bitmap decodeFile(final File file, final Options options){
        return decodeFile(file.getAbsolutePath(), options);
    }

    public static final Bitmap decodeResource(final Context context, final int resId, final Options options) {
        final Resources resources = context.getResources();
        try {
            return BitmapFactory.decodeResource(resources, resId, options);
        } catch (OutOfMemoryError e) {
            // out of memory の場合GCを要求
            System.gc();
        } catch (Exception e) {
        }
        // Reached after any exception or OutOfMemoryError from the decode. The error case first
        // asks for a GC, and the decode is not retried.
        return null;
    }


    public static final Bitmap decodeFile(final String filePath) {
        final Options options = new Options();
        options.inPreferredConfig = Config.RGB_565;

        return decodeFile(filePath, options);
    }

    public static final Bitmap decodeFile(final String filePath, final Options options) {
        try {
            return BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            // out of memory の場合GCを要求
            System.gc();
        } catch (Exception e) {
        }
        return null;
    }
}
