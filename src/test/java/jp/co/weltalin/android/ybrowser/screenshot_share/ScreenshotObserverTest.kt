package jp.co.weltalin.android.ybrowser.screenshot_share

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreenshotObserverTest {

    /** The system's media store as far as the observer asks it: the newest image's file path. */
    class MediaStoreHost : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(newest)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        var newest = ""
    }

    /** A screenshot taken while the main screen is open offers its search, which opens the camera search with that file. */
    @Test
    fun newScreenshotOffersImageSearch() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The observer fixes its screenshots folder when its class loads (a device's never moves; each test here has its own).
        val folder = ScreenshotObserver::class.java.getDeclaredField("SCREENSHOTS_PICTURES_DIR_PATH").apply { isAccessible = true }.get(null) as String
        val shot = File(folder, "Screenshot_1.png")
        shot.parentFile!!.mkdirs()
        shot.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        newest = shot.absolutePath
        InternalPreferences(app).markOptimizationTutorialDisplayed()
        val main = Robolectric.buildActivity(YBrowserBrowserMainActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")).setClass(app, YBrowserBrowserMainActivity::class.java)).setup()
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }
        Robolectric.buildContentProvider(MediaStoreHost::class.java).create(MediaStore.AUTHORITY)
        // The system tells of the new image from a binder thread, where the observer loads it.
        val system = Thread { app.contentResolver.notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), null) }
        system.start()
        while (system.isAlive) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.get().findViewById<View>(R.id.button_screenshot_search).performClick()
        val search = generateSequence { shadowOf(app).nextStartedActivity }.single { it.component?.className == CameraSearchActivity::class.java.name }
        assertEquals(Uri.fromFile(shot), search.data)
        main.pause().stop().destroy()
    }
}
