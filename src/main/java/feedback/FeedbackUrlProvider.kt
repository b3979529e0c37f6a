package feedback

import android.content.Context
import android.net.Uri
import android.os.Build

/**
 * The feedback form opened from the settings top: the support form of the app, told which app
 * version and Android version the opinion is about.
 */
object FeedbackUrlProvider {
    private const val FEEDBACK_FORM = "https://support.example/form/s/dirbrowser"

    fun getUrl(context: Context): String {
        val version = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull().orEmpty()
        return Uri.parse(FEEDBACK_FORM).buildUpon()
            .appendQueryParameter("app_version", version)
            .appendQueryParameter("os_version", Build.VERSION.RELEASE)
            .build()
            .toString()
    }
}
