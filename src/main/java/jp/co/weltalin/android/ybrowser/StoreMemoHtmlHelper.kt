/*
 * Saves the page shown in a WebView as a read-later entry. It writes a web archive to a new file,
 * captures a thumbnail of the view, and inserts a record of URL, title, archive path and image.
 * Title and URL are read when the helper is constructed, not when store runs. store runs in the
 * activity's lifecycle scope and reports through three callbacks: onStart first, then onComplete
 * with the insert result, or onError with a string resource id.
 */
package jp.co.weltalin.android.ybrowser

import android.content.Context
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import java.io.File
import java.util.concurrent.CancellationException
import jp.co.weltalin.android.ybrowser.bookmark.readlater.HtmlMemoSupport
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotTaker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class StoreMemoHtmlHelper(
    private val webView: WebView,
    private val dataBaseHelper: BrowserDbHelper,
    private val onStart: () -> Unit,
    private val onComplete: (Boolean) -> Unit,
    private val onError: (Int) -> Unit
) {
    private val context: Context = webView.context
    /**
     * Fixed at construction, so later navigation in the WebView does not change the stored title.
     */
    private val pageTitle: String = resolvePageTitle(webView)
    private val pageUrl: String = webView.url ?: ""

    fun store(activity: FragmentActivity) {
        activity.lifecycleScope.launch {
            onStart.invoke()

            // File creation runs on the IO dispatcher and sits outside the timeout.
            val htmlFile: File = withContext(Dispatchers.IO) {
                HtmlMemoSupport.makeHtmlFileStored(context, pageTitle)
            }

            try {
                // 5 秒以内に保存できなければ失敗扱い
                withTimeout(5000) {
                    // Suspends until WebArchiveCallback resumes with a path or cancels on failure.
                    val savedHtmlPath = saveWebArchive(htmlFile)

                    val savedImagePath = HtmlMemoSupport.makeThumbnailPath(context)

                    if (savedHtmlPath.isEmpty() || savedImagePath.isNullOrEmpty()) {
                        onError.invoke(R.string.read_later_capture_failed)
                    } else {
                        ScreenshotTaker.captureViewAsync(activity, webView) { bitmap ->

                            YBrowserReadLaterImage.CREATOR.saveThumbnail(bitmap, savedImagePath)

                            val image = YBrowserReadLaterImage(path = savedImagePath)

                            val data = YBrowserReadLaterData(pageUrl, pageTitle, savedHtmlPath, image)


                            // onComplete receives false when the database insert fails.
                            onComplete.invoke(insertReadLaterData(data))
                        }
                    }
                }
            } catch (e: CancellationException) {
                onError.invoke(R.string.read_later_capture_failed)
            }

        }
    }


    private suspend fun saveWebArchive(file: File): String {
        // With autoname false, WebView writes the archive to exactly this path and gives the path,
        // or null on failure, to the callback.
        return suspendCancellableCoroutine { continuation ->
            webView.saveWebArchive(file.absolutePath, false, WebArchiveCallback(continuation))
        }
    }

    private fun insertReadLaterData(data: YBrowserReadLaterData?): Boolean {
        // A null record counts as a failed insert.
        return data != null && data.save(dataBaseHelper.writableDatabase)
    }

    private fun resolvePageTitle(webView: WebView): String {
        val title = webView.title
        // Example: a null or empty title with URL "u" gives "u"; with no URL either, the title is
        // "".
        return if (title.isNullOrEmpty()) webView.url ?: "" else title
    }
}
