package app.shortcutinfo

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.graphics.drawable.IconCompat
import jp.co.weltalin.android.ybrowser.R

/**
 * The launcher shortcut that starts voice search: the browser's entry activity (named as a string,
 * it builds later than this file) gets the voice shortcut action, which the launch handler turns
 * into a voice search.
 */
object VoiceSearchShortcutInfoFactory {
    fun create(context: Context): ShortcutInfoCompat {
        val intent = Intent("jp.co.weltalin.android.ybrowser.YBrowserMain.voice")
            .setClassName(context, "jp.co.weltalin.android.ybrowser.YBrowserBrowserActivity")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return ShortcutInfoCompat.Builder(context, "Voice_Shortcut")
            .setIntent(intent)
            .setShortLabel(context.getString(R.string.shortcut_label_voice))
            .setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_voice))
            .build()
    }
}
