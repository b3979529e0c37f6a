/*
 * Passes an error type to the fragment's showError along with its activity's fragment manager;
 * does nothing when the fragment has no activity.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

internal class ShowCameraSearchErrorCallback(
    private val fragment: CameraSearchFragment
) : Function1<CameraSearchErrorType, Unit> {

    override fun invoke(type: CameraSearchErrorType) {
        fragment.activity?.supportFragmentManager?.let {
            fragment.showError(type, it)
        }
    }
}
