package ralvevio

import compat.SuppressedExceptionCompat
import kotlin.random.Random
import platformrandom.PlatformRandom

/**
 * Chooses the default [Random] by the SDK level of the running platform.
 *
 * If the level is 34 or over, or cannot be read, [defaultRandom] returns [PlatformRandom];
 * otherwise it falls back to the superclass.
 */
open class VersionedRandom : SuppressedExceptionCompat() {
    /**
     * Returns true if the running SDK level is at least [version], or if it is unknown.
     */
    private fun isApiAtLeast(version: Int): Boolean {
        val current = VersionInfo.sdkInt

        // `current` is null when the SDK level could not be read, e.g. outside Android.
        return current == null || current >= version
    }

    /**
     * A nested object is initialised on first access, so the SDK level is read at most once per
     * process.
     */
    private object VersionInfo {
        // SDK level of the running platform, like 34 for Android 14; null if unavailable or not positive.
        val sdkInt: Int? = run {
            try {
                val clazz = Class.forName("android.os.Build\$VERSION")
                val field = clazz.getField("SDK_INT")

                // SDK_INT is a static field, so null is passed as the receiver.
                val result = field.get(null)

                // A value that is not an Int becomes null and is treated as an unknown level.
                result as? Int
            } catch (e: Throwable) {
                // Catches Throwable, so errors from class loading also leave the level unknown
                // instead of failing.
                null
            }
        }?.takeIf { it > 0 }
    }

    override val defaultRandom: Random
        get() = if (isApiAtLeast(version = 34)) {
            PlatformRandom()
        } else {
            super.defaultRandom
        }
}
