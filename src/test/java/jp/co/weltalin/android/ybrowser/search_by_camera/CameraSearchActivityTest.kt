package jp.co.weltalin.android.ybrowser.search_by_camera

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.common.sdkinternal.MlKitContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraSearchActivityTest {

    /**
     * ML Kit starts through its provider in the merged manifest, which the host starts in each new
     * process and Robolectric doesn't; the context an earlier test's provider made goes first.
     */
    @Before
    fun startMlKit() {
        MlKitContext::class.java.declaredFields.single { it.type == MlKitContext::class.java }
            .apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, "jp.co.weltalin.android.ybrowser.mlkitinitprovider")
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
