/*
 * Resolves a theme attribute against the context's theme, following resource references, and
 * returns the raw data word of the resolved value.
 */
package jp.co.weltalin.android.ybrowser.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * テーマに関するUtilityクラスです。
 */

public class ThemeUtils {

    public static int resolveThemeAttribute(Context context, int resId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(resId, value, true);
        return value.data;
    }
}
