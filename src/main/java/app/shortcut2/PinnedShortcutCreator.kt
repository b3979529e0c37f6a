/*
 * Asks the launcher to pin a shortcut described by a ShortcutRequest. create checks its inputs and
 * platform support, then builds the ShortcutInfo from the request's id, label, icon and intent. It
 * also passes an intent sender that broadcasts the request's message to ShortcutResultReceiver
 * once the shortcut is pinned.
 */
package app.shortcut2

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.PersistableBundle
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.shortcut.receiver.ShortcutResultReceiver
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import pendingintent.PendingIntentFlags
import app.shortcut3.ShortcutRequest

class PinnedShortcutCreator : ShortcutCreator() {

    private fun createExtras(): PersistableBundle {
        val extras = PersistableBundle()
        // Every shortcut carries the same constant build_type extra.
        extras.putString("build_type", "release")
        return extras
    }

    private fun createIcon(context: Context, info: ShortcutRequest): Icon {
        val icon = info.icon
        // A supplied bitmap takes priority, and the resource id is used only when no bitmap is
        // present.
        return if (icon != null) {
            Icon.createWithBitmap(icon)
        } else Icon.createWithResource(context, info.iconResource)
    }

    override fun create(context: Context?, info: ShortcutRequest) {
        // Each unmet condition here and below ends the call silently, without telling the caller.
        if (context == null) return
        if (info.intent == null) return
        val shortcutManager =
            ContextCompat.getSystemService(context, ShortcutManager::class.java)
                ?: return

        // Launchers without pin support get no shortcut and no callback.
        if (shortcutManager.isRequestPinShortcutSupported()) {
            // A missing or empty label means no shortcut, since the short label must not be empty.
            if (info.label.isNullOrEmpty()) return
            val pinShortcutInfo =
                ShortcutInfo.Builder(context, info.id)
                    .setShortLabel(info.label ?: "")
                    .setIcon(createIcon(context, info))
                    .setIntent(info.intent!!)
                    .setExtras(createExtras())
                    .build()
            // The callback intent names the receiver class explicitly, so the broadcast targets
            // only that component.
            val pinnedShortcutCallbackIntent =
                Intent(context, ShortcutResultReceiver::class.java)
            pinnedShortcutCallbackIntent.putExtra(
                "Shortcut_Result_Message",
                info.message
            )
            // Extras are not part of PendingIntent matching, so every call with request code 0
            // resolves to the same PendingIntent. Whether info.message is refreshed depends on
            // PendingIntentFlags.flags().
            val successCallback =
                PendingIntent.getBroadcast(
                    context,
                    /* request code */ 0,
                    pinnedShortcutCallbackIntent,
                    PendingIntentFlags.flags()
                )
            // Exceptions from the pin request are logged and not rethrown, so callers cannot tell
            // a failure from a success.
            try {
                shortcutManager.requestPinShortcut(
                    pinShortcutInfo,
                    successCallback.intentSender
                )
            } catch (e: java.lang.Exception) {
                ErrorLogger().logHandledError(context, e)
            }
        }
    }
}
