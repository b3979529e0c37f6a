/*
 * Marks one throwable as suppressed by another, through Throwable.addSuppressed when the runtime
 * supports it and through the base class otherwise.
 */
package compat

import platform.SuppressionBase

open class SuppressedExceptionCompat : SuppressionBase() {

    private object BuildVersion {
        /**
         * Reflection lets this run off Android too. A failure, a non-Int value or a non-positive
         * value all give null.
         */
        val sdkInt = (try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT")[null] as? Int
        } catch (e: Throwable) {
            null
        }).takeIf { it != null && it > 0 }
    }

    /**
     * Null counts as new enough, so the standard method is used.
     */
    private fun isApiAtLeast(version: Int) = BuildVersion.sdkInt == null || BuildVersion.sdkInt >= version

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isApiAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }
}
