package biometrics

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether the device has a biometric sensor (fingerprint, face or iris) that a FIDO key could be
 * unlocked with.
 */
object BiometricsChecker {
    fun isSupported(context: Context): Boolean {
        val packageManager = context.packageManager
        return listOf(
            PackageManager.FEATURE_FINGERPRINT,
            PackageManager.FEATURE_FACE,
            PackageManager.FEATURE_IRIS,
        ).any { packageManager.hasSystemFeature(it) }
    }
}
