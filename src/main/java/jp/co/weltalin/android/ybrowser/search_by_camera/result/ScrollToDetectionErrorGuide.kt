package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.view.View

import androidx.core.widget.NestedScrollView

import com.google.android.material.appbar.AppBarLayout

import app.camera.logging.DetectionErrorLogger

/**
 * 検出エラー時にクリックログを送り、カメラ検索ガイドまでスクロールする関数。
 */
fun scrollToGuideOnDetectionError(detectionErrorLogger: DetectionErrorLogger, binder: CameraSearchResultFragmentBinder,
                                  appBarLayout: AppBarLayout, targetView: View, detectionErrorView: NestedScrollView) = {
    detectionErrorLogger.onItemListClick()
    binder.scrollToCameraSearchGuide(appBarLayout, targetView, detectionErrorView)
}
