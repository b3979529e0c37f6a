/*
 * Downloads a camera announcement JSON on the IO dispatcher and parses it with Gson. It saves the
 * result to AppPreferences and then calls CameraWidgetProvider to refresh the widgets, so the
 * preference is written before any widget update runs.
 */
package jp.co.weltalin.android.ybrowser.notification

import android.content.Context
import com.google.gson.GsonBuilder
import jp.co.weltalin.android.ybrowser.appwidget.provider.CameraWidgetProvider
import jp.co.weltalin.android.ybrowser.notification.announcement.model.CameraAnnouncement
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.util.concurrent.TimeUnit

class CameraAnnouncementFetcher {

    /**
     * Returns null without storing anything when the response is unsuccessful or has no body;
     * otherwise it returns whatever updateWidgets returns. Exceptions from execute or Gson reach
     * the caller.
     */
    suspend fun fetch(context: Context) = withContext(Dispatchers.IO) {
        val url = "https://static.example/dl/browser/android/camera_announcement.json"
        val request = Request.Builder().url(url).build()
        val client = HttpClientProvider.getClientWithTimeout(10, TimeUnit.SECONDS)
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return@withContext null

            val string = response.body?.string() ?: return@withContext null
            val gson = GsonBuilder().create()
            // Gson returns null for an empty body string, and that null is stored as-is.
            val announcement = gson.fromJson(string, CameraAnnouncement::class.java)
            val preferences = AppPreferences(context)
            preferences.lastCameraAnnouncement = announcement

            // ウィジェット更新
            CameraWidgetProvider.updateWidgets(context)
        }
    }
}
