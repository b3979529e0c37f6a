/*
 * Answers a shortcut-creation request for voice search. The shortcut comes from
 * VoiceSearchShortcutInfoFactory and is turned into a result intent. That intent is returned with
 * RESULT_OK, and the activity finishes inside onCreate.
 */
package jp.co.weltalin.android.ybrowser.search.shortcut

import android.app.Activity
import android.app.LauncherActivity
import android.os.Bundle
import androidx.core.content.pm.ShortcutManagerCompat
import app.shortcutinfo.VoiceSearchShortcutInfoFactory

/**
 * 音声検索のショートカット作成を行う。
 *
 */
class VoiceSearchShortcutActivity : LauncherActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val slideshowIntent = VoiceSearchShortcutInfoFactory.create(this)
        val intent = ShortcutManagerCompat.createShortcutResultIntent(this, slideshowIntent)

        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
