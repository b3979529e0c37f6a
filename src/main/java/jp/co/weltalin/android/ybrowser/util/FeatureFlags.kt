/*
 * Reports a single feature switch, which isFeatureEnabled always answers as false.
 */
package jp.co.weltalin.android.ybrowser.util

object FeatureFlags {

    @JvmStatic
    fun isFeatureEnabled(): Boolean {
        return false
    }
}
