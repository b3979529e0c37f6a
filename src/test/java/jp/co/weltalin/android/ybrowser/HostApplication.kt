package jp.co.weltalin.android.ybrowser

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.camera.lifecycle.ProcessCameraProvider
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File

/**
 * The host's part that Robolectric leaves out (robolectric.properties names this class): Android
 * creates the manifest's content providers (highest initOrder first) before Application.onCreate,
 * which the app's start relies on (Firebase, ML Kit, androidx.startup); then the app's own
 * YBrowserApplication.onCreate runs unchanged. Under native graphics a PNG decoded first sets up the graphics runtime's
 * JNI constants on the main thread.
 */
class HostApplication : YBrowserApplication() {
    override fun onCreate() {
        // The native graphics runtime sets its JNI constants up on their first use, reading the JNIEnv from a global that every
        // caller writes: two threads first decoding at once (the Read later tab's thumbnails on Dispatchers.IO) left the first
        // with the other's JNIEnv, whose class look-ups failed ("JniConstants: Class not found"), and the JVM aborted
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) == GraphicsMode.Mode.NATIVE) {
            val png = File(cacheDir, "host.png")
            png.outputStream().use { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            BitmapFactory.decodeFile(png.path)
            png.delete()
        }
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .sortedByDescending { it.initOrder }
            .forEach { info ->
                @Suppress("UNCHECKED_CAST")
                try {
                    Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
                } catch (e: IllegalStateException) {
                    // Android creates providers once a process; tests share one JVM, so a library
                    // (ML Kit) may find its process-wide state set up by an earlier test
                }
            }
        // Android always has a primary shared storage volume; Robolectric's storage service starts with none
        shadowOf(getSystemService(StorageManager::class.java)).addStorageVolume(StorageVolumeBuilder("primary",
            Environment.getExternalStorageDirectory(), "Internal storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
            .setIsPrimary(true).setIsEmulated(true).build())
        // A new process starts with an empty event bus; tests share one JVM, where screens an earlier test left open stay subscribed
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // nor any open screen: AppCompat keeps them in a static list, where screens an earlier test left open would be
        // recreated by a night-mode change on a looper that is gone
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        // A new process starts with CameraX not yet started; in the shared JVM an earlier test's CameraX keeps the cameras it found
        // (its cameras close on its own threads and the main looper: the new test's CameraX starts once they have)
        val shutdown = ProcessCameraProvider.shutdown()
        repeat(200) { if (!shutdown.isDone) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        super.onCreate()
    }
}
