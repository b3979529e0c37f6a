/*
 * Turns the four hint clicks in the camera search result list into navigation. Each handler
 * navigates first and then sends its own click log through the binder's logger.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import androidx.fragment.app.FragmentActivity

import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivityViewModel

/**
 * カメラ検索結果一覧で各ヒントがクリックされたときの動作を提供するオブジェクト。
 */
class ResultHintClickListener(private val activity: FragmentActivity, private val binder: CameraSearchResultFragmentBinder) : CameraSearchResultAdapter.OnClickHintListener {

    override fun onClickSearchByCamera() {
        CameraSearchActivityViewModel.backToCameraSearchActivity(activity)
        binder.logger.logResearchClick()
    }

    override fun onClickSearchByAlbum() {
        // Takes the fragment's host activity through requireActivity, which throws if the fragment
        // is not attached, and passes on where the camera search was started from.
        CameraSearchActivity.startAndLaunchChooser(binder.fragment.requireActivity(), binder.cameraSearchFrom)
        binder.logger.logResearchSecondaryClick()
    }

    override fun onClickTips() {
        // Tips always open the detection guide for the fashion mode under a fixed source label.
        CameraSearchActivityViewModel.navigateToDetectionGuide(activity, "tips_search", CameraMode.FASHION)
        binder.logger.logTipsClick()
    }

    override fun onClickSendFeedback() {
        CameraSearchActivityViewModel.openFeedbackForm(activity)
        binder.logger.logFeedbackClick()
    }
}
