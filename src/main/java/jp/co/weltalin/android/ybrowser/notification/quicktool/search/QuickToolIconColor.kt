/*
 * Maps each icon color theme to the drawables for the search, cache, bookmark, mail and QR
 * buttons. BLACK gets the framed quicktool variants, while DEFAULT and WHITE share the plain
 * drawables.
 */
package jp.co.weltalin.android.ybrowser.notification.quicktool.search

import jp.co.weltalin.android.ybrowser.R

enum class QuickToolIconColor {
    DEFAULT,
    BLACK,
    WHITE;

    /**
     * Every icon getter below tests only this flag, so a new constant gets the plain icons unless
     * this check is widened.
     */
    private val isBlack: Boolean
        get() = this == BLACK

    val searchIcon: Int
        get() = if (isBlack) {
            R.drawable.ic_quicktool_search_frame
        } else {
            R.drawable.ic_search
        }

    val cacheIcon: Int
        get() = if (isBlack) {
            R.drawable.ic_quicktool_cache_frame
        } else {
            R.drawable.ic_cache_delete
        }

    val bookmarkIcon: Int
        get() = if (isBlack) {
            R.drawable.ic_quicktool_bookmark_frame
        } else {
            R.drawable.ic_notification_bookmark
        }

    val mailIcon: Int
        get() = if (isBlack) {
            R.drawable.ic_quicktool_mail_frame
        } else {
            R.drawable.ic_notification_mail
        }

    val qrIcon: Int
        get() = if (isBlack) {
            R.drawable.ic_quicktool_qr_frame
        } else {
            R.drawable.ic_quicktool_qr
        }

    /**
     * Reads no property of the constant, so every value returns the same color id for a given
     * isDarkMode.
     */
    fun getDefaultColor(isDarkMode: Boolean): Int = if (isDarkMode) {
        R.color.notification_search_button_icon_dark
    } else {
        R.color.notification_search_button_icon_n
    }
}
