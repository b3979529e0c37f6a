/*
 * Holds one button of a version-check notification: its type, trimmed title, trimmed action and a
 * position index. Values are gathered through the chained Builder setters, and build() creates the
 * immutable button. Problems are logged through ErrorLogger rather than thrown, so build() always
 * returns an instance, possibly with null fields.
 */
package jp.co.weltalin.android.ybrowser.version_check

import android.text.TextUtils
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

class NotificationButton private constructor(private val order: Int, val type: Type?, val title: String?, val action: String?) {
    enum class Type {
        OK, NEUTRAL, CANCEL, UNKNOWN
    }

    class Builder {
        private var type: Type? = null
        private var title: String? = null
        private var action: String? = null
        private var order = 0

        private fun validate() {
            if (title == null) {
                ErrorLogger().logError("NotificationButton Title is null")
            }
            if (type == null) {
                ErrorLogger().logError("NotificationButton Type is null")
            }
        }

        private fun applyOrder(order: Int) {
            // Only 0, 1 or 2 is accepted; any other value is logged and the previous order, 0 by
            // default, is kept.
            if (order > 2 || order < 0) {
                ErrorLogger().logWarning("Notification button order out of range, it is must be 0, 1, 2")
                return
            }
            this.order = order
        }

        fun build(): NotificationButton {
            validate()
            return NotificationButton(order, type, title, action)
        }

        fun setAction(action: String?): Builder {
            // Trims characters up to and including space, control characters among them, from both
            // ends; null stays null.
            this.action = action?.trim { it <= ' ' }
            return this
        }

        fun setOrder(indexString: String?): Builder {
            // Null or empty strings are rejected before parsing and leave order unchanged.
            if (TextUtils.isEmpty(indexString)) {
                ErrorLogger().logError("Notification button order is null")
                return this
            }
            try {
                // A non-numeric string such as "a" throws NumberFormatException, which is logged
                // and leaves order unchanged.
                applyOrder(indexString?.toInt() ?: -1)
            } catch (e: NumberFormatException) {
                ErrorLogger().logFatal("NotificationButton: setOrder, message=" + e.message)
            }
            return this
        }

        fun setTitle(title: String?): Builder {
            this.title = title?.trim { it <= ' ' }
            return this
        }

        fun setType(type: Type): Builder {
            this.type = type
            return this
        }

    }

    companion object
}
