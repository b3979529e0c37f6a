/*
 * Holds the state behind a camera-search result screen as LiveData fields that a fragment
 * observes, and fills them from several asynchronous sources. fetchCameraSearchResult either
 * restores a cached backup or starts a loader whose callback collects six API results, advances a
 * progress value and publishes one combined result once all six have arrived. sortByDetectionType
 * turns that result into an ordered tab list. initShoppingList and updateShoppingList then decide
 * which kind of content the selected tab shows. Shopping lists always reach the screen through
 * applyFilter, so the gender and price filters stay applied. searchResult, currentDetection and
 * the filter fields are shared mutable state read by many methods. Rx work is registered in
 * compositeDisposable and coroutine work runs in viewModelScope.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import jp.co.weltalin.android.ybrowser.download.ContextMenuDownloadHandler
import jp.co.weltalin.android.ybrowser.download.DownloadResult
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorType
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchResultCache
import jp.co.weltalin.android.ybrowser.search_by_camera.api.CameraSearchLoader
import jp.co.weltalin.android.ybrowser.search_by_camera.api.NaverLensApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.PersonApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.ShoppingByImageApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.ShoppingByImageWithoutDetectionApi
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.CameraSearchResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.DetectionWrapper
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.PersonResultData
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Shopping
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.LoadingCategory
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.LoadingState
import jp.co.weltalin.android.ybrowser.search_by_camera.car.CarApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.filter.FilterCondition
import jp.co.weltalin.android.ybrowser.search_by_camera.filter.FilterDialogFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.filter.GenderFilter
import jp.co.weltalin.android.ybrowser.search_by_camera.filter.PriceFilter
import jp.co.weltalin.android.ybrowser.search_by_camera.filter.PriceFormatter
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LandmarkApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.OcrApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.result.detection.DetectionSelector
import jp.co.weltalin.android.ybrowser.ult.camera_search.CameraSearchResultLogger
import jp.co.weltalin.android.ybrowser.util.BitmapResizer
import jp.co.weltalin.android.ybrowser.util.FileUtils
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.SelectionState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import jp.co.weltalin.android.ybrowser.util.ErrorLogger

/**
 * Extends AndroidViewModel so getApplication() can hand an application context to the loader
 * without holding a fragment context.
 */
class CameraSearchResultFragmentViewModel(application: Application) : AndroidViewModel(application) {

    /** 商品リスト */
    val shoppingList = MutableLiveData<List<Shopping>>()
    /** 画像検索結果を表すオブジェクト */
    var searchResult = CameraSearchResult(emptyList(), emptyList())
    /** 全体フィルター条件 */
    private val filterCondition = FilterCondition()
    /** 選択された価格絞り込み条件 */
    var currentPriceFilter = PriceFilter()
    /** 選ばれた性別のID */
    val genderFilterTextId = MutableLiveData<Int>()
    /** 選ばれた価格のテキスト */
    private val priceFormatter = PriceFormatter()
    /**
     * Formatted from currentPriceFilter by priceFormatter; refreshed by filterByPrice and
     * resetPriceFilter so the label always matches the active price filter.
     */
    val priceFilterTextValue = MutableLiveData<String>()

    /**
     * Posted here only as CONNECTION_ERROR, when the per-detection re-search API in
     * updateShoppingList fails.
     */
    val shoppingTabErrorType = MutableLiveData<ShoppingTabDisplayType>()

    /** 商品検索API通信状態 */
    val loadingResultState = MutableLiveData<LoadingState>()
    /** 人物情報 */
    val personResultData = MutableLiveData<PersonResultData>()
    /** ランドマーク情報 */
    val landmarkResult = MutableLiveData<LandmarkApiResult>()
    /** 車情報 */
    val carApiResult = MutableLiveData<CarApiResult>()
    /** 選択中のdetection */
    val targetDetection = MutableLiveData<Detection>()
    /** トップバーのタイトル */
    val toolbarTitle = MutableLiveData<String>()
    /** 画像のbitmapListとdetectionを含むDetectionWrapperのリスト */
    val detectionWrappers = MutableLiveData<List<DetectionWrapper>>()
    /** 領域認識のローディング状態 */
    val loadingDetectionState = MutableLiveData<LoadingState>()
    /** 画像ロードのローディング状態 */
    val loadingImageState = MutableLiveData<LoadingState>()
    /** ローディングの進捗 */
    val loadingProgress = MutableLiveData<Int>()
    /** 検索中の種類 */
    val loadingDetectedCategory = MutableLiveData<LoadingCategory>()
    /**
     * Posted either from a restored backup or once all six API results are in. updateShoppingList
     * and updateToRecognizeShoppingList read its current value, so it stays null until one of
     * those posts has been delivered on the main thread.
     */
    val cameraSearchResult = MutableLiveData<CameraSearchResult?>()

    /**
     * Set to OTHERS_ERROR when no capture is given or an image URL fails to load, or to the
     * combined result's own errorType on a zero match.
     */
    val cameraSearchErrorType = MutableLiveData<CameraSearchErrorType?>()

    /**
     * Set with .value rather than postValue, so tryDownloadOrCacheImage must run on the main
     * thread. The pending request stays in permissionDLImageData, so startDownloadOrCacheImage can
     * be called after the permission is granted.
     */
    val permissionRequestLiveData = MutableLiveData<Unit?>()

    val imageDownloadResultLiveData = MutableLiveData<DownloadResult>()
    /**
     * The most recent download request. Each tryDownloadOrCacheImage call overwrites it, and
     * nothing in this class clears it.
     */
    private var permissionDLImageData: SelectionState? = null

    /** Rxで生成した Disposable を登録しておく場所。 */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        // Disposes every Rx subscription added so far: the loader, URL image loads and
        // per-detection re-searches. Their callbacks then stop posting to this model.
        // viewModelScope is cancelled by the framework on its own.
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Only its size is read here, by the similar-person branch of updateShoppingList, to work out
     * where similar-person tabs begin.
     */
    var detections: List<Detection> = emptyList()

    /**
     * The tab that applyFilter narrows products to when a filter changes. It is set by
     * switchDetection, and by initShoppingList from the first detection flagged as search.
     */
    var currentDetection: Detection? = null

    /**
     * Null means the default. Every reader falls back to GenderFilter.defaultValue.
     */
    var currentGenderFilter: GenderFilter? = null

    /** 全体フィルターを適用 */
    private fun applyFilter(detection: Detection?) {
        // Reads searchResult.shopping at call time. That is why callers replace the shopping list
        // first and only then call this.
        val shopping = searchResult.shopping
        val gender = currentGenderFilter ?: GenderFilter.defaultValue
        val price = currentPriceFilter

        val filteredShopping = filterCondition.filter(detection, shopping, gender, price)

        // postValue lets this run from Rx, IO or loader callbacks. Several posts made before the
        // main thread runs deliver only the last list.
        shoppingList.postValue(filteredShopping)
    }

    /**
     * キャッシュしていた過去の表示状態があれば設定する
     */
    private fun readResultFromBackupIfNeed(backup: CameraSearchResultCache.CameraSearchResultBackup?): Boolean {
        // Without a backup the caller goes on to a fresh network search.
        if (backup == null) return false

        // 結果表示
        loadingDetectionState.postValue(LoadingState.SUCCESS)
        loadingResultState.postValue(LoadingState.SUCCESS)
        // The cached result is republished as is. Its saved filters are then reapplied through the
        // public filter methods, so the filter labels and the shopping list refresh too.
        this.cameraSearchResult.postValue(backup.result)
        this.filterByGender(backup.genderFilter.index)
        this.filterByPrice(backup.priceFilter)

        // True makes fetchCameraSearchResult stop before any API call.
        return true
    }

    /** フィルターをリセット */
    private fun resetFilter() {
        // Both filters are reset and both post their label values, so the screen never shows a
        // stale filter label.
        resetGenderFilter()
        resetPriceFilter()
    }

    /** 選択された性別を初期値に戻す */
    private fun resetGenderFilter() {
        // Null stands for the default; readers fall back to GenderFilter.defaultValue.
        currentGenderFilter = null
        genderFilterTextId.postValue(GenderFilter.defaultValue.stringRes)
    }

    /** 選択された価格を初期値に戻す */
    private fun resetPriceFilter() {
        // A default-constructed PriceFilter is the reset price condition. Its formatted text is
        // posted so the label matches.
        val priceFilter = PriceFilter()
        currentPriceFilter = priceFilter
        priceFilterTextValue.postValue(priceFormatter.formatPrice(priceFilter))
    }

    private fun switchDetection(detection: Detection) {
        // A null search flag counts as false. Selecting the tab that is already the search target
        // returns early and keeps its filters.
        val isSearch = detection.search == true
        if (isSearch) return

        // リセット
        this.resetFilter()

        // 選択中の Detection を切り替える
        this.targetDetection.postValue(detection)
        // currentDetection is assigned synchronously, whereas targetDetection is only posted. Code
        // that runs later in the same call therefore already sees the new tab through
        // currentDetection.
        this.currentDetection = detection
        CameraSearchResultCache.saveLastDetection(detection)
    }

    /**
     * A backup takes priority over the capture, and a missing capture ends in an error state.
     * Otherwise all six APIs run and their results are merged.
     */
    fun fetchCameraSearchResult(
        capture: Bitmap?,
        imageUrl: String?,
        backup: CameraSearchResultCache.CameraSearchResultBackup?,
        bucket: Bucket,
        dialogId: String? = null,
        logger: CameraSearchResultLogger
    ) {
        // 復元データが存在する場合処理を中断する。
        if (readResultFromBackupIfNeed(backup)) return

        // Both spinners are ended: result loading becomes ERROR and detection loading becomes
        // CANCEL.
        if (capture == null) {
            cameraSearchErrorType.postValue(CameraSearchErrorType.OTHERS_ERROR)
            loadingResultState.postValue(LoadingState.ERROR)
            loadingDetectionState.postValue(LoadingState.CANCEL)
            return
        }

        // Each slot is filled by the callback when a result of that type arrives. The lambda
        // captures these locals, so they live as long as the loader holds the callback.
        var shoppingByImageApiResult: ShoppingByImageApiResult? = null
        var naverLensApiResult: NaverLensApiResult? = null
        var ocrApiResult: OcrApiResult? = null
        var personApiResult: PersonApiResult? = null
        var landmarkApiResult: LandmarkApiResult? = null
        var carApiResult: CarApiResult? = null

        // Counts only results of the six recognised types. Any other type returns early without
        // being counted.
        var finishedCount = 0

        loadingDetectionState.postValue(LoadingState.LOADING)
        // Progress starts at PROGRESS_INITIAL (20) and grows by 13 per result, for example 20 + 13
        // × 6 = 98 after the last one.
        loadingProgress.postValue(PROGRESS_INITIAL)

        // The loader receives compositeDisposable and viewModelScope, so its work is tied to this
        // model's lifetime.
        CameraSearchLoader(
            getApplication(),
            compositeDisposable,
            capture,
            imageUrl,
            bucket,
            dialogId,
            { result ->
                when (result) {
                    is ShoppingByImageApiResult -> shoppingByImageApiResult = result
                    is NaverLensApiResult -> naverLensApiResult = result
                    is OcrApiResult -> ocrApiResult = result
                    is PersonApiResult -> personApiResult = result
                    is LandmarkApiResult -> landmarkApiResult = result
                    is CarApiResult -> carApiResult = result
                    else -> return@CameraSearchLoader
                }

                // ログ
                finishedCount++
                logger.logApiResponse(result, finishedCount)

                // ローディング進捗状態
                LoadingCategory.find(result)?.let { category ->
                    loadingDetectedCategory.postValue(category)
                }
                // For example, the third result gives 13 × 3 + 20 = 59.
                loadingProgress.postValue(PROGRESS_PER_ITEM * finishedCount + PROGRESS_INITIAL)

                // 各商材APIの処理完了まで待つ
                if (finishedCount < 6) return@CameraSearchLoader

                // Reaching here means the count hit six, which is taken to mean every slot is
                // filled. Each non-null assertion throws if its slot is still null.
                val cameraSearchResult = CameraSearchResult.create(
                    shoppingByImageApiResult!!,
                    naverLensApiResult!!,
                    ocrApiResult!!,
                    personApiResult!!,
                    landmarkApiResult!!,
                    carApiResult!!
                )

                // すべてのAPI処理が終わって結果が0のときはエラー画面を表示する
                if (cameraSearchResult.isZeroMatch()) {
                    // A zero-match result is expected to carry an errorType; the assertion throws
                    // if it does not.
                    cameraSearchErrorType.postValue(cameraSearchResult.errorType!!)
                    loadingResultState.postValue(LoadingState.ERROR)
                    loadingDetectionState.postValue(LoadingState.CANCEL)
                } else {
                    // ローディングに合わせて 500ms くらい待ってから
                    // 商品リストを表示する
                    val handler = Handler(Looper.getMainLooper())
                    // The three posts are made together 500 ms after the final result, once
                    // progress has reached its last value, so result and detection loading finish
                    // in the same frame.
                    handler.postDelayed({
                        this.cameraSearchResult.postValue(cameraSearchResult)
                        loadingResultState.postValue(LoadingState.SUCCESS)
                        loadingDetectionState.postValue(LoadingState.SUCCESS)
                    }, 500L) // 500ms 待つ
                }
            },
            viewModelScope
        ).load()
    }

    /** 性別フィルター(ライブデータver)を適用 */
    fun filterByGender(index: Int) {
        // The index comes from the gender filter dialog. The new filter is applied at once to the
        // current tab.
        val gender = GenderFilter.fromIndex(index)
        this.currentGenderFilter = gender
        genderFilterTextId.postValue(gender.stringRes)
        applyFilter(currentDetection)
    }

    /** 金額フィルター(ライブデータver)を適用 */
    fun filterByPrice(priceRange: PriceFilter) {
        // The range is stored as given and becomes the condition for every later applyFilter call.
        this.currentPriceFilter = priceRange
        val priceFilterText = priceFormatter.formatPrice(priceRange)
        priceFilterTextValue.postValue(priceFilterText)
        applyFilter(currentDetection)
    }

    /** 検索結果から表示する商品を表示するだけの設定を行う */
    fun initShoppingList(result: CameraSearchResult, detections: List<Detection>) {
        // The first detection flagged as search becomes the current tab. If none is flagged,
        // currentDetection keeps its previous value.
        detections.filter { it.search == true  }
                .takeIf { it.isNotEmpty() }
                ?.let { this.currentDetection = it[0] }

        // Stored before the branches, so that later landmark, car and filter reads use this
        // result.
        searchResult = result

        // The checks run in a fixed priority: person, car, similar person, landmark, then
        // products. A branch takes over only when the result has that data and the current tab is
        // of that type. It then returns without posting a shopping list.
        if (result.hasPersonResult()) {
            val isPersonDetection = currentDetection?.detectionType?.isPerson() ?: false
            if (isPersonDetection) {
                currentDetection?.let {
                    // If no person matches the detection, nothing is posted, but the method still
                    // returns.
                    result.personApiResult?.findByDetection(it)?.let {
                        personResultData.postValue(it)
                    }
                }
                return
            }
        }

        if (result.hasCarResult()) {
            val isCarDetection = currentDetection?.detectionType?.isCar() ?: false
            if (isCarDetection) {
                // `?: return` leaves without posting when the car result is null.
                carApiResult.postValue(result.carApiResult ?: return)
                return
            }
        }

        if (result.hasSimilarPersonResult()) {
            val isSimilarPerson = currentDetection?.detectionType?.isSimilarPerson() ?: false
            if (isSimilarPerson) {
                currentDetection?.let {
                    result.personApiResult?.findByDetection(it)?.let {
                        personResultData.postValue(it)
                    }
                }
                return
            }
        }

        if (result.hasLandmarkResult()) {
            val isLandmarkDetection = currentDetection?.detectionType?.isLandmark() ?: false
            if (isLandmarkDetection) {
                landmarkResult.postValue(result.landmarkApiResult ?: return)
                return
            }
        }

        // サーバから取得できた商品リストをそのまま抽出
        searchResult.shopping = result.shopping

        // Reached for ordinary image-region tabs, or when a special tab's data is missing from the
        // result.
        applyFilter(currentDetection)
    }

    /**
     * Runs on an IO thread. Glide's submit().get() blocks that thread until the bitmap is ready.
     * The page URL is sent as the Referer header.
     */
    fun loadImageByUrl(context: Context, imageUrl: String, pageUrl: String) {
        compositeDisposable.add(
                Completable.fromCallable {
                    loadingImageState.postValue(LoadingState.LOADING)
                    val glideFuture = Glide.with(context)
                            .asBitmap()
                            .load(GlideUrl(
                                    imageUrl,
                                    Headers { mapOf("Referer" to pageUrl)}
                            ))
                            .submit()
                    // runCatching turns any load failure into null, so every failure takes the
                    // error branch below.
                    val loaded = runCatching { glideFuture.get() }.getOrNull()

                    val rotatedBitmap = loaded?.let { BitmapResizer.scaleAndRotate(it) }
                    if (rotatedBitmap != null) {
                        // The bitmap and its MIME type are stored on CameraSearchResultFragment.
                        // The MIME type is guessed from the URL, with image/png as the fallback.
                        // The nested apply blocks only order the steps, so SUCCESS is posted after
                        // both values are set.
                        CameraSearchResultFragment.setBitmap(rotatedBitmap).apply {
                            CameraSearchResultFragment.setMimeType(FileUtils.getMimeTypeFromUrl(imageUrl, "image/png")).apply {
                                loadingImageState.postValue(LoadingState.SUCCESS)
                            }
                        }
                    } else {
                        cameraSearchErrorType.postValue(CameraSearchErrorType.OTHERS_ERROR)
                        loadingImageState.postValue(LoadingState.ERROR)
                    }
                }.subscribeOn(Schedulers.io()).subscribe())
    }

    fun makeDetectionWrapperList(capture: Bitmap, detections: List<Detection>) {
        // Order is preserved, so wrapper i always belongs to detection i. The list is presized to
        // the detection count.
        val detectionWrapperList = detections.mapTo(ArrayList(detections.size)) {
            DetectionWrapper.create(it, capture)
        }
        detectionWrappers.postValue(detectionWrapperList)
    }

    fun onOpenUrlItem(
        listener: CameraSearchResultFragment.OnCameraSearchResultListener,
        url: String,
        bitmap: Bitmap,
        useExternalBrowser: Boolean
    ) {
        // Passes the current result and filters along, with the default gender substituted when
        // none has been chosen.
        listener.onOpenUrlItem(
            url,
            bitmap,
            searchResult,
            currentGenderFilter ?: GenderFilter.defaultValue,
            currentPriceFilter,
            useExternalBrowser
        )
    }

    /**
     * Differs from onReSearchSbi only in forwarding dialogId. Both always send image/png and
     * Bucket.RESEARCH.
     */
    fun onReSearch(context: FragmentActivity?, capture: Bitmap?, isFrontCameraCapture: Boolean, dialogId: String? = null) =
        CameraSearchResultFragment.postFragmentByImage(
            context, capture, "image/png", isFrontCameraCapture, Bucket.RESEARCH, dialogId
        )

    /** 再検索して結果を再表示する */
    fun onReSearchSbi(context: FragmentActivity?, capture: Bitmap?, isFrontCameraCapture: Boolean) =
        CameraSearchResultFragment.postFragmentByImage(
            context, capture, "image/png", isFrontCameraCapture, Bucket.RESEARCH
        )

    fun selectTab(detection: Detection) {
        // Only switches the current tab and resets filters. Loading that tab's content is done
        // separately by updateShoppingList.
        switchDetection(detection)
    }

    /**
     * 性別フィルターのダイアログをだす
     */
    fun showGenderFilterDialog(fragment: Fragment) {
        // The dialog opens with the current gender preselected, or the default one.
        val genderFilterIndex = currentGenderFilter?.index ?: GenderFilter.defaultValue.index
        FilterDialogFragment.makeGenderFilter(genderFilterIndex).show(fragment)
    }

    /**
     * 価格フィルターのダイアログをだす
     */
    fun showPriceFilterDialog(fragment: Fragment) {
        FilterDialogFragment.makePriceFilter(currentPriceFilter).show(fragment)
    }

    /**
     * Builds the tab order: person tabs with enough score, then car, then landmark, then image
     * regions, then similar persons. It then numbers the tabs and marks one of them as the search
     * target. For example, one person tab, one landmark tab and two regions get positions 0 to 3.
     */
    fun sortByDetectionType(context: Context, searchResult: CameraSearchResult, targetCategoryName: String?, capture: Bitmap): List<Detection> {

        val detections = ArrayList<Detection>()

        // 人物情報があるときは detection に人物タブ情報を追加する
        val hasPersonResult = searchResult.hasPersonResult()
        if (hasPersonResult) {
            val personResultData = searchResult.personApiResult?.getPersonWithEnoughScore()
            personResultData?.forEachIndexed { index, data ->
                Detection.CREATOR.createForPerson(context, data, index)?.let {
                    detections.add(it)
                }
            }
        }

        // 車情報があるとき
        if (searchResult.hasCarResult()) {
            // The last argument is true only when this car tab would be the first tab.
            Detection.CREATOR.createForCar(context, capture, detections.isEmpty()).let {
                detections.add(it)
            }
        }

        // ランドマーク情報があるときは detection にランドマークタブ情報を追加する
        val hasLandmarkResult = searchResult.hasLandmarkResult()
        if (hasLandmarkResult) {
            Detection.CREATOR.createForLandmark(context, capture, detections.isEmpty()).let {
                detections.add(it)
            }
        }

        // 画像領域タブを追加する
        // レコメンドを先に表示させるために isRecognize で降順する
        val screenSize = capture.width * capture.height
        // Recognised regions come first. With a nullable Boolean key in descending order, true
        // sorts before false and null sorts last. Ties are broken by DetectionSelector values
        // built from the target category and the capture's area.
        searchResult.detection.sortedWith(
            compareByDescending<Detection> { it.detectionType?.isRecognize() }
                .thenByDescending { DetectionSelector(it, targetCategoryName, screenSize) }
        )
            .forEach { detection ->
            // 人物情報 or ランドマーク情報があるときはdetectionを検索対象外とする
            if (hasPersonResult || hasLandmarkResult) {
                detection.search = false
            }
            detections.add(detection)
        }

        // 類似人物の情報があるときは detection に類似人物タブ情報を追加する
        if (searchResult.hasSimilarPersonResult()) {
            val similarPersonResultData = searchResult.personApiResult?.getSimilarPersonResults()
            similarPersonResultData?.forEachIndexed { index, data ->
                Detection.CREATOR.createForPerson(context, data, index, true)?.let {
                    it.search = index == 0 && detections.isEmpty()
                    detections.add(it)
                }
            }
        }

        // 前回遷移時のポジションを取得
        // タブ数を超えている場合は取得したポジションを0にリセット
        var lastPosition = CameraSearchResultCache.getLastPosition()
        // A stored position past the last tab falls back to the first tab.
        if (lastPosition >= detections.size) lastPosition = 0

        // ここで positionとsearch情報を更新する
        detections.forEachIndexed { index, detection ->
            detection.position = index
            // A stored position inside the list leaves exactly one tab marked for search. For
            // example, with 4 tabs a stored 2 marks tab 2 and a stored 5 marks tab 0.
            detection.search = (detection.position == lastPosition)
        }
        return detections
    }

    fun startDownloadOrCacheImage(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // Returns without doing anything when no download request is pending.
            val data = permissionDLImageData ?: return@launch
            try {
                // 選択されているモードを読み込んで保存する
                val downLoader = ContextMenuDownloadHandler(context)
                // Failures are caught below and only logged, so no result is posted when the
                // download fails.
                val result = downLoader.downloadOrCacheSuspend(data.selectedId, data.data, true)
                imageDownloadResultLiveData.postValue(result)
            } catch (e: Exception) {
                // 失敗した場合は例外を通知するだけで何もしない
                ErrorLogger.d(e)
            }
        }
    }

    fun tryDownloadOrCacheImage(fragment: Fragment, selectedId: Int, data: Bundle) {
        permissionDLImageData = SelectionState(selectedId, data)
        // requireContext throws if the fragment is not attached.
        if (PermissionUtils.hasStoragePermission(fragment.requireContext())) {
            startDownloadOrCacheImage(fragment.requireContext())
        } else {
            permissionRequestLiveData.value = Unit
        }
    }

    /** 選択された Detection に応じて表示する結果を更新する */
    @Suppress("ComplexMethod")
    fun updateShoppingList(capture: Bitmap, detection: Detection) {
        // nullの場合は処理しない
        if (detection.detectionType == null) return

        // レコメンドのときは認識済みの商品リストをつかう
        if (detection.detectionType!!.isRecognize()) {
            // Recommendation tabs reuse the product list already held in the combined result; no
            // request is made.
            updateToRecognizeShoppingList()
            return
        }

        // 人物のときは人物の情報をつかう
        if (detection.detectionType!!.isPerson()) {
            // Reads the published LiveData result, not the searchResult field. If nothing has been
            // published yet, nothing is posted.
            cameraSearchResult.value?.let { searchResult ->
                val data = getTargetPerson(searchResult, detection)
                personResultData.postValue(data)
            }
            return
        }

        // 類似人物のとき
        if (detection.detectionType!!.isSimilarPerson()) {
            // Unlike the person branch, this posts even when the lookup yields null.
            val data = cameraSearchResult.value?.let {
                getTargetSimilarPerson(it, detection, detections.size)
            }
            personResultData.postValue(data)
            return
        }

        // ランドマークのとき
        if (detection.detectionType!!.isLandmark()) {
            // Landmark and car data are read from the searchResult field.
            landmarkResult.postValue(searchResult.landmarkApiResult)
            return
        }

        // 車のとき
        if (detection.detectionType!!.isCar()) {
            carApiResult.postValue(searchResult.carApiResult)
            return
        }

        // 画像認識タブから再検索
        val key = detection.score.toString()
        // キャッシュに key と一致している値を取得する。
        if (CameraSearchResultFragment.getImageSearchResultCache().containsKey(key)) {
            // The cache is keyed by the detection's score as text, so detections with equal scores
            // share an entry. An entry stored as null is present but skipped by let, so control
            // falls through and the API is called again.
            CameraSearchResultFragment.getImageSearchResultCache()[key]?.let { cache ->
                // 商品情報
                searchResult.shopping = cache
                // 選ばれたdetection情報で再検索
                applyFilter(detection)
                return
            }
        }

        // The callbacks handle success, failure and loading state in that order. On success the
        // response replaces the shopping list, is filtered by this detection and is cached under
        // the key.
        ShoppingByImageWithoutDetectionApi.invoke(capture, detection, compositeDisposable,
            { response ->
                // 選ばれたdetection情報で再検索
                updateShoppingListByFilter(detection, response.shopping)
                // 再検索したデータをキャッシュする。
                CameraSearchResultFragment.getImageSearchResultCache()[key] = response.shopping
            }, {
                // API呼び出しのエラーの場合は空リストを入れて専用のエラーを表示する
                searchResult.shopping = emptyList()
                shoppingTabErrorType.postValue(ShoppingTabDisplayType.CONNECTION_ERROR)
                // A null entry is recorded, and the cache check above treats it as a miss, so the
                // next selection of this tab retries.
                CameraSearchResultFragment.getImageSearchResultCache()[key] = null
            }, {
                // 通信状態を反映する
                loadingResultState.postValue(it)
            })
    }

    /** レコメンドデータのタブが選ばれたとき用 */
    private fun updateToRecognizeShoppingList() {
        // If no result has been published, or it has no recommendation list, the current list is
        // left unchanged. Filtering uses currentDetection rather than the tab passed to
        // updateShoppingList.
        cameraSearchResult.value?.recognizeShopping?.let {
            // 商品情報は既にCameraSearchResultに含まれているのでそのまま使う
            searchResult.shopping = it
            // 選ばれたdetection情報
            applyFilter(currentDetection)
        }
    }

    private fun updateShoppingListByFilter(detection: Detection, list: List<Shopping>) {
        searchResult.shopping = list
        applyFilter(detection)
    }

    companion object {

        private const val PROGRESS_INITIAL = 20
        /**
         * With six API results, progress goes 20, 33, 46, 59, 72, 85, 98.
         */
        private const val PROGRESS_PER_ITEM = 13

        fun getTargetPerson(searchResult: CameraSearchResult, detection: Detection): PersonResultData? {
            // Person tabs come first in sortByDetectionType's order, so a tab's position indexes
            // the scored person list directly. An out-of-range position yields null.
            return detection.position?.let { position ->
                searchResult.personApiResult?.getPersonWithEnoughScore()
                    ?.getOrNull(position)
            }
        }

        fun getTargetSimilarPerson(
            searchResult: CameraSearchResult,
            detection: Detection,
            detectionsSize: Int
        ): PersonResultData? {
            return detection.position?.let { position ->
                val similarPersonResultData = searchResult.personApiResult
                    ?.getSimilarPersonResults()
                // Similar-person tabs sit at the end of the list. For example, with 7 tabs and 2
                // similar persons the first index is 5, so the tab at position 6 maps to entry 1.
                val firstSimilarPersonIndex = detectionsSize - (similarPersonResultData?.size ?: 0)
                similarPersonResultData?.getOrNull(position - firstSimilarPersonIndex)
            }
        }
    }
}
