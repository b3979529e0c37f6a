/*
 * Reacts to the Baum coaching overlay. Closing only logs the event. Tapping the coaching area
 * hides the target, logs it, and opens camera search from Baum in similar-person mode with the
 * cache cleared. It then clears the camera new-icon preference.
 */
package jp.co.weltalin.android.ybrowser.baum

import android.view.View

import jp.co.weltalin.android.ybrowser.custom_view.BaumCoachingLayout
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom

class CoachingListener(private val activity: BaumActivity) : BaumCoachingLayout.Listener {
    override fun onClose() {
        activity.logger.logCoachCloseClick()
    }

    override fun onCoachingAreaClick() {
        activity.binding.coachingTarget.visibility = View.GONE
        activity.logger.logCoachCameraClick()
        CameraSearchActivity.startWithClearCache(activity,
            CameraSearchFrom.BAUM, cameraMode = CameraMode.SIMILAR_PERSON)
        CameraSearchPreferences(activity).clearCameraNewIcon()
    }
}
