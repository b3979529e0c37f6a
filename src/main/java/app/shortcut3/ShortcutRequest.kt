/*
 * Collects the settings for a shortcut in a mutable Builder and freezes them into a
 * ShortcutRequest. Each with* call sets one field and returns the same Builder, so calls chain.
 * build then copies the Builder's current values into a new request, so later Builder changes
 * never reach requests already built.
 */
package app.shortcut3

import android.content.Intent
import android.graphics.Bitmap

class ShortcutRequest private constructor(
    builder: Builder
) {
    /**
     * The id is fixed when the Builder is created, and every other value can only change through
     * the with* methods because their setters are private.
     */
    class Builder(
        val id: String
    ) {
        var label: String? = null
            private set
        var icon: Bitmap? = null
            private set
        /**
         * Stays 0 unless withIconResource is called.
         */
        var iconResource = 0
            private set
        var intent: Intent? = null
            private set
        private var duplicate = false
        var message: String? = null
            private set

        fun isDuplicate(): Boolean {
            return duplicate
        }

        fun withDuplicate(isDuplicate: Boolean): Builder {
            duplicate = isDuplicate
            return this
        }

        fun withLabel(label: String): Builder {
            this.label = label
            return this
        }

        fun withIcon(iconBitmap: Bitmap?): Builder {
            icon = iconBitmap
            return this
        }

        fun withIconResource(iconResource: Int): Builder {
            this.iconResource = iconResource
            return this
        }

        fun withIntent(intent: Intent): Builder {
            this.intent = intent
            return this
        }

        fun withMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun build(): ShortcutRequest {
            return ShortcutRequest(this)
        }
    }

    val label: String?
    val id: String
    val iconResource: Int
    val intent: Intent?
    val icon: Bitmap?
    private val duplicate: Boolean
    val message: String?

    init {
        // Values are read once here, so a Builder reused after build gives each new request its
        // own snapshot.
        id = builder.id
        label = builder.label
        icon = builder.icon
        iconResource = builder.iconResource
        intent = builder.intent
        duplicate = builder.isDuplicate()
        message = builder.message
    }
}
