package jp.co.weltalin.android.ybrowser.search_by_camera

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import jp.co.weltalin.android.ybrowser.R
import org.junit.After
import org.junit.Assert.assertTrue
import standin.CameraSearchStandIn
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class CameraSearchActivityTest {

    @After
    fun stopServer() = StandInServer.stop()

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** A picture from the download list is searched once the terms are agreed: the result lists the products found. */
    @Test
    fun downloadedPictureSearchListsProducts() {
        CameraSearchStandIn.register()
        StandInServer.start()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val file = File(app.cacheDir, "bag.png")
        file.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        CameraSearchActivity.startActivityByDownloadedImage(app, Uri.fromFile(file))
        val activity = Robolectric.buildActivity(CameraSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        activity.findViewById<View>(R.id.use_image_search_button).performClick()
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.any { it.startsWith("Bag 1") })
    }

    /** A widget's camera action starts the screen through the manifest, and it opens in the mode asked. */
    @Test
    fun widgetStartResolvesThroughManifestAndOpens() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        CameraSearchActivity.startWithClearCache(app, CameraSearchFrom.APP_WIDGET, cameraMode = CameraMode.QR)
        val started = shadowOf(app).nextStartedActivity
        assertNotNull(app.packageManager.resolveActivity(started, 0))
        assertEquals(CameraMode.QR.index, started.getIntExtra("lastPosition", -1))
        assertEquals(CameraSearchFrom.APP_WIDGET, CameraSearchFrom.findByLogId(started.getStringExtra(CameraSearchFrom.LAUNCH_FROM_KEY)))
        Robolectric.buildActivity(CameraSearchActivity::class.java, started).setup().get()
    }

    /** The image shortcut's intent opens the picker; asking for another app opens the system one. */
    @Test
    fun launchChooserOpensPicker() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val ownGallery = Robolectric.buildActivity(CameraSearchActivity::class.java,
            CameraSearchActivity.makeLaunchChooserIntent(app, CameraSearchFrom.IMAGE_SHORTCUT)).setup().get()
        assertEquals("jp.co.weltalin.android.ybrowser.search_by_camera.select_images.SelectImageActivity",
            shadowOf(ownGallery).nextStartedActivity.component?.className)
        val otherApp = Robolectric.buildActivity(CameraSearchActivity::class.java,
            CameraSearchActivity.makeLaunchChooserIntent(app, CameraSearchFrom.LAUNCHER, CameraMode.OCR, true)).setup().get()
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(otherApp).nextStartedActivity.action)
    }

    /** The screenshot prompt's search hands the screenshot's file path; the search reads it as a file. */
    @Test
    fun screenshotSearchStartsWithTheFile() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        CameraSearchActivity.startActivityBySearchImage(app, Uri.parse("/sdcard/Pictures/Screenshots/s.png"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals("file:///sdcard/Pictures/Screenshots/s.png", started.dataString)
        assertEquals(CameraSearchFrom.SCREENSHOT_SNACKBAR, CameraSearchFrom.findByLogId(started.getStringExtra(CameraSearchFrom.LAUNCH_FROM_KEY)))
        assertEquals(SharingType.FASHION, CameraSearchActivity.getSharingType(started.extras))
    }
}
