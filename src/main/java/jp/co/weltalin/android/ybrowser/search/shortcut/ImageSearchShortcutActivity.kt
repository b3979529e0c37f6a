/*
 * Handles the launcher's request to create an image search shortcut. onCreate builds a shortcut
 * around the intent from ImageSearchShortcut, wraps it in the result intent the launcher expects,
 * returns it with RESULT_OK and finishes inside onCreate.
 */
package jp.co.weltalin.android.ybrowser.search.shortcut

import android.app.Activity
import android.app.LauncherActivity
import android.os.Bundle
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.shortcut.ImageSearchShortcut
import jp.co.weltalin.android.ybrowser.R

/**
 * 画像検索のショートカット作成を行う。
 *
 */
class ImageSearchShortcutActivity : LauncherActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val shortcutIntent = ImageSearchShortcut.makeImageSearchIntent(this);

        // The shortcut id is this class's fully qualified name, so each creation yields the same
        // id. The short and long labels share one string resource.
        val shortcut =
                ShortcutInfoCompat.Builder(this@ImageSearchShortcutActivity, ImageSearchShortcutActivity::class.java.name)
                        .setIntent(shortcutIntent)
                        .setShortLabel(getString(R.string.shortcut_label_image))
                        .setLongLabel(getString(R.string.shortcut_label_image))
                        .setIcon(IconCompat.createWithResource(this, R.drawable.ic_shortcut_image_search))
                        .build()

        val intent = ShortcutManagerCompat.createShortcutResultIntent(this, shortcut)

        // The result must be set before finish() so that the caller receives it.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
