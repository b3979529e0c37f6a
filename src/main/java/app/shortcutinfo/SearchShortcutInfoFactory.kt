package app.shortcutinfo

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.graphics.drawable.IconCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search.YJASearchActivity

/** The launcher shortcut that opens the search-input screen (called from the search shortcut). */
object SearchShortcutInfoFactory {
    fun create(context: Context): ShortcutInfoCompat {
        val intent = YJASearchActivity.Builder(context)
            .setFrom(CallFrom.SHORTCUT_SEARCH)
            .build()
            .setAction("jp.co.weltalin.android.ybrowser.intent.action.SEARCH")
        // The id is fixed, so creating the shortcut again replaces the earlier one.
        return ShortcutInfoCompat.Builder(context, "Search_Shortcut")
            .setIntent(intent)
            .setShortLabel(context.getString(R.string.shortcut_label_search))
            .setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_search))
            .build()
    }
}
