/*
 * Resolves an intent against the installed activities and returns the label of the first match. It
 * returns null when the context, the intent, the package manager or the match list is missing or
 * empty.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

object ActivityLabelUtils {
    /**
     * Intent から作用する Activity のラベルを取得する。
     * 該当する Activity が存在しない場合は null が返却される。
     * 複数該当する Activity が見つかった場合は最初の Activity のラベルを取得する。
     */
    @JvmStatic
    fun getResolvedAppLabel(context: Context?, intent: Intent?): String? {
        if (context == null) {
            return null
        }
        if (intent == null) {
            return null
        }
        val packageManager = context.packageManager
        if (packageManager == null) {
            return null
        }
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the same
        // activities an implicit startActivity would consider.
        val resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return if (resolveInfoList.size <= 0) {
            null
        } else {
            resolveInfoList[0].loadLabel(packageManager).toString()
        }
    }
}
