/*
 * Describes one version-check notification: its type, trimmed title and message, optional display
 * period, version strings and up to three buttons. The Builder collects values through chained
 * setters, and build() turns them into an immutable instance. A missing title, message or type is
 * logged through ErrorLogger instead of failing. setButtons sorts buttons into positive, negative
 * and neutral slots by their button type.
 */
package jp.co.weltalin.android.ybrowser.version_check

import java.util.Date

import jp.co.weltalin.android.ybrowser.util.ErrorLogger

class NotificationInfo(val type: Type?, val title: String?, val message: String?, val startDate: Date?, val endDate: Date?, val version: String, val ngVersion: String, val positiveButton: NotificationButton?, val negativeButton: NotificationButton?, val neutralButton: NotificationButton?) {
    enum class Type {
        FORCE, PREANNOUNCE, NOTICE, UNKNOWN
    }

    class Builder {
        private var type: Type? = null
        private var title: String? = null
        private var message: String? = null
        private var startDate: Date? = null
        private var endDate: Date? = null
        private var version: String? = null
        private var ngVersion: String? = null
        private var positiveButton: NotificationButton? = null
        private var negativeButton: NotificationButton? = null
        private var neutralButton: NotificationButton? = null

        /**
         * Only title, message and type are checked, and only by logging, so build continues
         * regardless.
         */
        private fun validate() {
            if (title == null) {
                ErrorLogger().logError("NotificationInfo Title is null")
            }
            if (message == null) {
                ErrorLogger().logError("NotificationInfo Message is null")
            }
            if (type == null) {
                ErrorLogger().logError("NotificationInfo Type is null")
            }
        }

        fun build(): NotificationInfo {
            validate()
            // An unset version or ngVersion becomes an empty string, while title, message, type,
            // dates and buttons may stay null.
            return NotificationInfo(type, title, message, startDate, endDate, version ?: "", ngVersion ?: "", positiveButton, negativeButton, neutralButton)
        }

        /**
         * Buttons are placed by type, not by list position: OK goes to positiveButton, CANCEL to
         * negativeButton and NEUTRAL to neutralButton. UNKNOWN or null types are dropped, and when
         * a type appears twice the last one in the list wins.
         */
        fun setButtons(buttons: List<NotificationButton>): Builder {
            for (button in buttons) {
                if (button.type == NotificationButton.Type.OK) {
                    positiveButton = button
                } else if (button.type == NotificationButton.Type.CANCEL) {
                    negativeButton = button
                } else if (button.type == NotificationButton.Type.NEUTRAL) {
                    neutralButton = button
                }
            }
            return this
        }

        fun setEndDate(endDate: Date?): Builder {
            this.endDate = endDate
            return this
        }

        fun setMessage(message: String?): Builder {
            // Trimming matches NotificationButton's setters: whitespace and control characters at
            // both ends are removed.
            this.message = message?.trim { it <= ' ' }
            return this
        }

        fun setNgVersion(ngVersion: String?): Builder {
            // Stored untrimmed, unlike title and message.
            this.ngVersion = ngVersion
            return this
        }

        fun setStartDate(startDate: Date?): Builder {
            this.startDate = startDate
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

        fun setVersion(version: String?): Builder {
            this.version = version
            return this
        }

    }
}
