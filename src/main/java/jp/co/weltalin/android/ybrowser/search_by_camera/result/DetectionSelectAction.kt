package jp.co.weltalin.android.ybrowser.search_by_camera.result

import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.DetectionWrapper

/**
 * 検出結果一覧でタブが切り替えられたときの動作を提供する関数。
 */
fun selectDetectionAction(binder: CameraSearchResultFragmentBinder) = {
    detectionWrapper: DetectionWrapper, position: Int ->
    binder.viewModel.selectTab(detectionWrapper.detection)
    binder.logger.logDetectionTabClick(position, detectionWrapper.detection)
}
