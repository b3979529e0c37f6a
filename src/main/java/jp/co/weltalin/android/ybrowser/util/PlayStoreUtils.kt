/*
 * Turns market: and intent: URLs into a Play Store web link, and checks whether the Play Store app
 * can open market links. toPlayStoreUrl parses the string. extractPackageId takes the id query
 * parameter, or else a package entry from the fragment. isValidPackageId requires at least one
 * dot, and buildPlayStoreUrl appends the id to the details URL.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

object PlayStoreUtils {

    fun extractPackageFromFragment(fragmentUri: String?): String? {
        if (fragmentUri.isNullOrEmpty()) {
            return null
        }
        // For example, the fragment Intent;package=com.example.app;end splits into three entries
        // and yields com.example.app. An entry such as package=a=b splits into three parts and is
        // skipped.
        val fragmentParams = fragmentUri.split(";".toRegex())
        for (param in fragmentParams) {
            if (param.startsWith("package")) {
                val packageParam = param.split("=".toRegex())
                if (packageParam.size == 2) {
                    return packageParam[1]
                }
            }
        }
        return null
    }

    /**
     * 指定したurlからplayストアのurlを生成
     */
    @JvmStatic
    fun toPlayStoreUrl(url: String): String? {
        if (url.isEmpty()) {
            return null
        }
        val uri = Uri.parse(url)
        return buildPlayStoreUrl(uri)
    }

    private fun buildPlayStoreUrl(uri: Uri): String? {
        val applicationId = extractPackageId(uri)
        if (applicationId.isNullOrEmpty()) {
            return null
        }
        return "https://play.google.com/store/apps/details?id=$applicationId"
    }

    private fun extractPackageId(uri: Uri): String? {
        var applicationId = ""
        val scheme = uri.scheme
        // Any other scheme, including http, yields null before any parameter is read.
        if (!(scheme == "market" || scheme == "intent")) {
            return null
        }

        if (!uri.getQueryParameter("id").isNullOrEmpty()) {
            applicationId = uri.getQueryParameter("id").orEmpty()
        }

        if (applicationId.isEmpty()) {
            applicationId = extractPackageFromFragment(uri.fragment.orEmpty()) ?: ""
        }

        if (isValidPackageId(applicationId).not()) {
            return null
        }

        return applicationId
    }

    private fun isValidPackageId(applicationId: String?): Boolean {
        if (applicationId.isNullOrEmpty()) {
            return false
        }
        // 正規表現のため.を\\.でエスケープ
        val packageDot = applicationId.split("\\.".toRegex())
        // A single-segment name such as example fails, while com.example passes.
        if (packageDot.size < 2) {
            return false
        }
        return true
    }

    /**
     * PlayStoreアプリが使えるか
     */
    @JvmStatic
    fun isPlayStoreAvailable(context: Context): Boolean {
        // PlayStoreアプリが有効かを調べる1つ目の手段
        // MARKETスキームを処理するアクティビティが登録されているかを判定
        val installCheck = Intent(Intent.ACTION_VIEW)
        // Any market details URI works here; the app's own package name is used only to build one.
        installCheck.data = Uri.parse("market://details?id=${context.packageName}")

        val pmQueryResolver = context.packageManager
        val pmQueryResult = pmQueryResolver.queryIntentActivities(installCheck, 0)
        if (pmQueryResult.isEmpty()) {
            return false
        }

        // PlayStoreアプリが無効かを調べる2つ目の手段
        // MARKETスキームを処理するアクティビティがあっても無効化されていることがあるため
        try {
            return pmQueryResolver
                .getApplicationInfo("com.android.vending", 0)
                .enabled
        } catch (exception: PackageManager.NameNotFoundException) {
            ErrorLogger.logException(exception)
        }
        return false
    }
}
