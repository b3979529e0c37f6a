/*
 * Runs bookmark jobs end to end: the daily worker's auto backup and empty-list alert with their
 * notifications, and the auto-backup switch in the settings. It also covers export by mail, the
 * backup promotion across a recreate, the list menu's links and the Frequently visited tab. The
 * worker is run through TestListenableWorkerBuilder, and its notifications are opened by inflating
 * their custom views and clicking them. Backup preferences are written through AppPreferences and
 * reset after every test. Started activities are read from shadow queues, where each read consumes
 * one entry.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.TestListenableWorkerBuilder
import app.bookmark.BookmarkCounter
import jp.co.weltalin.android.ybrowser.BookmarkManager
import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkActivity
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.bookmark.confirm.BookmarkBackupConfirmActivity
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkDeleter
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.Key
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.tapByWord
import jp.co.weltalin.android.ybrowser.unseenControls
import jp.co.weltalin.android.ybrowser.worker.DailyAllLogWorker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BookmarkBackupMailHotJobsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val prefs = AppPreferences(app)
    /**
     * Shadow of the system NotificationManager, used to read posted notifications by id.
     */
    private val notices = shadowOf(app.getSystemService(NotificationManager::class.java))

    @After
    fun resetBackupSettings() {
        // Each backup preference is set back to fixed values, with the alert allowed again, so one
        // test's writes do not carry into the next.
        prefs.setBookmarkAutoBackup(false)
        prefs.setBookmarkAutoBackupDoneNotification(false)
        prefs.setLastBackupBookmarkRecordCount(0)
        prefs.setLastAutoBackupBookmark(0L)
        prefs.setCanShowBookmarkAlertNotification(true)
    }

    private fun runDailyWorker() {
        // startWork().get() blocks until the worker's future completes.
        TestListenableWorkerBuilder.from(app, DailyAllLogWorker::class.java).build().startWork().get()
        // Four rounds of one second of looper time plus 150 ms of real sleep let work posted by
        // the worker run before the assertions.
        repeat(4) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(150)
        }
    }

    /** Taps the notification's custom view at [rootId], as the system would, and returns the intent it started. */
    private fun tapNotice(id: Int, rootId: Int): Intent {
        // RemoteViews.apply inflates the notification's content view into real views, with a
        // FrameLayout as the parent.
        val view = notices.getNotification(id).contentView.apply(app, FrameLayout(app))
        // Clicking the root fires the click intent attached to it, which the application shadow
        // records as a started activity.
        view.findViewById<View>(rootId).performClick()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun theDailyWorkerBacksUpChangedBookmarksAndItsNoticeOpensTheBackupCheck() {
        // The added bookmark gives the worker something changed to back up.
        BookmarkManager.getInstance(app).addBookmark("Backup tea", "https://backup.example.jp/", null, 0)
        prefs.setBookmarkAutoBackup(true)
        prefs.setBookmarkAutoBackupDoneNotification(true)
        // The alert flag starts false, so the assertion below shows the worker setting it to true.
        prefs.setCanShowBookmarkAlertNotification(false)

        runDailyWorker()

        // After the backup, the stored record count must equal the current bookmark count.
        assertEquals(BookmarkCounter(app).countAll(), prefs.lastBackupBookmarkRecordCount)
        assertEquals(true, prefs.isCanShowBookmarkAlertNotification)
        val opened = tapNotice(219, R.id.layout_notify_bookmark_complete)
        assertEquals(BookmarkBackupConfirmActivity::class.java.name, opened.component?.className)
        // Once the confirm activity is set up from the tapped intent, notification 219 is expected
        // to be gone.
        Robolectric.buildActivity(BookmarkBackupConfirmActivity::class.java, opened).setup()
        assertNull(notices.getNotification(219))
    }

    @Test
    fun turningAutoBackupOnInTheSettingsShowsTheNewBackupTime() {
        BookmarkManager.getInstance(app).addBookmark("Backup tea", "https://backup.example.jp/", null, 0)
        val screen = Robolectric.buildActivity(SettingNavigationActivity::class.java,
            SettingNavigationActivity.createIntent(app, SettingNavigationActivity.SettingScreen.BOOKMARK_SETTING)).setup().get()

        // Tapping the row turns auto backup on; the looper rounds below let the backup and the
        // label update run.
        screen.findViewById<View>(R.id.layout_auto_backup).performClick()
        repeat(4) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(150)
        }

        // The label is compared with the format string filled in with the time that
        // BookmarkAutoBackup reports afterwards.
        assertEquals(app.getString(R.string.setting_bookmark_auto_backup_store_date, BookmarkAutoBackup.getLastBackupTimeText(app)),
            screen.findViewById<TextView>(R.id.text_auto_backup_store_date).text.toString())
    }

    @Test
    fun withNoBookmarksLeftTheDailyWorkerAlertsAndTheAlertOpensTheBookmarkList() {
        // With every bookmark deleted and auto backup on, the worker is expected to post
        // notification 218.
        BookmarkDeleter(app).deleteAll()
        prefs.setBookmarkAutoBackup(true)

        runDailyWorker()

        val tapped = tapNotice(218, R.id.layout_notify_bookmark_alert)
        // Tapping the alert turns the alert flag off.
        assertEquals(false, prefs.isCanShowBookmarkAlertNotification)
        val main = Robolectric.buildActivity(YBrowserBrowserMainActivity::class.java, tapped).setup().get()
        shownTexts(main)
        // Once the main activity is set up from the tapped intent, notification 218 is expected to
        // be gone.
        assertNull(notices.getNotification(218))
        var next = shadowOf(main).nextStartedActivityForResult
        // The main activity can start other activities for a result first, so the loop pops
        // entries until it reaches the bookmark list or empties the queue.
        while (next != null && next.intent.component?.className != YBrowserBookmarkActivity::class.java.name) {
            next = shadowOf(main).nextStartedActivityForResult
        }
        assertNotNull("the bookmark list opens", next)
    }

    @Test
    fun exportByMailAttachesTheBookmarksFileThroughTheFileProvider() {
        BookmarkManager.getInstance(app).addBookmark("Mail tea", "https://mail.example.jp/", null, 0)
        val screen = Robolectric.buildActivity(YBrowserBookmarkActivity::class.java,
            YBrowserBookmarkActivity.Builder(app).setTab(0).getIntent()).setup().get()
        shownTexts(screen)

        screen.findViewById<View>(R.id.image_bookmark_import_export).performClick()
        val menu = shadowOf(app).latestPopupWindow.contentView as ListView
        // The export row is found by comparing each adapter item with the export title string, so
        // its position follows the menu's order.
        val exportRow = (0 until menu.adapter.count).first { menu.adapter.getItem(it) == app.getString(R.string.bookmark_export_title) }
        // performItemClick takes the row view, its position and an id; the id passed here is the
        // position.
        menu.performItemClick(menu.getChildAt(exportRow), exportRow, exportRow.toLong())
        shownTexts(screen)
        // The chooser is the DialogFragment tagged ExportChooserDialogFragment, and its list lives
        // in the fragment's dialog.
        val chooserList = (screen.supportFragmentManager.findFragmentByTag("ExportChooserDialogFragment") as DialogFragment)
            .dialog!!.findViewById<RecyclerView>(R.id.list_item)
        // Position 1 in the chooser list is taken as the mail choice.
        chooserList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The mail intent travels inside the chooser as EXTRA_INTENT, and the file travels as
        // EXTRA_STREAM on that mail intent.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val attached = mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("jp.co.weltalin.android.ybrowser.fileprovider", attached.authority)
        // Reading the URI through the content resolver checks that the provider serves the file's
        // content, not just its name.
        val html = app.contentResolver.openInputStream(attached)!!.bufferedReader().readText()
        // The lambda supplies the exported HTML as the failure message.
        assert(html.contains("<DT><A HREF=\"https://mail.example.jp/\">Mail tea</A>")) { html }
    }

    /** The backup promotion left open while the bookmark list is recreated (a rotation) still opens the bookmark settings by its next. */
    @Test
    fun theBackupPromotionsNextOpensTheBookmarkSettingsAfterTheListIsRecreated() {
        // a backup in another test takes "show again" out of the internal store, which is static: put it back to its default
        val base = Class.forName("jp.co.weltalin.android.ybrowser.preference.BasePreferenceStore")
        // Reflection calls getInternalStore(Context) as a static method and passes its result to
        // remove with CAN_SHOW_AGAIN_BOOKMARK_BACKUP_PROMOTE_BOOLEAN; setting isAccessible lets
        // both calls through whatever their visibility.
        base.getDeclaredMethod("remove", Enum::class.java).apply { isAccessible = true }.invoke(
            base.getDeclaredMethod("getInternalStore", Context::class.java).apply { isAccessible = true }.invoke(null, app),
            Key.Internal.CAN_SHOW_AGAIN_BOOKMARK_BACKUP_PROMOTE_BOOLEAN)
        // Three bookmarks are added and the promote flag is set before the list opens.
        listOf("a", "b", "c").forEach { BookmarkManager.getInstance(app).addBookmark("Promo $it", "https://promo-$it.example.jp/", null, 0) }
        prefs.setCanShowBookmarkBackupPromote(true)
        val screen = Robolectric.buildActivity(YBrowserBookmarkActivity::class.java,
            YBrowserBookmarkActivity.Builder(app).setTab(0).getIntent()).setup()
        shownTexts(screen.get())
        // After recreate, the latest dialog is read, and its next must start the settings from the
        // recreated activity.
        screen.recreate()
        shownTexts(screen.get())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_next).performClick()
        // The safe calls turn a missing start into a null that fails the comparison instead of
        // throwing.
        assertEquals(SettingNavigationActivity::class.java.name, shadowOf(screen.get()).nextStartedActivity?.component?.className)
    }

    /** The bookmark list's menu leads by its rows' words to the bookmark settings and to the export help. */
    @Test
    fun theListMenuOpensTheBookmarkSettingsAndTheExportHelp() {
        val screen = Robolectric.buildActivity(YBrowserBookmarkActivity::class.java,
            YBrowserBookmarkActivity.Builder(app).setTab(0).getIntent()).setup().get()
        shownTexts(screen)
        // Reopens the menu on every call so that the popup read is the current one.
        fun pick(label: String) {
            screen.findViewById<View>(R.id.image_bookmark_import_export).performClick()
            shownTexts(screen)
            val menu = shadowOf(app).latestPopupWindow.contentView as ListView
            // The loop climbs parents until it reaches the view that is a direct child of the
            // ListView, which getPositionForView needs.
            var row = textShowing(menu, label)!!
            while (row.parent !== menu) row = row.parent as View
            val position = menu.getPositionForView(row)
            menu.performItemClick(row, position, position.toLong())
        }

        pick("ブックマーク")
        // The started intent builds the settings activity, whose auto-backup row must be shown.
        val settings = Robolectric.buildActivity(SettingNavigationActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertTrue(settings.findViewById<View>(R.id.layout_auto_backup).isShown)

        pick("How to import and export bookmarks")
        assertEquals("https://blog.browser-app.example/tips/201806051300/", shadowOf(screen).nextStartedActivity.dataString)
        // Opening the help page also finishes the list.
        assertTrue(screen.isFinishing)
    }

    /** Visits [url] five times (the list holds pages visited five times or more) and opens the Frequently visited tab. */
    private fun hotTabAfterVisiting(url: String, title: String): YBrowserBookmarkActivity {
        val history = BrowsingHistoryManager.getInstance(app)
        // Five visits meet the list's threshold; each call passes true as its last argument.
        repeat(5) { history.recordVisit(app, url, title, true) }
        // Polls every 50 ms until the visit appears in the recent histories, before the list is
        // built.
        while (history.getRecentHistories().none { it.url == url }) Thread.sleep(50)
        // setTab(1) opens the Frequently visited tab.
        val screen = Robolectric.buildActivity(YBrowserBookmarkActivity::class.java,
            YBrowserBookmarkActivity.Builder(app).setTab(1).getIntent()).setup().get()
        shownTexts(screen)
        return screen
    }

    @Test
    fun aFrequentlyVisitedPageOpensFromTheHotTab() {
        val screen = hotTabAfterVisiting("https://hot.example.jp/", "Hot tea")

        rowShowing(screen.window.decorView, "Hot tea").performClick()

        // Tapping the row finishes the screen with RESULT_OK and returns the address in the url
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("https://hot.example.jp/", shadowOf(screen).resultIntent.getStringExtra("url"))
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun theCheckedFrequentlyVisitedPageIsDeletedByTheEditBarsWord() {
        val screen = hotTabAfterVisiting("https://hot.example.jp/matcha", "Hot matcha")
        val root = screen.window.decorView

        // image_edit switches the tab into edit mode, where tapping a row checks it.
        screen.findViewById<View>(R.id.image_edit).performClick()
        rowShowing(root, "Hot matcha").performClick()
        shownTexts(screen)
        assertEquals(emptyList<String>(), unseenControls(root, R.id.text_select_all, R.id.text_delete))
        // Delete is tapped by its word and then confirmed with the dialog's positive button.
        tapByWord(root, "Delete")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shownTexts(screen)

        // textShowing returns null once no shown view carries the title.
        assertNull(textShowing(root, "Hot matcha"))
    }
}
