/*
 * Drives the browser's download flow under Robolectric. A download is started either by the page's
 * download listener or by DownloadController.download, and it lands as a request on the shadow
 * DownloadManager. The test then sets each request's status and sends the completion broadcast. It
 * reads the outcome from the download list screen, the notification manager and
 * DownloadController's stored records. Every activity opened through open goes into screens so
 * close can tear it down. Records and the storage refusal flag live in static stores, so they are
 * cleared around each test. idle sleeps and drains the main looper in turn, so work from other
 * threads can post its results before assertions run.
 */
package jp.co.weltalin.android.ybrowser

import android.Manifest
import android.app.Application
import android.app.DownloadManager
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.download.ContextMenuDownloadHandler
import jp.co.weltalin.android.ybrowser.download.DownloadInfo
import jp.co.weltalin.android.ybrowser.download.DownloadStarter
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.preference.Key
import org.greenrobot.eventbus.EventBus
import app.browser.DownloadPermissionRequest
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * A page's download after it was enqueued: the system's completion broadcast through the manifest's
 * receiver, then the rules it rests on: how the saved file is named, and what a refused storage
 * permission does.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadJobsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Controllers of every activity opened through open, in opening order; close destroys them
     * newest first.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun forgetDownloads() = DownloadController(app).run { // the download records live in one static database
        // Flattens every group's dailyData into single records and deletes each by id; orEmpty
        // lets an empty store pass when getAllDownloads gives null.
        getAllDownloads().orEmpty().flatMap { it.dailyData }.forEach { deleteDownload(it.id) }
    }

    @After
    fun close() {
        // runCatching keeps one activity that fails to pause, stop or destroy from blocking the
        // others and the preference reset below.
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // the storage answer lives in a static store: take back what the permission test gave
        val base = Class.forName("jp.co.weltalin.android.ybrowser.preference.BasePreferenceStore")
        // The store getter is called with a null receiver, so it must be static; isAccessible
        // opens both methods to reflection.
        val store = base.getDeclaredMethod("getInternalStore", Context::class.java).apply { isAccessible = true }.invoke(null, app)
        base.getDeclaredMethod("remove", Enum::class.java).apply { isAccessible = true }.invoke(store, Key.Internal.STORAGE_PERMISSION_SHOULD_NOT_ASK_BOOLEAN)
    }

    /**
     * Each round sleeps 200 ms for background threads to post, then advances the main looper by 2
     * s to run what they posted; three rounds cover chained hand-offs.
     */
    private fun idle() = repeat(3) { Thread.sleep(200); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }

    /**
     * setup() creates, starts, resumes and shows the activity; its controller is kept for
     * teardown, and idle lets its startup work finish.
     */
    private fun <T : android.app.Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().also { screens.add(it); idle() }.get()

    private fun main(url: String): YBrowserBrowserMainActivity {
        // The optimization tutorial is marked as seen first, so the main screen starts as for a
        // user past that tutorial.
        InternalPreferences(app).markOptimizationTutorialDisplayed()
        return open(YBrowserBrowserMainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app, YBrowserBrowserMainActivity::class.java))
    }

    /**
     * Depth-first: root first if it matches, then each child's subtree in child order; a view that
     * isn't a ViewGroup ends the recursion.
     */
    private fun <T> all(root: View, cls: Class<T>): List<T> =
        (if (cls.isInstance(root)) listOf(cls.cast(root)) else emptyList()) +
            ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), cls) } } ?: emptyList())

    private fun listTexts(list: YBrowserDownloadActivity): List<String> {
        // The list is measured and laid out by hand at 1000x3000 px so the RecyclerView binds its
        // rows; with no layout pass it has no children to read.
        list.findViewById<RecyclerView>(R.id.yb_history_download_list).apply { measure(0, 0); layout(0, 0, 1000, 3000) }
        // Only TextViews that are shown count, so hidden labels can't satisfy the assertions.
        return all(list.window.decorView, TextView::class.java).filter { it.isShown }.map { it.text.toString() }
    }

    private fun recordedNames() = DownloadController(app).getAllDownloads().orEmpty().flatMap { it.dailyData }.map { it.fileName }

    @Test
    fun completionBroadcastFinishesTheListedDownloadAndNotifies() {
        val main = main("https://example.com/")
        // The single shown WebView is the current tab, and its shadow exposes the DownloadListener
        // the browser set on it.
        val web = shadowOf(all(main.window.decorView, WebView::class.java).single { it.isShown })
        // Arguments: URL, user agent, no Content-Disposition, mime type and a length of 2048
        // bytes.
        web.downloadListener.onDownloadStart("https://example.com/files/agenda.pdf", "UA", null, "application/pdf", 2048L)
        idle()
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Shadow request ids aren't known in advance, so ids 0 through requestCount are scanned;
        // with one request this finds its id.
        val id = (0L..manager.requestCount.toLong()).first { manager.getRequest(it) != null }

        val list = open(YBrowserDownloadActivity::class.java, YBrowserDownloadActivity.createIntent(app))
        val waiting = listTexts(list)
        // Before completion the row shows the file name and the downloading label.
        assertTrue(waiting.toString(), waiting.containsAll(listOf("agenda.pdf", app.getString(R.string.download_downloading))))
        assertEquals("", list.findViewById<TextView>(R.id.text_downloaded_bytes).text.toString()) // no byte count yet

        // The request is marked finished with all 2048 bytes, as the engine would, before the
        // broadcast makes the app read it back.
        shadowOf(manager.getRequest(id)).apply { status = DownloadManager.STATUS_SUCCESSFUL; totalSize = 2048; bytesSoFar = 2048 }
        // The receiver finds the download by EXTRA_DOWNLOAD_ID, so the id must be the enqueued
        // one.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()

        val done = listTexts(list)
        assertTrue(done.toString(), "agenda.pdf" in done && app.getString(R.string.download_downloading) !in done)
        // single() also asserts that exactly one notification was posted.
        val notice = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(app.getString(R.string.notification_content_info_success), shadowOf(notice).contentText)
    }

    /**
     * The list's header and rows: back and more-options show their pictures, a running download's stop, a failed one's
     * retry and a finished picture's image search show theirs; the stop, by its word, asks to stop the download;
     * more-options opens rows with words, and back closes the list.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun headerAndRowsShowTheirControlsAndStopAsksToStopTheDownload() {
        @Suppress("DEPRECATION") // the file manager counts from its version 87
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "jp.co.weltalin.android.yfiler"; versionCode = 87 })
        // A bare AppCompatActivity serves as the activity DownloadController.download needs,
        // without the browser's main screen.
        val page = open(androidx.appcompat.app.AppCompatActivity::class.java, Intent(app, androidx.appcompat.app.AppCompatActivity::class.java))
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        fun download(name: String, mime: String, state: Int) {
            DownloadController(app).download(page, "https://example.com/files/$name", "UA", null, mime, "0")
            idle()
            // Three requests are queued, so each is found by its URI's last path segment.
            val id = (0L..manager.requestCount.toLong()).first { manager.getRequest(it)?.let { r -> shadowOf(r).uri.lastPathSegment == name } == true }
            // 512 of 2048 bytes so far; a file is written where the request says it saves, with
            // its own name as content.
            shadowOf(manager.getRequest(id)).apply { status = state; totalSize = 2048; bytesSoFar = 512 }.destination.path!!.let(::File).apply { parentFile!!.mkdirs(); writeText(name) }
            // A running download gets no completion broadcast, so it stays in progress.
            if (state != DownloadManager.STATUS_RUNNING) app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        }
        download("photo.png", "image/png", DownloadManager.STATUS_SUCCESSFUL)
        download("broken.zip", "application/zip", DownloadManager.STATUS_FAILED)
        download("running.zip", "application/zip", DownloadManager.STATUS_RUNNING)
        val list = open(YBrowserDownloadActivity::class.java, YBrowserDownloadActivity.createIntent(app))
        app.contentResolver.notifyChange(Uri.parse("content://downloads/my_downloads"), null) // the engine reports the bytes so far
        idle()
        val root = list.window.decorView
        // The row is the list child whose TextViews include the name; single() fails if no row or
        // two rows match.
        fun row(name: String) = list.findViewById<RecyclerView>(R.id.yb_history_download_list).let { rv ->
            (0 until rv.childCount).map(rv::getChildAt).single { row -> all(row, TextView::class.java).any { it.text.toString() == name } } }
        // The header's and the rows' lists are joined so one failure shows every control reported
        // at once.
        assertEquals(emptyList<String>(), unseenControls(root, R.id.yb_history_download_btn_back, R.id.img_more_option) +
            unseenControls(row("running.zip"), R.id.view_download_action) + unseenControls(row("broken.zip"), R.id.view_download_action) +
            unseenControls(row("photo.png"), R.id.text_similar_search))
        tapByWord(row("running.zip"), app.getString(R.string.cancel_download))
        // The stop word opens a confirmation dialog, recognised by its title; it is dismissed
        // without confirming.
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(all(ask.window!!.decorView, TextView::class.java).any { it.text.toString() == app.getString(R.string.download_cancel_title) })
        ask.dismiss()

        tapByWord(root, app.getString(R.string.download_more_options))
        idle()
        // More-options shows a popup window, whose content view holds the option rows.
        val rows = shadowOf(app).latestPopupWindow.contentView
        assertEquals(emptyList<String>(), unseenControls(rows, R.id.text_delete_all, R.id.text_open_yfm))

        tapByWord(root, app.getString(R.string.button_back))
        // Back finishes the list activity.
        assertTrue(list.isFinishing)
    }

    /** The name comes from Content-Disposition without its folders, else from the URL (long names hashed), else "file"; a taken name gets a number. */
    @Test
    fun savedFileNamesComeFromTheHeaderOrTheUrlAndNeverRepeat() {
        val page = open(androidx.appcompat.app.AppCompatActivity::class.java, Intent(app, androidx.appcompat.app.AppCompatActivity::class.java))
        fun download(url: String, disposition: String?, mime: String) = DownloadController(app).download(page, url, "UA", disposition, mime, "0")

        // The header's name hides ../ segments behind percent-encoded slashes; only notes.txt may
        // be kept.
        download("https://example.com/get?id=7", "attachment; filename=\"..%2F..%2Fnotes.txt\"", "text/plain")
        // The same name again: the taken notes.txt must become notes-1.txt.
        download("https://example.com/get?id=8", "attachment; filename=notes.txt", "text/plain")
        // Neither a header nor a path segment names this file, so the name falls back to file.
        download("https://example.com/", null, "application/octet-stream")
        download("https://example.com/files/quarterly-report-2024-final.pdf", null, "application/pdf")
        val names = recordedNames()
        assertTrue(names.toString(), names.containsAll(listOf("notes.txt", "notes-1.txt", "file")))
        // The long URL name is expected as 32 lowercase hex digits plus .pdf.
        assertTrue(names.toString(), names.any { it!!.matches(Regex("[0-9a-f]{32}\\.pdf")) })
    }

    /** A refused storage permission closes the tab opened just for the download; once refused for good, the next refusal offers the settings. */
    @Test
    fun refusedStoragePermissionClosesTheDownloadTabThenOffersTheSettings() {
        val url = "https://files.example/get?file=setup"
        val main = main("https://example.com/")
        screens.single().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url))) // a link to the file, opened in a tab of its own
        idle()
        // After the new intent, the shown WebView is the download's own tab.
        val tab = all(main.window.decorView, WebView::class.java).single { it.isShown }
        // Its client hears the page start loading, as a navigation to the file URL would report.
        shadowOf(tab).webViewClient.onPageStarted(tab, url, null)
        fun refuse() {
            // Posts the storage permission request that the download path would post, with request
            // code 101.
            EventBus.getDefault().post(DownloadPermissionRequest(
                DownloadStarter.UrlPermissionCallback(main, url, "UA", null, "application/vnd.android.package-archive", 10L, main.browserManager.currentTabId),
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 101))
            val asked = shadowOf(main).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
            // The request is answered as denied through the activity's result callback.
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            ReflectionHelpers.setField(main, "mHasCurrentPermissionsRequest", false) // answered, as the system's dispatch marks it
            idle()
        }

        // The dialog count before the first refusal; no new dialog may follow it.
        val dialogs = ShadowDialog.getShownDialogs().size
        refuse()
        // The download tab is gone, leaving only the starting tab.
        assertEquals("1", main.findViewById<TextView>(R.id.text_tab_count).text.toString())
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)

        // A second refusal counts as refused for good, so the settings dialog must appear.
        refuse()
        val settings = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.permission_storage_denied), settings.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The positive button opens the app's details screen in the system settings and closes the
        // dialog.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).nextStartedActivity.action)
        assertFalse(settings.isShowing)
    }

    /** A picture saved from a data URL keeps its full type, so the finished download opens as a picture. */
    @Test
    fun aDataUrlPictureIsSavedWithItsFullType() {
        // The !! fails the test if downloadDataUrl returns null; the returned mimeType must keep
        // image/png.
        val saved = ContextMenuDownloadHandler(app).downloadDataUrl(dataUrl = "data:image/png;base64,iVBORw0KGgo=")!!
        assertEquals("image/png", saved.mimeType)
    }

    /** Downloads started at the same instant share one group, each listed once. */
    @Test
    fun downloadsStartedTogetherAreListedOnceInOneGroup() {
        listOf("one.pdf", "two.pdf").forEach {
            // Both records get the same start time, 1000 ms, so they must fall into one group.
            BrowserDbHelper.getInstance(app).insertDownload(DownloadInfo.newBuilder().setFileName(it).setUrl("https://example.com/files/$it").build(), 1000L)
        }
        // One group, each name once, in insertion order.
        assertEquals(listOf(listOf("one.pdf", "two.pdf")), DownloadController(app).getAllDownloads()!!.map { g -> g.dailyData.map { it.fileName } })
    }
}
