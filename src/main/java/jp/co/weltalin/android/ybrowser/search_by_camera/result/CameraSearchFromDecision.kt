/*
 * Starts the camera search result screen from the fragment's arguments. If an image URL is given,
 * it loads that image and waits for the load state. Otherwise it uses a cached or previously
 * stored bitmap. Either way it then requests the search result, shows the thumbnail and binds
 * results as they arrive. The bitmap passed through CameraSearchResultFragment's static getter is
 * read and then cleared, so it is used once. View lookups happen at construction, so the
 * fragment's view must exist by then, or every UI step is skipped.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchResultCache
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.CameraSearchResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.LoadingState
import jp.co.weltalin.android.ybrowser.search_by_camera.result.detection.CollapseDetectionLayout
import jp.co.weltalin.android.ybrowser.search_by_camera.result.detection.ScrollDetectionLayout
import jp.co.weltalin.android.ybrowser.ult.camera_search.CameraSearchResultLogger
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

/**
 * Sets up the camera search result screen, either from an image URL or from a captured image.
 * Call [invoke] to start.
 */
class CameraSearchFromDecision(
    private val fragment: Fragment,
    private val viewModel: CameraSearchResultFragmentViewModel,
    private val logger: CameraSearchResultLogger
) {
    /**
     * Null when the fragment has no view yet. Each view field below is then null and its updates
     * are skipped.
     */
    private val view: View? = fragment.view
    private val tabDetectionsContainer: ScrollDetectionLayout? = view?.findViewById(R.id.scroll_detection_layout)
    private val collapseContainer: CollapseDetectionLayout? = view?.findViewById(R.id.collapse_detection_layout)
    private val toolbar: TextView? = view?.findViewById(R.id.text_toolbar)

    private val searchResultFragmentBinder = CameraSearchResultFragmentBinder(fragment, viewModel, logger)

    companion object {
        private const val BITMAP_NULL_POINTER_EXCEPTION = "bitmap is null in camera search"
    }

    /**
     * Logs landmark and car similar-search results only when the result reports having them and
     * the matching API result is non-null.
     */
    private fun sendSimilarNamesEventLog(result: CameraSearchResult) {
        if (result.hasLandmarkResult()) {
            result.landmarkApiResult?.let {
                logger.logLandmarkSimilarSearch(it)
            }
        }
        if (result.hasCarResult()) {
            result.carApiResult?.let {
                logger.logCarSimilarSearch(it)
            }
        }
    }

    /**
     * Starts the URL image load and reacts to each loading state. Observing with the fragment as
     * owner ties the observer to the fragment's lifecycle.
     */
    private fun setupCameraSearchFromUrl(url: String, parentUrl: String, bucket: Bucket) {
        viewModel.loadImageByUrl(fragment.requireContext(), url, parentUrl)
        viewModel.loadingImageState.observe(fragment) {
            val loadingState = it ?: return@observe
            val collapseLayout = collapseContainer ?: return@observe
            when (loadingState) {
                LoadingState.LOADING -> {
                    collapseLayout.setIsLoading(true)
                }
                LoadingState.SUCCESS -> {
                    collapseLayout.setIsLoading(false)
                    // Reads the stored bitmap and mime type, then clears the bitmap so a later
                    // read does not reuse it. A missing bitmap is logged and nothing more happens.
                    val bitmap = CameraSearchResultFragment.getBitmap()
                    val mimeType = CameraSearchResultFragment.getMimeType()
                    CameraSearchResultFragment.setBitmap(null)
                    if (bitmap == null) {
                        ErrorLogger().logError(BITMAP_NULL_POINTER_EXCEPTION)
                        return@observe
                    }

                    viewModel.fetchCameraSearchResult(bitmap, mimeType, null, bucket, logger = logger)
                    setupThumbnail(bitmap)
                    setupSearchResult(bitmap, bucket)
                }
                LoadingState.ERROR -> {
                    collapseLayout.setIsLoading(false)
                    // On a failed image load, the detection and result states are also set to
                    // CANCEL, because no search will run.
                    viewModel.loadingDetectionState.setValue(LoadingState.CANCEL)
                    viewModel.loadingResultState.setValue(LoadingState.CANCEL)
                }
                LoadingState.CANCEL -> {
                    collapseLayout.setIsLoading(false)
                }
            }
        }
    }

    private fun setupSearchFromImage(id: Long, bucket: Bucket) {
        val cache = CameraSearchResultCache.getBackup(id)
        // A backup cached under the restore id takes precedence over the stored bitmap. The mime
        // type always comes from the stored value.
        val bitmap = cache?.bitmap ?: CameraSearchResultFragment.getBitmap()
        val mimeType = CameraSearchResultFragment.getMimeType()
        CameraSearchResultFragment.setBitmap(null)
        
        if (bitmap == null) {
            ErrorLogger().logError(BITMAP_NULL_POINTER_EXCEPTION)
            return
        }

        // The cache entry, or null, is handed to the fetch along with the bitmap.
        viewModel.fetchCameraSearchResult(bitmap, mimeType, cache, bucket, logger = logger)
        setupThumbnail(bitmap)
        setupSearchResult(bitmap, bucket)
    }

    private fun setupSearchResult(baseBitmap: Bitmap, bucket: Bucket) {
        // Without fragment arguments, neither the result observer nor the filter actions are set
        // up.
        val bundle = fragment.arguments ?: return
        viewModel.cameraSearchResult.observe(fragment) { result ->
            result ?: return@observe
            // Each non-null result clears the camera quest item and rebinds the result screen
            // using flags from the arguments.
            QuestItem.CAMERA.clear(fragment.requireContext())
            searchResultFragmentBinder.setupSearchResult(baseBitmap,
                bucket,
                result,
                bundle.getBoolean("can_back"),
                bundle.getString("re_search_category"),
                bundle.getString("sample_image_filename"))
            // The title shows the category of the first detection marked for search, or stays
            // empty if none is marked.
            toolbar?.text = result.detection.find { it.search == true }?.categoryName ?: ""

            // One entry with null is logged when there are no person results. Otherwise one entry
            // is logged per person.
            if (result.personApiResult?.personResultList.isNullOrEmpty()) {
                logger.logPersonSearch(null)
            } else {
                result.personApiResult?.personResultList?.forEach {
                    logger.logPersonSearch(it)
                }
            }

            sendSimilarNamesEventLog(result)
        }

        // Both filter buttons log a click and then open their dialog through the view model.
        tabDetectionsContainer?.setOnGenderFilterAction {
            logger.logFilterClick()
            viewModel.showGenderFilterDialog(fragment)
        }

        tabDetectionsContainer?.setOnPriceFilterAction {
            logger.logFilterClick()
            viewModel.showPriceFilterDialog(fragment)
        }
    }

    private fun setupThumbnail(baseBitmap: Bitmap) = collapseContainer?.setThumbnail(baseBitmap)

    /**
     * The binder is set up before the arguments are checked, so it runs even when the arguments
     * are missing. An empty or missing image_url selects the image path, with restore_tab_id
     * defaulting to -1.
     */
    operator fun invoke() {
        searchResultFragmentBinder.setup()
        val args = fragment.arguments ?: return
        val restoreTabId = args.getLong("restore_tab_id", -1L)
        val bucket = Bucket.findByName(args.getString("bucket"))
        val imageUrl = args.getString("image_url", "")
        val refererUrl = args.getString("referer_url", "")
        if (imageUrl.isNotEmpty()) {
            setupCameraSearchFromUrl(imageUrl, refererUrl, bucket)
        } else {
            setupSearchFromImage(restoreTabId, bucket)
        }
    }
}
