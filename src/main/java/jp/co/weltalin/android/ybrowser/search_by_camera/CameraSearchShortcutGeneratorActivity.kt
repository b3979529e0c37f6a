/*
 * Answers a launcher request to create a home-screen shortcut for camera search. It builds a
 * shortcut whose intent comes from CameraSearchShortcut and whose labels and icon come from
 * resources, then returns it as the activity result without showing any UI.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.app.Activity
import android.app.LauncherActivity
import android.os.Bundle
import androidx.core.graphics.drawable.IconCompat
import jp.co.weltalin.android.ybrowser.R
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import app.shortcut.CameraSearchShortcut

class CameraSearchShortcutGeneratorActivity : LauncherActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id joins the package prefix and class name with no separator:
        // "jp.co.weltalin.android.ybrowserCameraSearchShortcutGeneratorActivity".
        val shortcut = ShortcutInfoCompat.Builder(this,
                "jp.co.weltalin.android.ybrowser${CameraSearchShortcutGeneratorActivity::class.java.simpleName}")
                .setIntent(CameraSearchShortcut.makeCameraIntent(this))
                .setLongLabel(getString(R.string.camera_search))
                .setShortLabel(getString(R.string.camera_search))
                .setIcon(IconCompat.createWithResource(this, R.drawable.ic_shortcut_camera))
                .build()
        // The launcher reads this result intent to install the shortcut described above.
        val intent = ShortcutManagerCompat.createShortcutResultIntent(this, shortcut)
        setResult(Activity.RESULT_OK, intent)
        // Finishing right after setResult hands the intent back to the caller at once.
        finish()
    }
}
