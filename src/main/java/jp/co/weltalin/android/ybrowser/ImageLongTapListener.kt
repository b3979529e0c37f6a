/*
 * Opens camera image search for a long-tapped image URL, gated on a consent flag in the settings
 * preference. Without consent a terms popup is shown, and the flag is checked again when it is
 * dismissed, so search starts only if the flag became true.
 */
package jp.co.weltalin.android.ybrowser

import app.oblalia.OblaLiaPopup
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom

/** Handles image long-tap visual search. */
private class ImageLongTapListener(
    private val activity: YBrowserBrowserMainActivity
) : (String) -> Unit {

    companion object {
        /**
         * Re-reads the flag after the popup closes; if it is still false, nothing starts and
         * nothing is logged.
         */
        private fun startCameraSearchIfEnabled(activity: YBrowserBrowserMainActivity, imageUrl: String) {
            val settingsPref = activity.settingsPreference
            if (settingsPref.isCameraSearchNaverLensGranted) {
                CameraSearchActivity.startWithClearCache(activity, CameraSearchFrom.LONG_TAP, imageUrl)
                activity.mainLogger.sendCameraSearchImageClickLog()
            }
        }
    }

    override fun invoke(imageUrl: String) {
        val settingsPref = activity.settingsPreference

        // Without the user's consent, show the terms popup first and retry once it is dismissed.
        if (!settingsPref.isCameraSearchNaverLensGranted) {
            val termsPopup = OblaLiaPopup(activity)
            termsPopup.setOnDismissListener { startCameraSearchIfEnabled(activity, imageUrl) }
            termsPopup.show()
        } else {
            // Same start-then-log pair as the companion helper, taken directly when consent
            // already exists.
            CameraSearchActivity.startWithClearCache(activity, CameraSearchFrom.LONG_TAP, imageUrl)
            activity.mainLogger.sendCameraSearchImageClickLog()
        }
    }
}
