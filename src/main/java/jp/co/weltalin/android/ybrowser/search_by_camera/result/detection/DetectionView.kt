/*
 * Holds the views drawn for one detection result: a container, a rectangle view and an optional
 * text view.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result.detection

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

data class DetectionView(
    val container: ViewGroup,
    val rectangleView: View,
    val textView: TextView? = null
)
