/*
 * A FrameLayout that shows camera search results in a six-column grid RecyclerView, with a
 * skeleton placeholder for loading, and slides a separate detection-failure label (a
 * ScrollDetectionLayout) in or out as the list scrolls. setupRecyclerViewHeader expects a
 * LinearLayoutManager, and setupAdapter installs one as a GridLayoutManager. addOnScrollListener
 * binds the label to the list. The listener reads the shared isScrolling and isTapOnLoadMore
 * flags: isScrolling follows the scroll state, and isTapOnLoadMore lets an idle onScrolled call
 * through after a load-more tap. The label hides when the SBI header comes fully into view while
 * scrolling down, and shows again when scrolling back up or at rest.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.header.RepeatAnimationAdapter
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.CameraSearchResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.PersonResultData
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Shopping
import jp.co.weltalin.android.ybrowser.search_by_camera.car.CarApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LandmarkApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.result.detection.ScrollDetectionLayout
import jp.co.weltalin.android.ybrowser.search_by_camera.skeleton.SkeletonView
import jp.co.weltalin.android.ybrowser.ult.camera_search.CameraSearchResultLogger
import jp.co.weltalin.android.ybrowser.util.ViewUtils

/**
 * The lint suppression covers the touch listener in init, which consumes every event on the dummy
 * scroll view without calling performClick.
 */
@SuppressLint("ClickableViewAccessibility")
class CameraSearchResultLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Each item's width in columns comes from adapter.getSpanSize, so a span of 6 fills a row
         * and a span of 3 puts two items on a row.
         */
        private const val SPAN_COUNT = 6 // グリッドのスパン数
    }

    // RecyclerViewがスクロール中かどうか
    private var isScrolling = false

    // 「もっと見る」をタップしたかの判定に使うフラグ
    // 「もっと見る」をタップしたときに更新され、スクロールしたときにfalseになる
    var isTapOnLoadMore = false

    /**
     * Holds every result row; the scroll listener, the header sizing and updateAdapter all work on
     * this one list.
     */
    private val recyclerShopping: RecyclerView
    /**
     * A placeholder shown while loading; updateLoadingPosition moves it down by setting its top
     * margin.
     */
    private val skeletonView: SkeletonView

    /**
     * The layout is inflated into this view itself, so the findViewById calls below find its
     * children; the error view starts hidden.
     */
    init {
        inflate(context, R.layout.layout_camera_search_result, this)
        recyclerShopping = findViewById(R.id.recycler_shopping)
        // Tells RecyclerView that adapter changes do not change its own size, so item updates do
        // not force it to measure itself again.
        recyclerShopping.setHasFixedSize(true)
        setBackgroundColor(ContextCompat.getColor(context, R.color.primary))
        skeletonView = findViewById(R.id.skeleton_search_result)
        val errorView: View = findViewById(R.id.view_camera_search_error_detection)
        errorView.visibility = View.GONE

        // ダミーのscrollViewではスクロールを受け付けてイベントを消費する
        findViewById<View>(R.id.scroll_view).setOnTouchListener { _, _ -> true }
    }

    /**
     * 商品検出失敗のラベルが表示されるようにスクロールするアニメーション処理
     */
    internal fun displayDetectionIfNeed(layoutDetection: ScrollDetectionLayout?): Unit? =
        layoutDetection?.run {
            // Animates only when there is something to show and the label is not already visible,
            // so repeated calls while scrolling do not restart the slide.
            if (hasDetection() && visibility != View.VISIBLE) {
                // レイアウトを表示してから上から下へスライドさせる
                visibility = View.VISIBLE
                // Slides from one label height above (fromY = -height, e.g. -120 px) down to 0
                // with no delay; the end callback does nothing.
                startAnimation(
                    setTranslateAnimation(
                        -height.toFloat(), 0F, 0
                    ) {}
                )
            }
        }

    /**
     * 単位はpx
     */
    private fun setTranslateAnimation(
        fromY: Float,
        toY: Float,
        startOffset: Long,
        onEnd: () -> Unit
    ) = TranslateAnimation(0F, 0F, fromY, toY).apply {
        // Both the show and hide slides last 300 ms.
        duration = 300
        this.startOffset = startOffset
        // Only the end event is forwarded, so onEnd runs after the slide finishes; the hide path
        // relies on this to set the label GONE.
        setAnimationListener(object : RepeatAnimationAdapter() {
            override fun onAnimationEnd(animation: Animation) {
                onEnd.invoke()
            }
        })
    }

    /**
     * 商品検出レイアウトを制御するためのリスナーを、リザルトの商品表示用のRecyclerViewにバインドする
     */
    fun addOnScrollListener(
        layoutDetection: ScrollDetectionLayout
    ) {
        // Each call adds another listener, and each listener keeps its own sbiVisiblePosition.
        recyclerShopping.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Position of the last fully visible item when the SBI header was last seen while
            // scrolling down; upward scrolls compare against it, and it starts at 0.
            private var sbiVisiblePosition = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any state other than idle, whether dragging or settling, counts as scrolling.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }

            /**
             * @param dx x軸のスクロールの変化量
             * dx > 0,右へのスクロール
             * dx < 0,左へのスクロール
             * dx = 0,スクロール無し
             * @param dy y軸のスクロールの変化量
             * dy > 0、下へスクロール
             * dy < 0、上へスクロール
             * dy = 0、スクロール無し
             */
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // onScrolledはスクロール中の状態で何度も呼ばれるのが通常なのでスクロールどうかの判定を用意する
                if (!isTapOnLoadMore && !isScrolling) return
                // With any other kind of layout manager, both positions below fall back to -1 and
                // no views are found; the GridLayoutManager from setupAdapter passes this check.
                val layoutManager =
                    if (recyclerView.layoutManager is LinearLayoutManager) recyclerView.layoutManager as LinearLayoutManager
                    else null

                // The value is also -1 when no item is completely visible.
                val firstVisiblePosition = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: -1
                val lastVisiblePosition = layoutManager?.findLastCompletelyVisibleItemPosition() ?: -1

                // dyが正の値の時下方向にスクロールしている
                if (dy > 0) {
                    // Hiding is only needed while the label is shown.
                    if (layoutDetection.visibility != View.VISIBLE) return

                    // 表示されたSbiリンクの位置を保存
                    val visibleSbiHeader = layoutManager?.findViewByPosition(lastVisiblePosition)
                        ?.findViewById<View>(R.id.layout_sbi_header)
                    // The header is searched for only in the last fully visible item, so hiding
                    // starts once the header has fully entered at the bottom.
                    if (visibleSbiHeader != null) {
                        // Example: if the header is found at position 12, then 12 is saved, and on
                        // the way back up the label returns once the last fully visible position
                        // is 12 or less.
                        sbiVisiblePosition = lastVisiblePosition
                        // 商品検出失敗のラベルを隠すアニメーション
                        layoutDetection.apply {
                            // Slides the label up by its own height and then sets it GONE.
                            startAnimation(
                                setTranslateAnimation(0F, -height.toFloat(), 0) {
                                    visibility = View.GONE
                                    // If the list is back at its first item when the 300 ms hide
                                    // ends, the label is slid straight back in, so it does not
                                    // stay hidden at the top.
                                    if (layoutManager?.findFirstCompletelyVisibleItemPosition() == 0) {
                                        displayDetectionIfNeed(this)
                                    }
                                }
                            )
                        }
                    }
                } else if (dy < 0) {
                    // 上方向にスクロールしている状態で最後にSbiラベルが表示されていた時より、先頭により近い位置にSbiラベルが位置している場合のみ
                    if (sbiVisiblePosition >= lastVisiblePosition) {
                        // Repeated upward scroll events do not restart the animation, because
                        // displayDetectionIfNeed skips a label that is already visible.
                        displayDetectionIfNeed(layoutDetection)
                    }
                } else {
                    // A call with zero dy clears the load-more flag, so after a tap only one idle
                    // pass gets past the early return.
                    isTapOnLoadMore = false

                    // イベントが発生しなかった場合（上下に移動しなかった場合）、レイアウトが変化しない場合は表示させるべき
                    // まず表示されているitemの中にSbiリンクがないか確認する
                    val visibleItems = (firstVisiblePosition..lastVisiblePosition)
                    // Checks every fully visible position for the SBI image; when both positions
                    // are -1 the range holds only -1, which finds no view, so the label is shown.
                    val isExistSbiLinksCell = visibleItems.any {
                        layoutManager?.findViewByPosition(it)?.let { view ->
                            view.findViewById<View>(R.id.img_sbi_image)
                        } != null
                    }

                    if (!isExistSbiLinksCell) {
                        displayDetectionIfNeed(layoutDetection)
                    }
                }
            }
        })
    }

    // 「もっと見る」をタップした場合に呼ぶ
    // スクロール処理が発生しないと検出失敗の文言が表示されなかった場合の対応用
    fun isTapOnLoadMore() {
        // Shares its name with the property, which Kotlin allows; it only sets the flag that the
        // scroll listener reads.
        isTapOnLoadMore = true
    }

    /**
     * The skeleton is hidden entirely when not loading.
     */
    fun setIsLoading(isLoading: Boolean) {
        skeletonView.visibility = if (isLoading) View.VISIBLE else View.GONE
        // The wave effect follows the loading state.
        skeletonView.setWaveEffect(isLoading)
    }

    /**
     * Unlike setIsLoading, this always makes the skeleton visible and toggles only the wave, so a
     * static skeleton can be shown.
     */
    fun setWaveEffect(isWaveEffect: Boolean) {
        skeletonView.visibility = View.VISIBLE
        skeletonView.setWaveEffect(isWaveEffect)
    }

    /**
     * Every call builds a new adapter and a new grid layout manager, replacing the previous ones;
     * the shopping list is copied into a new ArrayList, so later changes to the caller's list do
     * not reach the adapter.
     */
    fun setupAdapter(
        shoppingList: List<Shopping>,
        cameraSearchResult: CameraSearchResult,
        personResult: PersonResultData?,
        landmarkApiResult: LandmarkApiResult?,
        carApiResult: CarApiResult?,
        bitmap: Bitmap,
        onShoppingClickListener: CameraSearchResultAdapter.OnShoppingClickListener,
        onClickSbiLinkListener: CameraSearchResultAdapter.OnClickSbiLinkListener,
        onClickHintListener: CameraSearchResultAdapter.OnClickHintListener,
        onClickSearchBoxListener: () -> Unit,
        onClickAsagiListener: CameraSearchResultAdapter.OnClickAsagiListener,
        onPersonItemClickListener: (String, CameraSearchResultLogger.PersonLogData) -> Unit,
        onClickSimilarPersonResearchListener: () -> Unit,
        onSpotClickListener: SpotContentViewHolder.OnSpotClickListener,
        onCarClickListener: CarContentViewHolder.OnClickListener
    ) {
        val adapter =
            CameraSearchResultAdapter(
                ArrayList(shoppingList),
                cameraSearchResult,
                bitmap,
                onShoppingClickListener,
                onClickSbiLinkListener,
                onClickHintListener,
                onClickSearchBoxListener,
                onClickAsagiListener,
                onPersonItemClickListener,
                onClickSimilarPersonResearchListener,
                onSpotClickListener,
                onCarClickListener,
                personResult,
                landmarkApiResult,
                carApiResult
            )

        // Stable ids let RecyclerView match item views across the notifyDataSetChanged in
        // updateAdapter; this requires the adapter to return the same id for the same item.
        adapter.setHasStableIds(true)
        recyclerShopping.layoutManager =
            GridLayoutManager(context, SPAN_COUNT).apply {
                // The lookup captures this adapter instance, which is why it is rebuilt together
                // with the adapter on each call.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int) = adapter.getSpanSize(position)
                }
            }
        recyclerShopping.adapter = adapter
    }

    /**
     * スクロール領域ののりしろを商品検出失敗ラベルの高さに相当するだけ拡大させる
     */
    fun setupRecyclerViewHeader() {
        recyclerShopping.scrollBy(0, 0) // わざと0だけスクロールさせる
        // The GridLayoutManager installed by setupAdapter is a LinearLayoutManager, so this cast
        // holds once setupAdapter has run.
        val layoutManager = recyclerShopping.layoutManager as LinearLayoutManager
        // Makes no change when position 0 is not laid out, for example before the first layout
        // pass or after the list has scrolled away from the top.
        val firstChild = layoutManager.findViewByPosition(0) ?: return
        val scrollRange = recyclerShopping.computeVerticalScrollRange()

        // スクロールのりしろをレイアウトの高さに合わせるために、トップのレイアウトの高さを調整
        val layoutParams =
            firstChild.layoutParams
        // Example: content 800 px tall in a 1200 px list cannot scroll, so the first item is
        // resized; with 1500 px of content nothing changes.
        if (scrollRange > recyclerShopping.height) {
            // コンテンツが既にスクロール可能な場合は何もしない
            return
        }
        // Replaces the first item's height with the detection container height, so the area the
        // label covers stays inside the list.
        layoutParams.height = resources.getDimensionPixelSize(R.dimen.scroll_detection_container_height)
        firstChild.layoutParams = layoutParams
    }

    fun updateAdapter(shoppingTabDisplayType: ShoppingTabDisplayType) {
        (recyclerShopping.adapter as? CameraSearchResultAdapter)?.run {
            updateShoppingTabErrorType(shoppingTabDisplayType)
            // Refreshes all rows, because the tab type can affect any of them.
            notifyDataSetChanged()
        }
    }

    fun updateLoadingPosition(topMargin: Int) {
        ViewUtils.setTopMargin(skeletonView, topMargin)
    }
}
