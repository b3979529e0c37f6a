/*
 * Maps device orientation degrees to four rotation states, each tied to a Surface rotation
 * constant, for use as a CameraX target rotation and for finding the state back from an
 * ImageCapture.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.util

import android.view.OrientationListener
import android.view.Surface
import androidx.camera.core.ImageCapture

enum class CameraRotate(val targetRotation: Int) {
    // 既定値は PORTRAIT
    PORTRAIT(Surface.ROTATION_0),

    LANDSCAPE(Surface.ROTATION_270),

    PORTRAIT_REVERSE(Surface.ROTATION_180),

    LANDSCAPE_REVERSE(Surface.ROTATION_90),
    ;


    companion object {
        fun getDefault() = PORTRAIT
        /**
         * For example, 90 degrees gives LANDSCAPE (ROTATION_270); 0 to 44, 315 to 359 and unknown
         * orientation all give PORTRAIT.
         */
        fun findByOrientation(orientation: Int): CameraRotate = when {
            orientation == OrientationListener.ORIENTATION_UNKNOWN -> getDefault()
            orientation in 45..134 -> LANDSCAPE
            orientation in 135..224 -> PORTRAIT_REVERSE
            orientation in 225..314 -> LANDSCAPE_REVERSE
            else -> getDefault()
        }

        fun findByTargetRotation(imageCapture: ImageCapture?): CameraRotate? {
            return values().find {
                // This return leaves the whole function, so a null capture yields null; no
                // matching rotation also yields null.
                imageCapture ?: return null

                it.targetRotation == imageCapture.targetRotation
            }
        }
    }
}
