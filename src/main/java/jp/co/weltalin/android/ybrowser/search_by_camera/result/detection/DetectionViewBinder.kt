/*
 * Places a view in a ConstraintLayout so that it is centred on a detection's bounding box as the
 * image matrix draws it. Call makeImageMatrixValue first to store the matrix's scale and
 * translation. Until then all four are zero, so every view lands at the top-left corner.
 * setupPosition maps the box centre through those values, subtracts half the view size, and
 * rewrites the view's START and TOP constraints.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result.detection

import android.util.TypedValue

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection

/**
 * DetectionViewの位置に関する情報を管理するクラスです。
 * DetectionView: 1BoundingBoxに対して必要なView群をまとめたもの
 */
class DetectionViewBinder(private val rootView: ConstraintLayout) {
    private var transX = 0f
    private var transY = 0f
    private var scaleX = 0f
    private var scaleY = 0f
    private val constraintSet = ConstraintSet()
    private val actionBarSize by lazy {
        val context = rootView.context
        val tv = TypedValue()
        // Falls back to 0 when the theme does not resolve actionBarSize.
        return@lazy if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
        } else 0
    }

    fun makeImageMatrixValue(imageMatrixValues: FloatArray) {
        // Matrixの行列要素は以下のように並んでいます（Matrix9要素で例示）。
        // [0: scaleX 1: skewX 2: transX
        //  3: skewY  4: scaleY 5: transY
        //  6: pers0  7: pers1  8: pers2]

        transX = imageMatrixValues[2]
        scaleX = imageMatrixValues[0]
        transY = imageMatrixValues[5]
        scaleY = imageMatrixValues[4]
    }

    fun setupPosition(detection: Detection, viewId: Int, size: Int) {
        // BoundingBoxを特定するための画像中における位置（xmin, xmax, ymin,ymax）が正しく表示されるようにMatrixに基づいて補正をかけています。
        // - 1/2: BoundingBoxは中心が起点となるため 1/2をかけておく
        val moveX = scaleX * (detection.xMin + detection.xMax) * 0.5f
        val halfSize = size / 2f
        // Example: xMin 10, xMax 30, scaleX 2, size 20 gives moveX 40 and a start of 30 plus
        // transX.
        val detectStartX = moveX - halfSize + transX
        val moveY = scaleY * (detection.yMin + detection.yMax) * 0.5f
        val detectStartY = moveY - halfSize + transY

        // Cloning first keeps the other children's current constraints when applyTo runs.
        constraintSet.clone(rootView)
        constraintSet.connect(viewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, detectStartX.toInt())
        constraintSet.connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, detectStartY.toInt() + getMarginTop())
        constraintSet.applyTo(rootView)
    }

    private fun getMarginTop(): Int {
        // The top margin is added only for a TrimmingLayout root.
        return if (rootView is TrimmingLayout) actionBarSize else 0
    }
}
