package jp.co.weltalin.android.ybrowser.search_by_camera

import android.app.Activity
import android.app.LauncherActivity
import android.os.Bundle
import androidx.core.graphics.drawable.IconCompat
import intents.CameraSearchIntentFactory
import jp.co.weltalin.android.ybrowser.R
import l0.d_2
import l0.e_2

class CameraSearchShortcutGeneratorActivity : LauncherActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id joins the package prefix and class name with no separator:
        // "jp.co.weltalin.android.ybrowserCameraSearchShortcutGeneratorActivity".
        val shortcut = d_2.a_2(this,
                "jp.co.weltalin.android.ybrowser${CameraSearchShortcutGeneratorActivity::class.java.simpleName}")
                .c(CameraSearchIntentFactory.createIntent(this))
                .f(getString(R.string.camera_search))
                .e(getString(R.string.camera_search))
                .b(IconCompat.k(this, R.drawable.ic_shortcut_camera))
                .a()
        val intent = e_2.a(this, shortcut)
        // The shortcut goes back to the caller as the result, and the activity finishes in
        // onCreate without showing anything.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
