package jp.co.weltalin.android.ybrowser.notification.announcement

import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import io.reactivex.disposables.CompositeDisposable
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.notification.announcement.model.Announcement
import jp.co.weltalin.android.ybrowser.popup.AnnouncementView
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.AnnouncementStandIn
import standin.StandInServer

/** Announcements (job 52): fetched as the main screen does, shown new in the menu sheet's view, read once tapped. */
@RunWith(RobolectricTestRunner::class)
class AnnouncementJobTest {

    @Test
    fun theFetchedAnnouncementShowsAsNewUntilItIsTapped() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        Settings.Global.putInt(context.contentResolver, Settings.Global.AUTO_TIME, 1)
        AnnouncementStandIn.register()
        StandInServer.start()
        val preferences = AppPreferences(context)
        var fetched: Announcement? = null
        try {
            AnnouncementFetcher(context).loadAnnouncement(CompositeDisposable()) { preferences.saveValidAnnouncement(it); fetched = it }
            repeat(200) { if (fetched == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) } }
        } finally {
            StandInServer.stop()
        }

        val view = AnnouncementView(context).apply { setAnnouncement(fetched) }
        assertTrue(view.findViewById<TextView>(R.id.text_announcement).text.startsWith("What's new in week"))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.image_new).visibility)

        var opened: String? = null
        view.onAnnouncementClick = { opened = it }
        // the user taps the announcement's text: the view that takes the tap is the one holding it
        var tapped: View = view.findViewById(R.id.text_announcement)
        while (!tapped.isClickable) tapped = tapped.parent as View
        tapped.performClick()
        assertEquals(fetched!!.url, opened)
        val again = AnnouncementView(context).apply { setAnnouncement(preferences.lastAnnouncement) }
        assertEquals(View.GONE, again.findViewById<View>(R.id.image_new).visibility)
    }
}
