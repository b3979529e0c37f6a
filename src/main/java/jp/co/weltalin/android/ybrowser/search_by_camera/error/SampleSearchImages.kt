/*
 * Makes the four sample-image views under a parent clickable. A tap logs the image's position and
 * opens the camera search screen on that image's bundled asset. The two bindings are identical
 * except for the logger type.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.error

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.camera.logging.DetectionErrorLogger
import app.camera.logging.DetectionGuideLogger
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity

class SampleSearchImages {

    /**
     * List order sets the logged position, so reordering these entries changes what the logger
     * records.
     */
    private val images = listOf(
        SampleSearchImage(R.id.sample_image1, "image_search/sample/img_camerasearch_error_full_aflo_75524344.webp"),
        SampleSearchImage(R.id.sample_image2, "image_search/sample/img_camerasearch_error_full_aflo_104565213.webp"),
        SampleSearchImage(R.id.sample_image3, "image_search/sample/img_camerasearch_error_aflo_14656013.webp"),
        SampleSearchImage(R.id.sample_image4, "image_search/sample/img_camerasearch_error_aflo_63879978.webp"),
    )

    fun bindActions(parent: View, activity: FragmentActivity, logger: DetectionErrorLogger) {
        images.forEachIndexed { i, image ->
            parent.findViewById<View>(image.viewId)?.setOnClickListener {
                // Positions are 1-based: the first list entry logs 1 and the fourth logs 4.
                logger.onSampleImageClick(i + 1)
                CameraSearchActivity.startActivityByAssetsPath(activity, image.assetPath)
            }
        }
    }

    fun bindActions(parent: View, activity: FragmentActivity, logger: DetectionGuideLogger) {
        images.forEachIndexed { i, image ->
            parent.findViewById<View>(image.viewId)?.setOnClickListener {
                logger.onSampleImageClick(i + 1)
                CameraSearchActivity.startActivityByAssetsPath(activity, image.assetPath)
            }
        }
    }
}
