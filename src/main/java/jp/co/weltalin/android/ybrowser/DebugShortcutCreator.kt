package jp.co.weltalin.android.ybrowser

import android.content.Context

/**
 * Makes a home-screen shortcut from a read QR link in debug builds only; this build is not one,
 * so nothing is made.
 */
object DebugShortcutCreator {
    @Suppress("UNUSED_PARAMETER")
    fun createDebugShortcut(context: Context, url: String) {
    }
}
