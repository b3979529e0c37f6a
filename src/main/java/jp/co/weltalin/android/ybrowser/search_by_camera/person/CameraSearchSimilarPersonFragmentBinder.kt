/*
 * Binds the result of a similar-person image search into a fragment's view. invoke must run first:
 * it stores the root view, starts the loading skeletons and spinning digit animations, registers
 * observers on three ViewModel streams (overall person result, error, per-rank person info) and
 * creates the logger. It then restores a cached result, shows given results or starts a fetch.
 * Each result is drawn through setupContents and setupPersonResult, and rank switches go through
 * switchToRank and fetchPersonInfo. When the app is not the default browser, the requested name is
 * parked in pendingPersonName until fetchPendingPersonInfoIfNeed runs it again.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import browserguide.DefaultBrowserGuide
import app.camera.logging.PersonDetectionErrorLogger
import app.camera.logging.SimilarPersonLog
import defaultbrowser.DefaultBrowserChecker
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search.SearchUrlBuilder
import jp.co.weltalin.android.ybrowser.search.YJASearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivityViewModel
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorType
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchResultBackUp
import jp.co.weltalin.android.ybrowser.search_by_camera.RelatedKeywordsFlexboxLayoutManager
import jp.co.weltalin.android.ybrowser.search_by_camera.api.PersonApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.DetectionWrapper
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.PersonResultData
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSuggestionType
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSuggestionView
import jp.co.weltalin.android.ybrowser.search_by_camera.skeleton.SkeletonView
import jp.co.weltalin.android.ybrowser.search_by_camera.util.TextLinkProvider
import jp.co.weltalin.android.ybrowser.util.AccentClickableSpan
import jp.co.weltalin.android.ybrowser.util.ShareIntentFactory
import jp.co.weltalin.android.ybrowser.util.SpannableHelper
import jp.co.weltalin.android.ybrowser.util.TextViewUtils
import jp.co.weltalin.android.ybrowser.util.IntentHelper
import kotlin.math.min

/**
 * [CameraSearchSimilarPersonFragment] の表示する内容の設定を行うクラス
 * キャッシュからの状態の復帰も行う
 */
class CameraSearchSimilarPersonFragmentBinder(internal val fragment: Fragment) {
    /**
     * Static state shared by every instance of this binder. The caller must place the source image
     * in bitmap before invoke; when it is null, invoke returns to the camera screen.
     */
    companion object {
        /**
         * Source image that the detections refer to. setDetections scales marker positions from
         * its size, getClipBitmap builds the per-person clip from it, and the result observer
         * saves it into the backup together with the results.
         */
        var bitmap: Bitmap? = null
        var mimeType: String? = null
        /**
         * Number of columns in the person image grid. The item view cache is sized to two of these
         * rows, which is 6 views.
         */
        private const val IMAGE_GRID_SPAN: Int = 3
    }

    /**
     * Single hook that every link, button and image in the result goes through. Assigning a
     * different implementation redirects all of them at once.
     */
    interface OpenUrlCallback {
        fun onOpenUrl(url: String)
    }

    /**
     * Assigned in invoke from the activity's launch_from extra. Any use before invoke has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var logger: SimilarPersonLog

    /**
     * Scoped to the fragment through ViewModelProvider and created on first access, so the three
     * streams observed in invoke outlive a view rebuild of the same fragment.
     */
    private val viewModel: CameraSearchSimilarPersonViewModel by lazy {
        ViewModelProvider(fragment).get(CameraSearchSimilarPersonViewModel::class.java)
    }

    /**
     * Root of the fragment layout, assigned first thing in invoke. Every findViewById in this
     * class searches under it, so no other method may run before invoke.
     */
    lateinit var view: View

    /** 復元時に表示する人物の位置 */
    private var restorePosition: Int = 0

    /** 表示している類似度のランク */
    private var currentRank: SimilarityRank = SimilarityRank.FIRST

    /** 現在表示している結果のデータ. ランクの切り替えに利用する */
    private var currentPersonResult: PersonResultData? = null

    /** カメラ実行起点 */
    private var cameraSearchFrom: CameraSearchFrom = CameraSearchFrom.default()

    /** カメラ実行モード */
    private var cameraMode: CameraMode = CameraMode.SIMILAR_PERSON

    /** 人物情報読み込み状態かどうか */
    private var isLoadingPersonInfo: Boolean = false

    /** デフォルトブラウザ設定後に取得する人物名 */
    private var pendingPersonName: String? = null

    /** デフォルトブラウザ設定を促したかどうか */
    private var isDefaultBrowserRequested: Boolean = false

    /**
     * The default implementation casts the host activity to CameraSearchActivity and lets that
     * activity open the URL. A fragment hosted by any other activity makes the cast throw.
     */
    var openUrlCallback: OpenUrlCallback = object : OpenUrlCallback {
        override fun onOpenUrl(url: String) {
            val activity = fragment.requireActivity()
            val cameraSearchActivity = activity as CameraSearchActivity

            cameraSearchActivity.onClickSimilarPersonContent(url)
        }
    }

    /** 人物情報を取得する。デフォルトブラウザでない場合は取得を保留する */
    private fun fetchPersonInfo(personName: String) {
        // Gate for loading another rank's person. When this app is not the default browser,
        // nothing is fetched: the suggestion panel is shown, a view is logged for the current
        // rank, and the name is kept so fetchPendingPersonInfoIfNeed can call back in here later.
        if (!DefaultBrowserChecker.isOwnBrowserDefault(view.context)) {
            logger.sendDefaultView(currentRank)
            // デフォルトブラウザ設定suggestion
            val defaultBrowserSettingLayout =
                    view.findViewById<View>(R.id.layout_suggest_default_setting)
            // The panel stays visible until a fetch goes ahead or switchToFirstPersonRank hides
            // it.
            defaultBrowserSettingLayout.visibility = View.VISIBLE

            // 取得した名前格納
            pendingPersonName = personName

            val backgroundImageView: ImageView =
                    view.findViewById(R.id.image_suggest_default_background)
            // Only the not-default branch sets this background image; the default branch hides the
            // whole panel instead.
            backgroundImageView.setImageResource(R.drawable.img_bg_default_browser_required)
        } else {
            val defaultBrowserSettingLayout =
                    view.findViewById<View>(R.id.layout_suggest_default_setting)
            // This branch is the default-browser case, so any suggestion panel left over from an
            // earlier attempt is hidden before the fetch starts.
            defaultBrowserSettingLayout.visibility = View.GONE
            if (!viewModel.isExistCache(personName)) {
                // すでにある場合は次に表示する人物が読み込み中でないためアニメーションしない
                setupLoadingAnimation()
            }

            // The result arrives through personInfoResult, whose observer in invoke clears
            // isLoadingPersonInfo, stops the loading animation and draws the rank.
            viewModel.fetchPersonInfo(personName)
            // Clearing the parked name keeps fetchPendingPersonInfoIfNeed from fetching again. The
            // flag tells switchToRank and switchToFirstPersonRank to stop the loading animation if
            // the user leaves while the fetch is running. The flag is set even on a cache hit,
            // where no animation was started.
            pendingPersonName = null
            isLoadingPersonInfo = true
        }
    }

    /**
     * Returns null when Detection.createForPerson yields nothing or when no source bitmap is
     * stored. Otherwise it returns the clip bitmap that DetectionWrapper produces from the shared
     * source bitmap and that detection.
     */
    private fun getClipBitmap(newResult: PersonResultData): Bitmap? {
        val detectionSimilarPerson = Detection.createForPerson(fragment.requireContext(), newResult, 0)
        return detectionSimilarPerson?.let {
            bitmap?.let {
                val wrapper = DetectionWrapper.create(detectionSimilarPerson, it)
                wrapper.bitmap
            }
        }
    }

    /**
     * Both a non-empty name and a score are needed for the percent label. For example, name "A"
     * with score 87 gives the percent format filled with 87. An empty name or a null score gives
     * the "none" text, which is how missing second or third ranks are labelled.
     */
    private fun getRankText(name: String, score: Int?): String {
        if (name.isNotEmpty() && score != null) {
            return fragment.getString(R.string.camera_search_similar_person_percent_format, score)
        }
        return fragment.getString(R.string.camera_search_similar_person_percent_none)
    }

    /**
     * 検出した人物の枠を表示する
     * */
    private fun setDetections(result: PersonApiResult, selectedPerson: Int) {
        // Returns without drawing anything when the preview view or the source bitmap is missing.
        val previewImage = view.findViewById<ImageView>(R.id.image_preview) ?: return
        val detectionHeight = bitmap?.height ?: return
        val detectionWidth = bitmap?.width ?: return

        // Fit-center scale from bitmap pixels to preview pixels: the smaller of the two axis
        // ratios. Example: a 1000x2000 bitmap in a 600x800 preview gives min(800/2000, 600/1000) =
        // 0.4. The image is then drawn 400x800, so alignHorizontal = (600-400)/2 = 100 and
        // alignVertical = 0. The preview sizes are read as currently laid out, so this must run
        // after layout.
        val magnification = min(
                previewImage.height.toFloat() / detectionHeight.toFloat(),
                previewImage.width.toFloat() / detectionWidth.toFloat()
        )
        val alignVertical =
                (previewImage.height - detectionHeight * magnification) / 2
        val alignHorizontal =
                (previewImage.width - detectionWidth * magnification) / 2
        // One marker view per detected person, taken by list index. Persons beyond the number of
        // these ids get no marker because getOrNull returns null.
        val detectionViewIds = SimilarPersonDetectionViewId.values()
        // Marker rectangles in preview coordinates, handed to the background view after the loop
        // so it can draw around every detection.
        val detectionPoints = mutableListOf<SimilarPersonPreviewBackground.DetectionPoint>()

        // detection rectを表示する
        result.personResultList?.forEachIndexed { count, person ->
            val position = person.position ?: return@forEachIndexed
            val viewId = detectionViewIds.getOrNull(count) ?: return@forEachIndexed

            // 基準点は左上
            val detectionView: ImageView = view.findViewById(viewId.id) ?: return@forEachIndexed

            val context = fragment.requireContext()
            // The selected person gets the search-style frame and every other person the plain
            // frame. A missing drawable skips that person entirely.
            val rectDrawable =
                    if (selectedPerson == count) {
                        ContextCompat.getDrawable(context, R.drawable.bg_detection_search)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.bg_detection_no_search)
                    } ?: return@forEachIndexed
            detectionView.setImageDrawable(rectDrawable)

            // Center of the detection box in source-bitmap coordinates; the marker drawable is
            // centered on this point.
            val detectionXCenter = position.x + (position.width / 2)
            val detectionYCenter = position.y + (position.height / 2)
            // Scales the center into the preview, subtracts half the drawable width to center it,
            // adds the letterbox offset and removes the view's start padding, so the drawable (not
            // the padded view) lands on the face. Example: center x 500, magnification 0.4,
            // drawable width 60, alignHorizontal 100, paddingStart 8 gives 200 - 30 + 100 - 8 =
            // 262.
            val xPoint =
                    (detectionXCenter * magnification - rectDrawable.intrinsicWidth / 2 + alignHorizontal).toInt() - detectionView.paddingStart
            // The same computation vertically, using drawable height, the vertical letterbox
            // offset and top padding.
            val yPoint =
                    (detectionYCenter * magnification - rectDrawable.intrinsicHeight / 2 + alignVertical).toInt() - detectionView.paddingTop

            (detectionView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Markers are positioned only through their left and top margins inside the
                // parent. Assigning layoutParams back makes the view lay out again at the new
                // spot.
                setMargins(xPoint, yPoint, 0, 0)
                detectionView.layoutParams = this
            }

            detectionView.visibility = View.VISIBLE
            // The listener captures selectedPerson and count from this call. Every setupContents
            // call runs setDetections again and replaces these listeners, so the comparison stays
            // current.
            detectionView.setOnClickListener {
                // すでに表示中の人物をクリックした場合は処理しない
                if (selectedPerson == count) {
                    return@setOnClickListener
                }

                // Order: store the tapped index for later restoration, log the tap, reset to rank
                // FIRST (which cancels any per-rank fetch and stops its loading animation), redraw
                // everything for the new person, then log the view at FIRST.
                CameraSearchResultBackUp.setSimilarPersonPosition(count)
                logger.clickDetection(count)
                switchToFirstPersonRank()
                setupContents(result, count)
                logger.sendPersonView(person, SimilarityRank.FIRST)
            }

            // The rectangle passed to the background is the drawable's bounds with the padding
            // added back and inset by 1 px on each side. Example: xPoint 262, paddingStart 8,
            // width 60 gives left 271 and right 329.
            detectionPoints.add(
                    SimilarPersonPreviewBackground.DetectionPoint(
                            xPoint.toFloat() + 1 + detectionView.paddingStart,
                            yPoint.toFloat() + 1 + detectionView.paddingTop,
                            xPoint.toFloat() + rectDrawable.intrinsicWidth - 1 + detectionView.paddingStart,
                            yPoint.toFloat() + rectDrawable.intrinsicHeight - 1 + detectionView.paddingTop
                    )
            )
        }

        // With no marker drawn, the background is not updated and keeps whatever rectangles it was
        // given before.
        if (detectionPoints.isEmpty()) {
            return
        }

        val background =
                view.findViewById<SimilarPersonPreviewBackground>(R.id.preview_background)
        background?.apply {
            setDetectionRectangle(detectionPoints)
        }
    }

    /**
     * Only horizontal padding changes, based on whether the rank has a name; top and bottom
     * padding are kept as they are.
     */
    private fun setRankPadding(rankButton: View, name: String) {
        val dimenId =
                if (name.isEmpty()) {
                    R.dimen.rank_button_padding_disabled
                } else {
                    R.dimen.rank_button_padding_normal
                }
        val padding = fragment.resources.getDimensionPixelSize(dimenId)
        rankButton.setPadding(padding, rankButton.paddingTop, padding, rankButton.paddingBottom)
    }

    /**
     * ランダムに数値が動くアニメーションを設定
     */
    internal fun setRotateRandomNumberAnimation(imageView: ImageView, isLeft: Boolean) {
        // Shows the view, drops any running animation and attaches a looping animation whose
        // repeat count comes from the anim resource. The left and right variants differ only in
        // that resource.
        imageView.visibility = View.VISIBLE
        imageView.clearAnimation()

        val animationId =
                if (isLeft) R.anim.similar_person_rotate_score_left_center
                else R.anim.similar_person_rotate_score_right_center
        val animation = AnimationUtils.loadAnimation(fragment.context, animationId)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            // Every repeat swaps in a randomly chosen blurred digit, which makes the number look
            // like it is spinning.
            override fun onAnimationRepeat(animation: Animation?) {
                // 繰り返しごとにランダムな数字の画像に切り替える
                val rotateRes = SimilarPersonRateImageResource.getRandomDrawableRes()
                imageView.setImageResource(rotateRes.blurRes)
            }
        })
        // The animation is assigned rather than started with startAnimation; the view runs it from
        // its next drawn frame.
        imageView.animation = animation
    }

    /**
     * Plays a one-off entry animation for an outer digit slot, then hands the same view over to
     * the looping random-digit animation on the same side.
     */
    private fun setStartRotateAnimation(
            imageView: ImageView,
            animationId: Int,
            isLeft: Boolean
    ) {
        // 最初のアニメーションの時にぼやけた画像が表示されるようにする
        val rotateRes = SimilarPersonRateImageResource.getRandomDrawableRes()
        imageView.setImageResource(rotateRes.blurRes)
        imageView.visibility = View.VISIBLE
        imageView.clearAnimation()
        val animation = AnimationUtils.loadAnimation(fragment.context, animationId)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Chains into the loop, so the top and bottom slots keep spinning after their
                // entry motion until stopLoadingAnimation clears them.
                setRotateRandomNumberAnimation(imageView, isLeft)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        imageView.animation = animation
    }

    /**
     * @description 画面全体にコンテンツを表示する
     */
    private fun setupContents(result: PersonApiResult, selectedPersonIndex: Int) {
        // A null list or an out-of-range index gives no data. Setting the error value then runs
        // the similarPersonError observer from invoke, which stops the loading animation and shows
        // the error module.
        val data: PersonResultData? =
            result.personResultList?.getOrNull(selectedPersonIndex)

        if (data == null) {
            viewModel.similarPersonError.value = CameraSearchErrorType.SIMILAR_PARSON_ERROR
            return
        }

        // 表示データに基づいてクリップを更新する
        val clipBitmap: Bitmap? = getClipBitmap(data)
        // currentPersonResult is what the rank-one button, rank switches and the personInfoResult
        // observer read names, scores and position from. It must be replaced before those can run
        // for the new person.
        currentPersonResult = data
        // Rank buttons are set up before the contents so their listeners capture this person's
        // data. Detections are drawn last, with the newly selected index highlighted.
        setupRankingButton(data)
        setupPersonResult(data, clipBitmap)
        setDetections(result, selectedPersonIndex)
        // The view is counted before setupSuggestIfNeed so that the suggestion check reads the new
        // count, as the other modes do.
        CameraSearchPreferences(fragment.requireContext()).incrementViewCount(CameraSuggestionType.PERSON)
        // The view count was already raised above, so setupSuggestIfNeed sees this view when it
        // decides whether to show the shortcut suggestion.
        CameraSuggestionView.setupSuggestIfNeed(
            fragment.requireContext(),
            view.findViewById(R.id.shortcut_suggestion_container),
            CameraSuggestionType.PERSON,
            view.findViewById(R.id.scrollview_layout)
        )
    }

    /**
     * 類似人物画像をタップ時に同じ人物の画像検索
     */
    private fun setupImageAdapter(data: PersonResultData?) {
        // A missing name or thumbnail list becomes empty. An empty list hides both the "more
        // images" link and the grid.
        val multiplePersonName: String = data?.name ?: ""
        val multiplePersonImages =
            data?.imageSearch?.thumbnails ?: emptyList()
        val textMoreImage = view.findViewById<View>(R.id.text_more_image)
        textMoreImage.visibility =
            if (multiplePersonImages.isNotEmpty()) View.VISIBLE else View.GONE
        // Opens an image search for the person's name through the shared URL callback, after
        // logging the tap.
        textMoreImage.setOnClickListener {
            logger.clickPersonImageMore()
            val url = SearchUrlBuilder(fragment.requireContext())
                .setBaseUrl("https://search.weltalin.co.jp/image/search?")
                .setFrSource("ybrowser_and_camera_result_pimage")
                .setSuggestionEnabled(true)
                .setQuery(multiplePersonName)
                .build()

            openUrlCallback.onOpenUrl(url)
        }

        val imageRecyclerView =
            view.findViewById<RecyclerView>(R.id.recycler_image)
        imageRecyclerView.visibility =
            if (multiplePersonImages.isNotEmpty()) View.VISIBLE else View.GONE
        // Each image tap logs its position and opens the URL handed back by the adapter. The
        // second callback does nothing.
        imageRecyclerView.adapter =
            PersonImageAdapter.create(
                fragment.requireContext(),
                multiplePersonName,
                multiplePersonImages,
                { url, position ->
                    logger.clickPersonImage(position)

                    openUrlCallback.onOpenUrl(url)
                },
                {
                    // 何もしない
                },
                true
            )
        // Three vertical columns. Nested scrolling is turned off so the surrounding page scrolls
        // as one, and the view cache holds two rows (6 items).
        imageRecyclerView.setHasFixedSize(true)
        imageRecyclerView.layoutManager =
            GridLayoutManager(fragment.requireContext(), IMAGE_GRID_SPAN, RecyclerView.VERTICAL, false)
        imageRecyclerView.isNestedScrollingEnabled = false
        imageRecyclerView.setItemViewCacheSize(IMAGE_GRID_SPAN * 2)
    }

    /**
     * Resets the screen to its loading state. Dummy placeholders appear, the share icon and every
     * result section are hidden with their animations cleared, the skeletons shimmer, and the
     * roulette and six digit slots spin. The top and bottom slots play an entry animation first;
     * the center slots loop at once. stopLoadingAnimation undoes only the loading parts; the
     * result sections come back through the setup methods.
     */
    private fun setupLoadingAnimation() {
        view.findViewById<View>(R.id.image_dummy_person_name_in_graph).visibility = View.VISIBLE
        view.findViewById<View>(R.id.image_dummy_similar_person).visibility = View.VISIBLE
        view.findViewById<View>(R.id.image_dummy_ranking_in_graph).visibility = View.VISIBLE
        view.findViewById<View>(R.id.image_share_result).visibility = View.GONE
        val imageClipPreview: ImageView =
            view.findViewById(R.id.image_clip_preview)
        // This placeholder remains until setupSimilarRateGraph receives a non-null clip bitmap.
        imageClipPreview.setImageResource(R.drawable.img_celebrity_dummyimage)

        view.findViewById<View>(R.id.view_result_ark).apply {
            clearAnimation()
            visibility = View.GONE
        }
        view.findViewById<View>(R.id.image_rate_right).apply {
            clearAnimation()
            visibility = View.GONE
        }
        view.findViewById<View>(R.id.image_rate_left).apply {
            clearAnimation()
            visibility = View.GONE
        }
        view.findViewById<View>(R.id.text_similar_person_name_in_graph).apply {
            clearAnimation()
            visibility = View.GONE
        }
        view.findViewById<View>(R.id.image_rank_icon).visibility = View.GONE
        view.findViewById<View>(R.id.layout_error_person_info).visibility = View.GONE
        view.findViewById<View>(R.id.view_maybe_name).visibility = View.GONE
        view.findViewById<View>(R.id.recycler_image).visibility = View.GONE
        view.findViewById<View>(R.id.text_more_image).visibility = View.GONE
        view.findViewById<View>(R.id.text_profile_label).visibility = View.GONE
        view.findViewById<View>(R.id.view_person_profile).visibility = View.GONE
        view.findViewById<View>(R.id.view_search_buttons).visibility = View.GONE
        view.findViewById<View>(R.id.text_related_words_label).visibility = View.GONE
        view.findViewById<View>(R.id.recycler_related_words).visibility = View.GONE
        view.findViewById<View>(R.id.view_search_box).visibility = View.GONE
        view.findViewById<View>(R.id.view_research).visibility = View.GONE

        // The wave effect stays on until stopLoadingAnimation turns it off on the same four
        // skeletons.
        view.findViewById<SkeletonView>(R.id.skeleton_similar_person_image)
                .setWaveEffect(true)
        view.findViewById<SkeletonView>(R.id.skeleton_similar_person_name_in_graph)
                .setWaveEffect(true)
        view.findViewById<SkeletonView>(R.id.skeleton_similar_ranking_in_graph)
                .setWaveEffect(true)
        view.findViewById<SkeletonView>(R.id.skeleton_similar_ranking_image)
                .setWaveEffect(true)

        // 回転するルーレットのアニメーションを設定
        val rotateAnimation =
                AnimationUtils.loadAnimation(fragment.context, R.anim.similar_person_roulette)
        // The roulette is attached after any earlier animation is cleared, so calling this twice
        // does not stack animations.
        val rotateView = view.findViewById<ImageView>(R.id.image_animation_rotate)
        rotateView.run {
            clearAnimation()
            visibility = View.VISIBLE
            animation = rotateAnimation
        }

        val leftTop = view.findViewById<ImageView>(R.id.image_loading_rate_left_top)
        setStartRotateAnimation(
                leftTop,
                R.anim.similar_person_rotate_score_left_top,
                true
        )

        // The center slots skip the entry animation and loop at once.
        val leftCenter = view.findViewById<ImageView>(R.id.image_loading_rate_left_center)
        setRotateRandomNumberAnimation(leftCenter, true)

        val leftBottom = view.findViewById<ImageView>(R.id.image_loading_rate_left_bottom)
        setStartRotateAnimation(
                leftBottom,
                R.anim.similar_person_rotate_score_left_bottom,
                true
        )

        val rightTop = view.findViewById<ImageView>(R.id.image_loading_rate_right_top)
        setStartRotateAnimation(
                rightTop,
                R.anim.similar_person_rotate_score_right_top,
                false
        )

        val rightCenter = view.findViewById<ImageView>(R.id.image_loading_rate_right_center)
        setRotateRandomNumberAnimation(rightCenter, false)

        val rightBottom = view.findViewById<ImageView>(R.id.image_loading_rate_right_bottom)
        setStartRotateAnimation(
                rightBottom,
                R.anim.similar_person_rotate_score_right_bottom,
                false
        )
    }

    /**
     * 人物名のフォーマットについて
     */
    private fun setupNameFormat(data: PersonResultData?) {
        // The block is made visible even when data is null; in that case the name text is empty.
        view.findViewById<View>(R.id.view_maybe_name)?.visibility = View.VISIBLE

        val name = data?.name ?: ""
        val kana = data?.personDetail?.kana ?: ""

        val textMaybeName = view.findViewById<TextView>(R.id.text_maybe_name)
        // With no kana, the text is just the name. Otherwise the name and kana are filled into the
        // format string.
        textMaybeName?.text =
            if (kana.isEmpty()) {
                name
            } else {
                fragment.getString(
                    R.string.camera_search_similar_person_name_with_kana_format,
                    name,
                    kana
                )
            }

        // The colour span covers the first name.length characters of the final text, which matches
        // the name when the format places the name first.
        val spannable = SpannableStringBuilder(textMaybeName.text)
        // If any span call throws, the text is set to the spannable as built so far, and the click
        // handler and movement method are not installed.
        try {
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.vivid_blue)),
                0,
                name.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(Unit, 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textMaybeName.text = spannable
            // Tapping the name opens a web search for the bare name, without the kana, and logs
            // the tap.
            textMaybeName.setOnClickListener {
                val url = SearchUrlBuilder(view.context)
                    .setQuery(name)
                    .setFrSource("ybrowser_and_camera_result_pname")
                    .setSuggestionEnabled(true)
                    .build()

                logger.clickPersonName()
                openUrlCallback.onOpenUrl(url)
            }

            // LinkMovementMethod lets the text view pass taps on clickable spans to those spans.
            textMaybeName.movementMethod = LinkMovementMethod.getInstance()
        } catch (ex: Exception) {
            textMaybeName.text = spannable
        }
    }

    /**
     * Draws every section for one person in a fixed order. The initial result, the return to rank
     * one and each personInfoResult use it. setupSearchModule runs last and hides
     * layout_error_person_info, so any caller that wants that error panel must show it afterwards,
     * as the personInfoResult observer does.
     */
    private fun setupPersonResult(data: PersonResultData?, clipBitmap: Bitmap?) {
        updateRankButton()
        setupShareButton(data, currentRank)
        setupSimilarRateGraph(data, clipBitmap)
        setupImageAdapter(data)
        setupNameFormat(data)
        setupProfile(data)
        setupSearchButtons(data)
        setupRelatedKeywordSearch(data)
        setupSearchModule()
    }

    /**
     * 人物プロフィール表示についての設定
     */
    private fun setupProfile(data: PersonResultData?) {
        // The profile label and block are shown only when personDetail reports a profile. Each of
        // the four fields then shows its value and label only when the text is non-empty, and a
        // field whose TextView is missing is skipped.
        val personDetail = data?.personDetail
        val isShowProfile = personDetail?.hasProfile() ?: false

        view.findViewById<View>(R.id.text_profile_label).visibility =
            if (isShowProfile) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.view_person_profile).visibility =
            if (isShowProfile) View.VISIBLE else View.GONE

        if (!isShowProfile) {
            return
        }

        val birth = view.findViewById<TextView>(R.id.text_birth)
        birth?.let {
            birth.text = personDetail?.birth ?: ""
            // The label follows the value's visibility, so an empty birth value hides both. The
            // same pattern repeats for hometown, height and blood below.
            birth.visibility = if (birth.text.isNotEmpty()) View.VISIBLE else View.GONE
            val label = view.findViewById<View>(R.id.text_label_birth)
            label?.visibility = if (birth.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        }

        val hometown = view.findViewById<TextView>(R.id.text_hometown)
        hometown?.let {
            hometown.text = personDetail?.hometown ?: ""
            hometown.visibility = if (hometown.text.isNotEmpty()) View.VISIBLE else View.GONE
            val label = view.findViewById<View>(R.id.text_label_hometown)
            label?.visibility = if (hometown.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        }

        val height = view.findViewById<TextView>(R.id.text_height)
        height?.let {
            height.text = personDetail?.height ?: ""
            height.visibility = if (height.text.isNotEmpty()) View.VISIBLE else View.GONE
            val label = view.findViewById<View>(R.id.text_label_height)
            label?.visibility = if (height.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        }

        val blood = view.findViewById<TextView>(R.id.text_blood)
        blood?.let {
            blood.text = personDetail?.blood ?: ""
            blood.visibility = if (blood.text.isNotEmpty()) View.VISIBLE else View.GONE
            val label = view.findViewById<View>(R.id.text_label_blood)
            label?.visibility = if (blood.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        }
    }

    /** 類似度の順位ボタンの設定 */
    private fun setupRankingButton(data: PersonResultData?) {
        // The rank-one label always comes from data. The second and third labels come from data's
        // getSecond and getThird, and those buttons are disabled when that rank has no name.
        val rankingButtonLayout = view.findViewById<View>(R.id.layout_ranking_buttons)
        rankingButtonLayout?.visibility = View.VISIBLE
        view.findViewById<View>(R.id.image_rank_icon).visibility = View.VISIBLE
        val firstRankButton = view.findViewById<View>(R.id.button_first)
        val first =
            firstRankButton.findViewById<TextView>(R.id.text_rank_first)
        first.text = getRankText(data?.name ?: "", data?.score)
        firstRankButton.setOnClickListener {
            // Tapping rank one while it is already shown does nothing.
            if (currentRank == SimilarityRank.FIRST) {
                return@setOnClickListener
            }
            // switchToFirstPersonRank cancels any pending fetch and sets currentRank to FIRST
            // before the log call, so the click is logged as FIRST.
            switchToFirstPersonRank()
            logger.clickRank(currentRank)
            // The clip comes from currentPersonResult, while the contents are drawn from the data
            // this listener captured when setupRankingButton ran.
            currentPersonResult?.let {
                val clipBitmap = getClipBitmap(it)
                setupPersonResult(data, clipBitmap)
                logger.sendPersonView(it, currentRank)
            }
        }

        // An empty name disables the button and applies the disabled padding. A disabled view does
        // not deliver taps, so switchToRank is reached only when a name exists.
        val secondName = data?.getSecond()?.name ?: ""
        val secondRankButton = view.findViewById<View>(R.id.button_second)
        secondRankButton.isEnabled = secondName.isNotEmpty()
        setRankPadding(secondRankButton, secondName)
        val second =
            secondRankButton.findViewById<TextView>(R.id.text_rank_second)
        second.text = getRankText(secondName, data?.getSecond()?.score)
        secondRankButton.setOnClickListener {
            // The name is passed along so it can be parked if the default-browser check blocks the
            // fetch.
            switchToRank(SimilarityRank.SECOND, secondName)
        }

        val thirdName = data?.getThird()?.name ?: ""
        val thirdRankButton = view.findViewById<View>(R.id.button_third)
        thirdRankButton.isEnabled = thirdName.isNotEmpty()
        setRankPadding(thirdRankButton, thirdName)
        val third =
            thirdRankButton.findViewById<TextView>(R.id.text_rank_third)
        third.text = getRankText(thirdName, data?.getThird()?.score)
        thirdRankButton.setOnClickListener {
            switchToRank(SimilarityRank.THIRD, thirdName)
        }

        // デフォルトブラウザ設定suggestion
        val defaultBrowserSettingLayout =
                view.findViewById<View>(R.id.layout_suggest_default_setting)
        val setDefaultBrowserButton =
                defaultBrowserSettingLayout.findViewById<View>(R.id.set_default_browser)
        // The request flag is remembered so fetchPendingPersonInfoIfNeed can show the explanation
        // text if the user comes back without changing the default browser.
        setDefaultBrowserButton.setOnClickListener {
            logger.clickDefault()
            isDefaultBrowserRequested = true
            (fragment.activity as? CameraSearchActivity)?.requestDefaultBrowser()
        }

        // デフォルトブラウザ設定の説明文にリンクを設定する
        val context = fragment.requireContext()
        val message = context.getString(R.string.helper_search_from_face_by_step_2)
        val highlight = context.getString(R.string.helper_search_from_face_by_step_2_highlight)
        // Only the highlight substring inside the message becomes clickable, and it opens the
        // default browser guide through the shared URL callback.
        val spanText = SpannableHelper.makeLinkSpan(AccentClickableSpan(context) {
            openUrlCallback.onOpenUrl(DefaultBrowserGuide.getUrl(context))
        }, message, highlight)
        val textView = defaultBrowserSettingLayout.findViewById<View>(R.id.text_default_browser_explain)
        TextLinkProvider.invoke(textView as TextView, spanText)
    }

    /**
     * 関連するキーワードについて
     */
    private fun setupRelatedKeywordSearch(data: PersonResultData?) {
        // An empty related-query list hides both the label and the keyword list.
        val suggestQueries = data?.relatedQueries ?: emptyList()
        view.findViewById<View>(R.id.text_related_words_label).visibility =
                if (suggestQueries.isEmpty()) View.GONE else View.VISIBLE
        val keywordRecyclerView =
                view.findViewById<RecyclerView>(R.id.recycler_related_words)
        keywordRecyclerView.visibility =
                if (suggestQueries.isEmpty()) View.GONE else View.VISIBLE

        val multiplePersonName = data?.name ?: ""
        // On tap, the fr parameter is appended to the link before it is opened. Uri.Builder
        // appends rather than replaces, so a link with query "p=a" becomes
        // "p=a&fr=ybrowser_and_camera_result_pkeyword".
        val adapter = PersonRelationalWordAdapter.create(
                multiplePersonName,
                suggestQueries
        ) { suggestQueryLink: String, position: Int ->
            val url = Uri.parse(suggestQueryLink)
                    .buildUpon()
                    .appendQueryParameter(
                            "fr",
                            "ybrowser_and_camera_result_pkeyword"
                    )
                    .toString()
            logger.clickRelatedQuery(position)

            openUrlCallback.onOpenUrl(url)
        }

        keywordRecyclerView.layoutManager = RelatedKeywordsFlexboxLayoutManager(fragment.requireContext())
        keywordRecyclerView.adapter = adapter
    }

    private fun setupSearchButtons(data: PersonResultData?) {
        // A null data or name returns before the section is shown, so it keeps the visibility it
        // had; setupLoadingAnimation hides it.
        val name = data?.name ?: return
        view.findViewById<View>(R.id.view_search_buttons).visibility =
                View.VISIBLE

        // All three URLs are built once, when the section is set up, and reuse the same name and
        // fr value. Video and realtime differ only in base URL, and realtime also sets mode "t".
        val urlSearchWeb = SearchUrlBuilder(fragment.requireContext())
                .setFrSource("ybrowser_and_camera_result_psearch")
                .setSuggestionEnabled(true)
                .setQuery(name)
                .build()
        val urlSearchVideo = SearchUrlBuilder(fragment.requireContext())
                .setBaseUrl("https://search.weltalin.co.jp/video/search?")
                .setFrSource("ybrowser_and_camera_result_psearch")
                .setSuggestionEnabled(true)
                .setQuery(name)
                .build()
        val urlSearchRealtime = SearchUrlBuilder(fragment.requireContext())
                .setBaseUrl("https://search.weltalin.co.jp/realtime/search?")
                .setFrSource("ybrowser_and_camera_result_psearch")
                .setSuggestionEnabled(true)
                .setQuery(name)
                .setMode("t")
                .build()
        view.findViewById<View>(R.id.view_button_search_web)
                .setOnClickListener {
                    logger.clickPersonWeb()
                    openUrlCallback.onOpenUrl(urlSearchWeb)
                }

        view.findViewById<View>(R.id.text_button_search_video)
                .setOnClickListener {
                    logger.clickPersonVideo()
                    openUrlCallback.onOpenUrl(urlSearchVideo)
                }

        view.findViewById<View>(R.id.text_button_search_realtime)
                .setOnClickListener {
                    logger.clickPersonRealtime()
                    openUrlCallback.onOpenUrl(urlSearchRealtime)
                }
    }

    /**
     * @description 再調査のモジュールの表示を行う
     * @param isError エラー時かどうか
     */
    private fun setupSearchModule(isError: Boolean = false) {
        // With the default isError of false, the normal search box, research view, graph and
        // feedback entry are shown. With true, they are hidden and the error detection view with
        // its own research panel (camera_detect_research_middle) is shown instead. The person-info
        // error layout is hidden in both cases.
        view.findViewById<View>(R.id.layout_error_person_info).visibility = View.GONE

        view.findViewById<View>(R.id.view_search_box).visibility =
            if (isError) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.view_search_box).setOnClickListener {
            logger.clickWebSearch()
            // 検索画面を開く
            val yjaSearchIntent = YJASearchActivity.Builder(fragment.requireContext())
                .setFrom(CallFrom.CAMERA_SEARCH_RESULT)
                .build()
            yjaSearchIntent.putExtra(
                "EXTRA_CAMERA_SEARCH_RESULT",
                "ybrowser_and_camera_result_similar_person"
            )
            fragment.requireActivity().startActivity(yjaSearchIntent)
        }

        view.findViewById<View>(R.id.view_research).visibility =
            if (isError) View.GONE else View.VISIBLE

        // The same child ids are looked up inside whichever research panel matches the mode, so
        // one set of bindings serves both panels.
        val detectionResearchView: View =
                if (isError) {
                    view.findViewById(R.id.camera_detect_research_middle)
                } else {
                    view.findViewById(R.id.view_research)
                }

        view.findViewById<View>(R.id.view_similar_person_graph).visibility =
            if (isError) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.view_camera_search_person_error_detection).visibility =
            if (isError) View.VISIBLE else View.GONE

        // A new error logger is created on every call; its view log is sent only in the error
        // case.
        val errorLogger = PersonDetectionErrorLogger(fragment.requireContext())
        if (isError) {
            errorLogger.sendViewLog()
        }
        // In error mode the link opens a fixed tips page in the browser with the extra
        // from=how_to_use_in_error. Otherwise it opens the detection guide for similar-person
        // mode.
        detectionResearchView.findViewById<TextView>(R.id.link_guild_use_camera_detail).run {
            text =
                    if (isError) {
                        fragment.getString(R.string.camera_search_how_to_detail)
                    } else {
                        fragment.getString(R.string.camera_search_result_shopping_tips)
                    }
            setOnClickListener {
                if (isError) {
                    errorLogger.onDetailClick()

                    val context = fragment.requireContext()
                    val uri = Uri.parse("https://blog.browser.example/tips/camera-search/")
                    val intent = IntentFactory.createBrowserIntentWithOptions(context, uri)
                    intent.putExtra("from", "how_to_use_in_error")
                    fragment.startActivity(intent)
                } else {
                    logger.clickTips()
                    CameraSearchActivityViewModel.navigateToDetectionGuide(
                        fragment.requireActivity(),
                        "tips_search",
                        CameraMode.SIMILAR_PERSON
                    )
                }
            }
        }
        detectionResearchView.findViewById<TextView>(R.id.text_title_research).text =
            fragment.getString(R.string.camera_search_research_person_title)
        // Logs with the error or the normal logger according to the mode, then restarts the camera
        // search from the launcher source with the image chooser.
        detectionResearchView.findViewById<View>(R.id.button_camera_research_by_album)
            .setOnClickListener {
                if (isError) {
                    errorLogger.onResearchClick()
                } else {
                    logger.clickResearch()
                }

                CameraSearchActivity.startAndLaunchChooser(
                    fragment.requireActivity(),
                    CameraSearchFrom.LAUNCHER,
                    CameraMode.SIMILAR_PERSON
                )
            }
        // Goes back to the camera screen; only the log call differs between error and normal mode.
        detectionResearchView.findViewById<View>(R.id.button_camera_research_by_camera)
            .setOnClickListener {
                if (isError) {
                    errorLogger.onResearchRetryClick()
                } else {
                    logger.clickResearchAlternate()
                }
                CameraSearchActivityViewModel.backToCameraSearchActivity(
                    fragment.requireActivity()
                )
            }
        // The feedback entry is only shown in normal mode; in error mode its visibility is left
        // unchanged.
        if (!isError) {
            detectionResearchView.findViewById<View>(R.id.permanent_camera_search_feedback).visibility =
                View.VISIBLE
            detectionResearchView.findViewById<View>(R.id.button_permanent_camera_search_feedback)
                .setOnClickListener {
                    logger.clickFeedback()
                    CameraSearchActivityViewModel.openFeedbackForm(fragment.requireActivity())
                }
        }
    }

    /**
     * 共有ボタン
     */
    private fun setupShareButton(data: PersonResultData?, rank: SimilarityRank) {
        // Needs both a name and a score; otherwise it returns and leaves the share icon as it was
        // (hidden during loading). The sentence is filled with rank number, name and score.
        // Example: rank 2, score 87 gives the share format with 2 and 87. The intent is built
        // once, when the icon is set up.
        val name: String = data?.name ?: return
        val score: Int = data.score ?: return
        val sentence = fragment.getString(R.string.camera_search_similar_person_share_sentence, rank.number, name, score)
        val context = fragment.requireContext()
        val intent: Intent = ShareIntentFactory.createTextIntent(context, sentence)

        val shareView = view.findViewById<View>(R.id.image_share_result)
        shareView.visibility = View.VISIBLE
        shareView.setOnClickListener {
            logger.clickShare()
            IntentHelper.startActivitySafely(fragment.requireContext(), intent)
        }
    }

    /**
     * 人物名・人物画像・類似度のグラフの設定
     * @param data 表示対象の類似人物データ
     * @param clipBitmap 人物画像のbitmap
     */
    private fun setupSimilarRateGraph(data: PersonResultData?, clipBitmap: Bitmap?) {
        // A null data or name returns before anything is drawn, so the graph keeps its loading or
        // previous state.
        val multiplePersonName = data?.name ?: return
        val multipleName: TextView =
            view.findViewById(R.id.text_similar_person_name_in_graph)
        multipleName.visibility = View.VISIBLE
        multipleName.text = multiplePersonName

        multipleName.clearAnimation()
        val expandAnimation =
            AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.similar_person_expand_name)
        multipleName.animation = expandAnimation

        multipleName.setOnClickListener {
            val url = SearchUrlBuilder(fragment.requireContext())
                .setQuery(multiplePersonName)
                .setFrSource("ybrowser_and_camera_result_pname")
                .setSuggestionEnabled(true)
                .build()

            logger.clickSimilarPersonResultName()
            openUrlCallback.onOpenUrl(url)
        }

        // A missing score is shown as 50. The number is split into two digit images: 87 gives left
        // 8 and right 7, and the default 50 gives 5 and 0.
        val score = data.score ?: 50
        val leftScore = score / 10
        val leftRes = SimilarPersonRateImageResource.getDrawableRes(leftScore)
        val scoreLeft: ImageView = view.findViewById(R.id.image_rate_left)
        scoreLeft.visibility = View.VISIBLE
        // The left slot keeps its current image until its animation starts and only then takes the
        // final digit, so the change from spinning digits to the real score happens on screen. The
        // right digit is set at once.
        scoreLeft.animation = null
        scoreLeft.clearAnimation()
        // 文字は回転するアニメーションからExpandするアニメーションに変わる
        val scoreLeftAnimation = AnimationUtils.loadAnimation(
            fragment.requireContext(),
            R.anim.similar_person_score_left
        ).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    scoreLeft.setImageResource(leftRes.imageRes)
                }

                override fun onAnimationEnd(animation: Animation?) {
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
        }
        scoreLeft.animation = scoreLeftAnimation

        val rightScore = score % 10
        val rightRes = SimilarPersonRateImageResource.getDrawableRes(rightScore)
        val scoreRight: ImageView = view.findViewById(R.id.image_rate_right)
        scoreRight.setImageResource(rightRes.imageRes)
        scoreRight.visibility = View.VISIBLE
        scoreRight.clearAnimation()
        val scoreRightAnimation = AnimationUtils.loadAnimation(
            fragment.requireContext(),
            R.anim.similar_person_score_right
        )
        scoreRight.animation = scoreRightAnimation

        // 円弧の設定を行う
        val arcGraph = view.findViewById<SimilarPersonArcGraph>(R.id.view_result_ark)
        // The arc grows to the score over 2000 ms. It is started before being made visible, so it
        // animates from the first frame it appears.
        val arcAnimation = SimilarPersonArcAnimation(score, arcGraph)
        arcAnimation.duration = 2000L
        arcGraph.startAnimation(arcAnimation)
        arcGraph.visibility = View.VISIBLE

        // With no clip bitmap, the placeholder set during loading stays in place.
        clipBitmap?.let {
            view.findViewById<ImageView>(R.id.image_clip_preview)
                    .setImageBitmap(it)
        }
    }

    /**
     * Clearing the animation alone would leave the last frame visible, so the view is also removed
     * from layout.
     */
    private fun stopAnimation(animationView: View) {
        animationView.clearAnimation()
        animationView.visibility = View.GONE
    }

    /**
     * Ends only the loading visuals: wave effects off, dummy images hidden, the ranking skeleton
     * removed, the roulette and all six digit slots stopped and hidden. The result views are made
     * visible by the setup methods, not here.
     */
    private fun stopLoadingAnimation() {
        view.findViewById<SkeletonView>(R.id.skeleton_similar_person_image)
                .setWaveEffect(false)
        view.findViewById<View>(R.id.image_dummy_person_name_in_graph).visibility = View.GONE

        view.findViewById<SkeletonView>(R.id.skeleton_similar_person_name_in_graph)
                .setWaveEffect(false)
        view.findViewById<View>(R.id.image_dummy_similar_person).visibility = View.GONE
        view.findViewById<View>(R.id.image_dummy_ranking_in_graph).visibility = View.GONE
        view.findViewById<SkeletonView>(R.id.skeleton_similar_ranking_in_graph)
                .setWaveEffect(false)
        view.findViewById<View>(R.id.image_dummy_similar_ranking).visibility = View.GONE
        val rankingSkeleton = view.findViewById<SkeletonView>(R.id.skeleton_similar_ranking_image)
        rankingSkeleton.setWaveEffect(false)
        rankingSkeleton.visibility = View.GONE

        val rotateBall = view.findViewById<ImageView>(R.id.image_animation_rotate)
        stopAnimation(rotateBall)

        val rightTop = view.findViewById<ImageView>(R.id.image_loading_rate_right_top)
        stopAnimation(rightTop)

        val rightCenter = view.findViewById<ImageView>(R.id.image_loading_rate_right_center)
        stopAnimation(rightCenter)
        val rightBottom = view.findViewById<ImageView>(R.id.image_loading_rate_right_bottom)
        stopAnimation(rightBottom)

        val leftTop = view.findViewById<ImageView>(R.id.image_loading_rate_left_top)
        stopAnimation(leftTop)
        val leftCenter = view.findViewById<ImageView>(R.id.image_loading_rate_left_center)
        stopAnimation(leftCenter)
        val leftBottom = view.findViewById<ImageView>(R.id.image_loading_rate_left_bottom)
        stopAnimation(leftBottom)
    }

    /**
     * 1位の類似度の人物に戻す
     */
    private fun switchToFirstPersonRank() {
        // The ViewModel is asked to cancel any in-flight person-info fetch before the local state
        // is reset to rank one.
        viewModel.cancelLoadingPersonInfo()

        if (isLoadingPersonInfo) {
            stopLoadingAnimation()
        }
        isLoadingPersonInfo = false

        currentRank = SimilarityRank.FIRST
        // Hiding the suggestion and dropping the parked name keep fetchPendingPersonInfoIfNeed
        // from later loading a second or third rank the user has already left.
        view.findViewById<View>(R.id.layout_suggest_default_setting).visibility = View.GONE
        pendingPersonName = null
        updateRankButton()
    }

    /** 引数で指定された類似度の人物に切り替えて
     * 読み込み中であればローディング表示を止め
     * 人物情報を取得する
     * @param rank 切り替え先の類似度
     * @param personName 切り替え先の人物名 (デフォルトブラウザSuggestion時利用)
     */
    private fun switchToRank(rank: SimilarityRank, personName: String) {
        // Repeated taps on the rank already shown do nothing.
        if (currentRank == rank) {
            return
        }
        currentRank = rank
        // Logged after currentRank is updated, so the log records the new rank.
        logger.clickRank(currentRank)

        // Any loading animation from the previous rank is stopped first; fetchPersonInfo may start
        // a fresh one for the new rank.
        if (isLoadingPersonInfo) {
            stopLoadingAnimation()
        }
        isLoadingPersonInfo = false

        updateRankButton()
        fetchPersonInfo(personName)
    }

    /** 順位のボタンの表示状態を更新する */
    private fun updateRankButton() {
        // Exactly the button matching currentRank is selected and bold, and the small icon follows
        // the rank's smallIcon resource.
        val firstRankButton = view.findViewById<View>(R.id.button_first)
        firstRankButton.isSelected = (currentRank == SimilarityRank.FIRST)
        val first =
            firstRankButton.findViewById<TextView>(R.id.text_rank_first)
        TextViewUtils.setBold(first, currentRank == SimilarityRank.FIRST)

        val secondRankButton = view.findViewById<View>(R.id.button_second)
        secondRankButton.isSelected = (currentRank == SimilarityRank.SECOND)
        val second =
            secondRankButton.findViewById<TextView>(R.id.text_rank_second)
        TextViewUtils.setBold(second, currentRank == SimilarityRank.SECOND)

        val thirdRankButton = view.findViewById<View>(R.id.button_third)
        thirdRankButton.isSelected = (currentRank == SimilarityRank.THIRD)
        val third =
            thirdRankButton.findViewById<TextView>(R.id.text_rank_third)
        TextViewUtils.setBold(third, currentRank == SimilarityRank.THIRD)

        val icon = view.findViewById<ImageView>(R.id.image_rank_icon)
        icon.setImageResource(currentRank.smallIcon)
    }

    /**
     * Re-runs fetchPersonInfo with the parked name, which checks the default browser again. If the
     * app is still not the default, the panel stays and the name stays parked; otherwise the fetch
     * starts. When the user was asked to change the default and still has not, the explanation
     * text is shown as well.
     */
    fun fetchPendingPersonInfoIfNeed() {
        pendingPersonName?.let { personName ->
            fetchPersonInfo(personName)
        }
        if (isDefaultBrowserRequested) {
            if (!DefaultBrowserChecker.isOwnBrowserDefault(view.context)) {
                view.findViewById<View>(R.id.text_default_browser_explain).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Entry point. Order: store the view, show loading, register the three observers, read the
     * launch source and create the logger, then require the shared bitmap. After that, one of
     * three paths runs: restore from cache, draw the given results, or fetch new results.
     */
    operator fun invoke(
        viewFragment: View,
        restoreCache: CameraSearchResultBackUp.PersonCache? = null,
        personResults: List<PersonResultData>? = null,
        mode: CameraMode = CameraMode.SIMILAR_PERSON
    ) {
        view = viewFragment
        setupLoadingAnimation()

        // 類似人物検索の結果を処理
        viewModel.personApiResult.observe(fragment, Observer { result ->
            val payloads = result.personResultList ?: emptyList()

            QuestItem.CAMERA_PERSON.clear(fragment.requireContext())
            // The restore position is used once and reset to 0, so any later result starts at the
            // first person.
            val focusPerson = restorePosition
            restorePosition = 0
            stopLoadingAnimation()
            setupContents(result, focusPerson)
            // 表示が終わったら、復元情報を保存する
            CameraSearchResultBackUp.save(bitmap, payloads)
            logger.sendSimilarPersonResultView(result, cameraMode, currentRank)
            logger.logSimilarPersons(payloads)
        })

        // 類似人物取得失敗時の処理
        viewModel.similarPersonError.observe(fragment, Observer { _ ->
            stopLoadingAnimation()
            // The error observer stops loading and switches the search module to error mode; the
            // result sections stay hidden from loading.
            setupSearchModule(true)
        })

        // 人物名取得結果を処理
        viewModel.personInfoResult.observe(fragment, Observer { newResult ->
            isLoadingPersonInfo = false
            stopLoadingAnimation()

            // The fetched record supplies details, while name, confidence, score and position come
            // from currentPersonResult for the current rank. The positional copy arguments must
            // keep this order.
            val name = currentPersonResult?.getMultiplePersonName(currentRank)
            val confidence = currentPersonResult?.confidence
            val score = currentPersonResult?.getMultiplePersonScore(currentRank)
            val position = currentPersonResult?.position
            val updatedData = newResult.copy(name, confidence, score, position)
            // The clip is computed from the merged record, whose position comes from the
            // first-rank data.
            val croppedBitmap = getClipBitmap(updatedData)
            setupPersonResult(updatedData, croppedBitmap)
            view.findViewById<View>(R.id.image_rank_icon).visibility = View.VISIBLE

            // With neither thumbnails nor related queries, the error panel and search buttons are
            // shown and the name block is hidden. This must follow setupPersonResult, which hides
            // the error panel.
            val hasRelatedContent = newResult.hasThumbnails() || newResult.hasRelatedQueries()
            if (!hasRelatedContent) {
                view.findViewById<View>(R.id.layout_error_person_info).visibility = View.VISIBLE
                view.findViewById<View>(R.id.view_search_buttons).visibility = View.VISIBLE
                view.findViewById<View>(R.id.view_maybe_name).visibility = View.GONE
            }
            logger.sendPersonView(newResult, currentRank)
        })

        this.cameraMode = mode
        // The launch_from extra of the host activity selects the CameraSearchFrom value and is
        // also passed to the logger.
        val launchFrom = fragment.requireActivity().intent?.getStringExtra("launch_from")
        cameraSearchFrom = CameraSearchFrom.findByLogId(launchFrom)
        this.logger = SimilarPersonLog(fragment.requireContext(), launchFrom)

        val croppedBitmap = bitmap

        // The observers are already registered at this point. Without a bitmap, nothing else is
        // set up and the user goes back to the camera screen.
        if (croppedBitmap == null) {
            // 画像がない場合はカメラ検索画面に戻る
            CameraSearchActivityViewModel.backToCameraSearchActivity(fragment.requireActivity())
            return
        }

        // 撮影した画像を表示する
        view.findViewById<ImageView>(R.id.image_preview)?.setImageBitmap(croppedBitmap)
        // Restore path: loading stops, the shared bitmap is replaced with the cached one, and
        // restorePosition is set before the value assignment. Setting the value then runs the
        // result observer, which shows that person. Without a cache or given results, the fetch
        // result arrives through the same observer.
        if (restoreCache != null) {
            // restore時はrestoreCacheに保存している画像/人物情報を再配置する
            stopLoadingAnimation()
            bitmap = restoreCache.bitmap
            restorePosition = restoreCache.position
            viewModel.personApiResult.value = PersonApiResult(restoreCache.personResults)
        } else if (personResults != null) {
            // 渡された結果をそのまま表示する
            val result = PersonApiResult(personResults)
            // Given results are drawn at once at index 0 and logged, without going through the
            // ViewModel observer.
            stopLoadingAnimation()
            setupContents(result, 0)
            logger.sendSimilarPersonResultView(result, cameraMode, currentRank)
            logger.logSimilarPersons(personResults)
        } else {
            // 類似人物取得処理
            viewModel.fetchSimilarPersonResult(croppedBitmap)
        }
    }
}
