/*
 * Shows the text recognition result for one still image: the image with tappable text rectangles,
 * an editable box holding the recognized or selected text, and a list of keyword chips that dial,
 * mail, open or search. The image and its MIME type sit in companion-object statics, which
 * postFragmentByImage sets before the fragment is published and which onViewCreated reads to fetch
 * a result or to restore one from the backup. The view model's ocrResult and ocrError live data
 * drive the screen: a result fills the list, the text box and the previews, and an error opens a
 * dialog whose dismissal returns through onDismiss to backToSearch. The small preview and the
 * full-screen preview pass their selected detections to each other when the full-screen view opens
 * and closes.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ActionMode
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.commonbrowser.util.ClipboardUtils
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search.YJASearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivityViewModel
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorFragment
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorType
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchResultBackUp
import jp.co.weltalin.android.ybrowser.search_by_camera.RelatedKeywordsFlexboxLayoutManager
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.Bucket
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.AsagiEntity
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.AsagiType
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.OcrResult
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSuggestionType
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSuggestionView
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.VassistInstallDialogLogger
import jp.co.weltalin.android.ybrowser.util.KeyboardUtils
import jp.co.weltalin.android.ybrowser.util.ReadAloudUtils
import jp.co.weltalin.android.ybrowser.util.ShareIntentFactory
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import jp.co.weltalin.android.ybrowser.util.BitmapResizer
import app.binding.CameraSearchOcrBinding
import kotlin.math.abs

/**
 * Implements OnDismissListener because showOcrError hands this fragment to the error dialog, so
 * dismissing that dialog ends in backToSearch.
 */
class CameraSearchOcrFragment : Fragment(), DialogInterface.OnDismissListener {

    companion object {
        /**
         * Argument key; when true, onViewCreated takes the result from CameraSearchResultBackUp
         * instead of fetching it.
         */
        const val USE_RESTORE_DATA = "use_restore_data"
        /**
         * Argument key whose value onViewCreated passes to the view model through
         * setSampleImageFilename.
         */
        const val SAMPLE_IMAGE_FILENAME = "sample_image_filename"

        private const val IMAGE_URL_KEY = "image_url"
        private const val REFERER_URL = "referer_url"
        private const val BUCKET_KEY = "bucket"

        /**
         * Shared by every instance of the class. It holds the image from postFragmentByImage until
         * onViewCreated, feeds the previews and backups, is overwritten by the restore cache, and
         * is set to null by backToSearch when it leaves the screen.
         */
        private var bitmap: Bitmap? = null
        /**
         * Set only through setMimeType and passed with the image to fetchOcrSearchResult.
         */
        private var mimeType: String? = null

        /**
         * Packs the arguments that onViewCreated reads back. Null strings are stored as null, the
         * bucket is stored in its lowerCase form, and "can_back" is a literal key that must match
         * the read in onViewCreated.
         */
        fun create(
            bucket: Bucket? = null,
            imageUrl: String? = null,
            refererUrl: String? = null,
            canBackCamera: Boolean = true,
            useRestoreData: Boolean = false,
            sampleImageFilename: String? = null
        ): CameraSearchOcrFragment {
            return CameraSearchOcrFragment().apply {
                arguments = Bundle().apply {
                    putString(IMAGE_URL_KEY, imageUrl)
                    putString(REFERER_URL, refererUrl)
                    putBoolean("can_back", canBackCamera)
                    putString(BUCKET_KEY, bucket?.lowerCase())
                    putBoolean(USE_RESTORE_DATA, useRestoreData)
                    putString(SAMPLE_IMAGE_FILENAME, sampleImageFilename)
                }
            }
        }

        /**
         * Every argument is left empty except useRestoreData, so the new fragment shows the last
         * backed-up result and takes its image from that cache.
         */
        fun createByRestoreData(): CameraSearchOcrFragment {
            return create(
                bucket = null,
                imageUrl = null,
                refererUrl = null,
                canBackCamera = true,
                useRestoreData = true,
                sampleImageFilename = null
            )
        }

        fun setBitmap(other: Bitmap?) {
            bitmap = other
        }

        fun getBitmap(): Bitmap? {
            return bitmap
        }

        fun setMimeType(other: String?) {
            mimeType = other
        }

        fun getMimeType(): String? {
            return mimeType
        }

        /**
         * Does nothing when the activity or bitmap is null. The statics are set before the
         * fragment is published, because the new fragment's onViewCreated reads them.
         */
        fun postFragmentByImage(
            activity: FragmentActivity?,
            bitmap: Bitmap?,
            mimeType: String?,
            canBack: Boolean = true,
            bucket: Bucket,
            fileName: String? = null
        ) {
            if (activity == null || bitmap == null) {
                return
            }

            // Stores the result of BitmapResizer.scaleAndRotate rather than the given bitmap, so
            // the fetch and both previews use that result.
            setBitmap(BitmapResizer.scaleAndRotate(bitmap))
            // 画像のMIMETYPEを保存する
            setMimeType(mimeType)

            val fragment = create(
                bucket,
                null,
                null,
                canBackCamera = canBack,
                useRestoreData = false,
                fileName
            )
            // Uses the activity-scoped view model, so the new fragment goes to whoever observes
            // baseFragment rather than being attached here.
            ViewModelProvider(activity)
                .get(CameraSearchActivityViewModel::class.java)
                .baseFragment.value = fragment
        }
    }

    /**
     * Assigned in onCreateView, so any use before that throws.
     */
    private lateinit var binding: CameraSearchOcrBinding

    /**
     * Created on first use and scoped to this fragment; it owns ocrResult and ocrError and sends
     * the click logs.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(CameraSearchOcrFragmentViewModel::class.java)
    }

    /**
     * Holds the sorted keyword entities given to the adapter; it is cleared and refilled for each
     * non-empty result.
     */
    private val items = ArrayList<AsagiEntity>()
    private val adapter = AsagiFlexboxListAdapter()
    private lateinit var preview: OcrPreviewLayout
    private lateinit var expansionPreview: ExpansionOcrPreviewLayout
    /**
     * The floating menu started from the overlay tap; hideKeyboard and losing focus on the text
     * box both finish it.
     */
    private var actionMode: ActionMode? = null
    /**
     * Chooses whether backToSearch returns to the camera or finishes the activity.
     */
    private var canBackCamera: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(parent: View, savedInstanceState: Bundle?) {
        super.onViewCreated(parent, savedInstanceState)

        // Both the layout manager and the adapter are skipped when the list view is missing from
        // the layout.
        parent.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            layoutManager = RelatedKeywordsFlexboxLayoutManager(requireContext())
        }?.adapter = adapter

        setupToolbar(parent)
        // Each call also makes its view focusable in touch mode and requests focus, so the text
        // box, set up last, makes the final focus request.
        setupBackKey(parent)
        setupBackKey(binding.layoutSelectTextArea)
        setupBackKey(binding.edtSelectText)

        // Falls back to true when there are no arguments.
        canBackCamera = arguments?.getBoolean("can_back") ?: true

        // Puts the overlay over the text box until the first tap.
        attachOcrEditTextAction()

        val bg_overlay_white: View = parent.findViewById(R.id.bg_overlay_white)
        preview = parent.findViewById(R.id.preview_ocr_thumbnail)
        expansionPreview = parent.findViewById(R.id.expansion_ocr_preview_image)
        setupLoading()

        val from = activity?.intent?.getStringExtra("launch_from")
        viewModel.setFrom(from)
        viewModel.setSampleImageFilename(arguments?.getString(SAMPLE_IMAGE_FILENAME))

        // The white overlay takes every touch (it returns true) and gives the coordinates to the
        // preview, which decides which texts are hit.
        bg_overlay_white.setOnTouchListener { _, motionEvent ->
            preview.showSelectedTexts(motionEvent.x, motionEvent.y)
            true
        }

        // The down position, kept so the up event can tell a tap from a drag.
        var performLongClickCheckX = 0f
        var performLongClickCheckY = 0f

        val touchSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop
        // A tap hides the keyboard; a drag does not. With touchSlop 16, down at (100,200) and up
        // at (110,205) give diffs 10 and 5, so the keyboard hides; up at (130,200) gives 30 and
        // does not. Returning false leaves the event to the view itself.
        binding.ocrResult.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    performLongClickCheckX = event.x
                    performLongClickCheckY = event.y
                }
                MotionEvent.ACTION_UP -> {
                    val diffX = abs(performLongClickCheckX - event.x)
                    val diffY = abs(performLongClickCheckY - event.y)
                    if (diffX < touchSlop && diffY < touchSlop) {
                        hideKeyboard()
                    }
                }
            }
            return@setOnTouchListener false
        }

        // Null values are ignored. Loading is hidden before the content fills in, and the
        // read-aloud, select and fullscreen controls only become usable here, once a result
        // exists.
        viewModel.ocrResult.observe(viewLifecycleOwner) { ocr ->
            val it = ocr ?: return@observe
            hideLoading()
            setAsagiItems(it)
            setOcrText(it)
            showSelectedGuide()
            drawOcrResult(it, preview)
            binding.textReadAloud.isEnabled = true
            setExpansionClickEvent(parent, it, preview, expansionPreview)
            binding.ocrBtnSelect.visibility = View.VISIBLE
            binding.ocrBtnFullscreen.visibility = View.VISIBLE
            // Records the OCR suggestion as closed and then lets CameraSuggestionView decide
            // whether to set one up next to the result.
            val recorder = CameraSearchPreferences(requireContext())
            recorder.recordSuggestionClosed(CameraSuggestionType.OCR)
            CameraSuggestionView.setupSuggestIfNeed(requireContext(), parent.findViewById(R.id.shortcut_suggestion_container), CameraSuggestionType.OCR, parent.findViewById(R.id.ocr_result))
        }

        // Wired once here; the buttons act on whatever result the previews hold at the time of the
        // tap.
        setSelectButtonClickListener(preview, expansionPreview)
        binding.imgBackExpansion.setOnClickListener {
            closeExpansionPreview()
        }
        // Stays disabled until the result observer enables it.
        binding.textReadAloud.isEnabled = false

        // Reads the whole text box, not just the selection; empty text falls through to the toast
        // in readAloud.
        binding.textReadAloud.setOnClickListener {
            viewModel.sendReadAloudClickLog()
            binding.edtSelectText.text?.let { editText ->
                readAloud(editText.toString())
            }
        }

        // Null values are ignored; a non-null error stops the loading waves and opens the error
        // dialog.
        viewModel.ocrError.observe(viewLifecycleOwner) { error ->
            val it = error ?: return@observe
            showOcrError(it)
        }

        // A click acts only when the host is CameraSearchActivity and the entity has text. Phone
        // and email go straight to the activity; other types first save the image and result, so
        // the createByRestoreData path can show them again. The click log is sent only in this
        // acting branch.
        adapter.setOnItemClickListener(object : AsagiFlexboxListAdapter.OnItemClickListener {
            override fun onItemClickListener(entity: AsagiEntity?, position: Int) {
                val activity = requireActivity()
                hideKeyboard()
                if (activity is CameraSearchActivity && entity?.text != null) {
                    // Built for every type but used only in the default branch.
                    val url = entity.makeUrl("ybrowser_and_camera_result_ocr_keyword")
                    when (entity.asagiType) {
                        AsagiType.PHONE_NUMBER -> activity.onClickDialNumber(entity.text)
                        AsagiType.EMAIL -> activity.onClickAsagiEmail(entity.text)
                        else -> {
                            // バックアップを保存する
                            CameraSearchResultBackUp.save(
                                getBitmap(),
                                viewModel.ocrResult.value
                            )
                            activity.onClickAsagiUrl(url)
                        }
                    }
                    viewModel.sendKeywordClickLog(position)
                }
            }

            // Requires the context to be CameraSearchActivity and the text to be non-blank; blank
            // text counts as none. Unlike a click, the backup is saved for every type.
            override fun onItemLongClickListener(entity: AsagiEntity?, position: Int) {
                val activity = context as? CameraSearchActivity ?: return
                val dest = entity?.text?.ifBlank { null } ?: return
                hideKeyboard()
                // バックアップを保存する
                CameraSearchResultBackUp.save(
                    getBitmap(),
                    viewModel.ocrResult.value
                )
                when (entity.asagiType) {
                    AsagiType.PHONE_NUMBER -> activity.onLongClickDialNumber(dest)
                    AsagiType.EMAIL -> activity.onLongClickAsagiEmail(dest)
                    AsagiType.URL -> activity.onLongClickAsagiUrl(entity)
                    else -> activity.onLongClickAsagiText(entity)
                }
            }
        })

        // Opens the search screen with an extra that names this result screen as the caller.
        val searchBox = parent.findViewById<View>(R.id.layout_search_box)
        searchBox.setOnClickListener {
            hideKeyboard()
            viewModel.sendWebSearchClickLog()
            val intent = YJASearchActivity.Builder(parent.context)
                .setFrom(CallFrom.CAMERA_SEARCH_RESULT)
                .build()
            intent.putExtra(
                "EXTRA_CAMERA_SEARCH_RESULT",
                "ybrowser_and_camera_result_ocr"
            )
            this.startActivity(intent)
        }

        // Returns to the camera screen in the SIMILAR_PERSON mode.
        parent.findViewById<View>(R.id.btn_try_person_search)
            .setOnClickListener {
                viewModel.senPrPersonClickLog()
                CameraSearchActivityViewModel.backToCameraSearchActivity(requireActivity(), CameraMode.SIMILAR_PERSON)
            }
        // Puts the OCR wording on the shared re-search section.
        val searchResearch: TextView = parent.findViewById(R.id.text_title_research)
        searchResearch.text = getString(R.string.camera_search_research_ocr_title)
        val searchResearchTmp: TextView = parent.findViewById(R.id.button_camera_research_by_image_tmp)
        searchResearchTmp.text = getString(R.string.title_search_by_camera_ocr)
        // Returns to the camera screen in its default mode.
        parent.findViewById<View>(R.id.button_camera_research_by_camera)
            .setOnClickListener {
                CameraSearchActivityViewModel.backToCameraSearchActivity(requireActivity())
                viewModel.sendCameraResearchButtonClickLog()
            }
        val searchByAlbumText: TextView = parent.findViewById(R.id.text_search_by_album)
        searchByAlbumText.text = getString(R.string.title_search_by_image_ocr)
        // Restarts the camera activity from the launcher entry point with the image chooser in OCR
        // mode.
        parent.findViewById<View>(R.id.button_camera_research_by_album)
            .setOnClickListener {
                CameraSearchActivity.startAndLaunchChooser(requireActivity(), CameraSearchFrom.LAUNCHER, CameraMode.OCR)
                viewModel.sendImageResearchButtonClickLog()
            }

        // Hides the detail link and shows the feedback button for this screen.
        val useDetailLink = parent.findViewById<View>(R.id.link_guild_use_camera_detail)
        useDetailLink.visibility = View.GONE
        parent.findViewById<View>(R.id.permanent_camera_search_feedback).visibility = View.VISIBLE
        parent.findViewById<View>(R.id.button_permanent_camera_search_feedback)
            .setOnClickListener {
                viewModel.sendFeedbackClickLog()
                CameraSearchActivityViewModel.openFeedbackForm(requireActivity())
            }

        // The screen log is sent each time the view is created.
        ScreenLogger.builder().screenName(ScreenName.SEARCH_CAMERA_OCR).context(requireContext()).send()
        // When restoring, a cache hit sets the static image and puts the result straight into
        // ocrResult, which runs the observer above. A miss reports OCR_NO_ITEM_ERROR through the
        // error observer. Otherwise the result is fetched with the statics.
        val useRestoreData = arguments?.getBoolean(USE_RESTORE_DATA, false) ?: false
        if (useRestoreData) {
            val cache = CameraSearchResultBackUp.pickOcrCache()
            if (cache != null) {
                bitmap = cache.bitmap
                viewModel.ocrResult.value = cache.result
            } else {
                viewModel.ocrError.value = CameraSearchErrorType.OCR_NO_ITEM_ERROR
            }
        } else {
            viewModel.fetchOcrSearchResult(bitmap, mimeType)
        }
    }

    /**
     * Does nothing without recognition data. The callback runs on each selection change: it
     * rebuilds the text box from the selected rectangles and updates the full-screen icon only
     * while that view is visible.
     */
    private fun drawOcrResult(result: OcrResult, layout: OcrPreviewLayout) {
        val data = result.ocr?.result ?: return
        layout.setResult(getBitmap(), data.rects) { selectedIndex ->
            hideKeyboard()
            binding.edtSelectText.setText(createSelectedString(selectedIndex, data.texts))
            if (binding.expansionOcrPreview.isVisible) {
                setReleaseOrSelectIcon(binding.ocrBtnSelectExpansion, layout.isAllSelected)
            }
            setReleaseOrSelectIcon(binding.ocrBtnSelect, layout.isAllSelected)
            // Selecting everything is not logged here, since the select-all button logs it itself.
            if (!layout.isAllSelected) {
                viewModel.sendSelectedTextClickLog()
            }
        }
    }

    /**
     * Joins texts in the order of the indices, with no separator, and skips indices out of range.
     * For example, texts ["ab","cd","ef"] with indices [2,0,5] give "efab".
     */
    private fun createSelectedString(selectedIndex: ArrayList<Int>, texts: ArrayList<String>): String {
        return StringBuilder().apply {
            selectedIndex.forEach { index ->
                texts.getOrNull(index)?.let { append(it) }
            }
        }.toString()
    }

    /**
     * The waves run until hideLoading or showOcrError turns them off.
     */
    private fun setupLoading() {
        val keywordsSkeleton = binding.layoutOcrKeywords.skeletonView
        keywordsSkeleton.setWaveEffect(true)

        val contentSkeleton = binding.skeletonOcrSelectedText
        contentSkeleton.setWaveEffect(true)
    }

    /**
     * Hides both skeletons and shows the result area, the keyword container and the selected-text
     * header.
     */
    private fun hideLoading() {
        val skeleton = binding.layoutOcrKeywords.skeletonView
        skeleton.setWaveEffect(false)
        skeleton.visibility = View.GONE

        val loadingText = binding.skeletonOcrSelectedText
        loadingText.setWaveEffect(false)
        loadingText.visibility = View.GONE

        binding.edtOcrResult.visibility = View.VISIBLE
        binding.layoutOcrKeywords.layoutOcrKeywordsContain.visibility = View.VISIBLE
        binding.layoutOcrSelectedHeader.visibility = View.VISIBLE
    }

    /**
     * Stops if the activity is gone or finishing. It pops the back stack when there is an entry
     * and the state is not saved, since popping after a save throws. Otherwise it logs, clears the
     * static image and leaves to the camera or finishes, depending on canBackCamera.
     */
    private fun backToSearch() {
        hideKeyboard()
        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }
        val supportFragmentManager = activity.supportFragmentManager
        if (supportFragmentManager.backStackEntryCount != 0 && !supportFragmentManager.isStateSaved) {
            supportFragmentManager.popBackStack()
        } else {
            viewModel.sendBackClickLog()
            setBitmap(null)
            if (canBackCamera) {
                CameraSearchActivityViewModel.backToCameraSearchActivity(requireActivity())
            } else {
                activity.finish()
            }
        }
    }

    /**
     * Skips quietly when the view or guide is missing; otherwise it makes the guide visible with
     * the fade-out animation attached.
     */
    private fun showSelectedGuide() {
        val view = view ?: return
        val guide = view.findViewById<TextView>(R.id.ocr_selection_guide_text) ?: return
        val anim = AnimationUtils.loadAnimation(context, R.anim.ocr_tap_guide_fadeout)
        guide.apply {
            visibility = View.VISIBLE
            animation = anim
        }
    }

    /**
     * Stops the waves but leaves the skeletons visible behind the dialog. Without an activity no
     * dialog is shown.
     */
    private fun showOcrError(error: CameraSearchErrorType) {
        binding.layoutOcrKeywords.skeletonView.setWaveEffect(false)
        binding.skeletonOcrSelectedText.setWaveEffect(false)
        activity?.supportFragmentManager?.let { fm ->
            CameraSearchErrorFragment.newInstance(error).show(fm, this)
        }
    }

    /**
     * A null or empty list hides the whole keyword section and leaves items as it was. Otherwise
     * nulls are dropped and the entries are sorted by ascending type priority. sortBy is stable,
     * so priorities 3,1,3 become 1,3,3 with the two 3s kept in their order.
     */
    private fun setAsagiItems(result: OcrResult) {
        val entityList = result.asagi?.entityList
        if (entityList.isNullOrEmpty()) {
            binding.layoutOcrKeywords.root.visibility = View.GONE
            return
        }
        items.clear()
        items.addAll(entityList.filterNotNull())
        items.sortBy { it.asagiType.priority }

        adapter.setItems(items)
    }

    /**
     * Blank text hides the selected-text section. Otherwise it shows the box, attaches the watcher
     * and focus listener, and then sets the text.
     */
    private fun setOcrText(result: OcrResult) {
        val text = result.ocr?.result?.textString()
        if (text.isNullOrBlank()) {
            binding.layoutOcrSelected.visibility = View.GONE
            return
        }
        binding.edtSelectText.visibility = View.VISIBLE
        binding.edtSelectText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // After any edit, the parent may take focus before its children.
                binding.layoutParent.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // NOP
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // NOP
            }
        })

        // Mirrors the box's focus as the selected state of the result frame; on losing focus it
        // finishes the menu, and runCatching absorbs any exception from finish.
        binding.edtSelectText.setOnFocusChangeListener { _, hasFocus ->
            binding.edtOcrResult.isSelected = hasFocus
            if (!hasFocus) {
                runCatching { actionMode?.finish() }
            }
        }
        // Set after the watcher is attached, so this first text also triggers afterTextChanged.
        binding.edtSelectText.setText(text)
    }

    /**
     * Needs recognition data, and replaces the fullscreen button's click handler each time a
     * result arrives.
     */
    private fun setExpansionClickEvent(
        view: View,
        result: OcrResult,
        layout: OcrPreviewLayout,
        expansionLayout: ExpansionOcrPreviewLayout
    ) {
        val ocrData = result.ocr?.result ?: return
        binding.ocrBtnFullscreen.setOnClickListener {
            hideKeyboard()
            viewModel.sendExpandClickLog()
            val selectIcon = binding.ocrBtnSelectExpansion
            binding.expansionOcrPreview.let {
                it.visibility = View.VISIBLE
                // Deferred to the next layout pass so the expansion view, just made visible, is set
                // up after layout. It takes the small preview's detections, so the same rectangles
                // stay selected.
                it.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removed first, so the setup runs once for each opening.
                        it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        expansionLayout.setResultExpansion(getBitmap(), ocrData.rects, layout.detections) { checked ->
                            setReleaseOrSelectIcon(selectIcon, checked)
                        }
                        // Brings the icon in line with the full-screen selection right after
                        // setup.
                        setReleaseOrSelectIcon(selectIcon, expansionLayout.isAllSelected)
                    }
                })
            }
        }
    }

    /**
     * Copies the full-screen detections back into the small preview, so a selection made in full
     * screen carries over, and updates its icon before hiding the view.
     */
    private fun closeExpansionPreview() {
        val detectionList = expansionPreview.detections
        preview.setPreviewSelected(detectionList)
        setReleaseOrSelectIcon(binding.ocrBtnSelect, preview.isAllSelected)
        binding.expansionOcrPreview.visibility = View.GONE
    }

    /**
     * Each button selects or releases all rectangles in its own preview, then logs and updates
     * only its own icon.
     */
    private fun setSelectButtonClickListener(layout: OcrPreviewLayout, expansionLayout: ExpansionOcrPreviewLayout) {
        binding.ocrBtnSelect.setOnClickListener {
            layout.selectAllTextRect { selected ->
                hideKeyboard()
                viewModel.sendSelectAllClickLog(selected)
                setReleaseOrSelectIcon(binding.ocrBtnSelect, selected)
            }
        }
        binding.ocrBtnSelectExpansion.setOnClickListener {
            expansionLayout.selectAllTextRect { selected ->
                hideKeyboard()
                viewModel.sendSelectAllClickLog(selected)
                setReleaseOrSelectIcon(binding.ocrBtnSelectExpansion, selected)
            }
        }
    }

    /**
     * True shows ic_text_release and false shows ic_text_select.
     */
    private fun setReleaseOrSelectIcon(imageView: ImageView, selected: Boolean) {
        imageView.setImageDrawable(
            when (selected) {
                true -> ContextCompat.getDrawable(imageView.context, R.drawable.ic_text_release)
                false -> ContextCompat.getDrawable(imageView.context, R.drawable.ic_text_select)
            }
        )
    }

    /**
     * When the host is not an AppCompatActivity, this skips the toolbar and all four icon
     * listeners. The black and white icon versions share the same handlers.
     */
    private fun setupToolbar(view: View) {
        val act = (activity as? AppCompatActivity) ?: return
        act.setSupportActionBar(view.findViewById<Toolbar>(R.id.toolbar))
        view.findViewById<View>(R.id.imv_navigation_icon_black)
            .setOnClickListener { backToSearch() }
        view.findViewById<View>(R.id.imv_navigation_icon_white)
            .setOnClickListener { backToSearch() }
        view.findViewById<View>(R.id.imv_close_icon_black)
            .setOnClickListener { closeSearchResult() }
        view.findViewById<View>(R.id.imv_close_icon_white)
            .setOnClickListener { closeSearchResult() }
    }

    /**
     * Finishes the activity outright; unlike backToSearch, it does not pop the back stack or clear
     * the static image.
     */
    private fun closeSearchResult() {
        hideKeyboard()
        viewModel.onPause()
        viewModel.sendCloseClickLog()
        activity?.finish()
    }

    /**
     * Only a back-key release is handled and consumed. The order is: first close the keyboard,
     * then collapse the full-screen image, then leave the screen.
     */
    private fun setupBackKey(view: View) {
        view.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                // 選択テキストを編集中だった場合: キーボードを閉じる
                if (binding.edtSelectText.hasFocus()) {
                    hideKeyboard()
                } else if (binding.expansionOcrPreview.isVisible) {
                    // 展開画像が表示されている場合: 展開画像を畳む
                    closeExpansionPreview()
                } else {
                    backToSearch()
                }
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        // Lets the view hold focus in touch mode, so key events reach the listener.
        view.isFocusableInTouchMode = true
        view.requestFocus()
    }

    /**
     * Assigns binding before onViewCreated, which depends on it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CameraSearchOcrBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Runs when the error dialog is dismissed, so an error always ends by leaving the screen.
     */
    override fun onDismiss(p0: DialogInterface?) {
        backToSearch()
    }

    /**
     * The overlay blocks the text box until its first tap. That tap removes the overlay and its
     * listener for good, focuses the box, and for non-empty text starts the floating menu and
     * selects everything. customSelectionActionModeCallback gives the same menu to selections made
     * by long press.
     */
    private fun attachOcrEditTextAction() {
        binding.edtSelectText.setOnClickListener { viewModel.sendTextBoxClickLog() }
        binding.edtSelectText.customSelectionActionModeCallback = actionbarCallback
        binding.viewOverlay.visibility = View.VISIBLE
        binding.viewOverlay.setOnClickListener {
            binding.viewOverlay.visibility = View.GONE
            binding.viewOverlay.setOnClickListener(null)
            binding.edtSelectText.requestFocus()
            binding.edtSelectText.takeIf { it.text?.isNotEmpty() == true }?.also {
                actionMode = it.startActionMode(actionbarCallback, ActionMode.TYPE_FLOATING)
                it.selectAll()
            }
        }
    }

    /**
     * Does nothing unless the text box has focus. It then clears focus, hides the keyboard, ends
     * the menu and moves focus to the select area, which also has the back-key listener.
     */
    private fun hideKeyboard() {
        if (!binding.edtSelectText.hasFocus()) return
        binding.edtSelectText.apply {
            clearFocus()
            KeyboardUtils.hideKeyboard(requireContext(), this)
        }
        actionMode?.finish()
        binding.layoutSelectTextArea.requestFocus()
    }

    /**
     * Each prepare clears the system items and inflates this menu. Copy, share and read aloud
     * return true and close the keyboard; search and select-all return false and keep it open.
     */
    private val actionbarCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(p0: ActionMode?, p1: Menu?): Boolean {
            viewModel.sendActionMenuShowEvent()
            return true
        }

        override fun onPrepareActionMode(p0: ActionMode?, p1: Menu?): Boolean {
            p1?.clear()
            p0?.menuInflater?.inflate(R.menu.menu_ocr_edit_text, p1)
            return true
        }

        override fun onActionItemClicked(p0: ActionMode?, p1: MenuItem?): Boolean {
            return when (p1?.itemId) {
                R.id.action_copy -> {
                    copyOcrTextToClipboard()
                    hideKeyboard()
                    true
                }
                R.id.action_share -> {
                    shareOcrSelectedText()
                    hideKeyboard()
                    true
                }
                R.id.action_read_aloud -> {
                    readAloudSelectedText()
                    hideKeyboard()
                    true
                }
                R.id.action_search -> {
                    searchOcrSelectedText()
                    false
                }
                R.id.action_select_all -> {
                    selectAllOcrText()
                    false
                }
                else -> false
            }
        }

        override fun onDestroyActionMode(p0: ActionMode?) {
            // NOP
        }
    }

    /**
     * Copies only the current selection, so an empty selection copies an empty string.
     */
    private fun copyOcrTextToClipboard() {
        ClipboardUtils.copyText(requireContext(), getOcrSelectedText())
        showSnackBar(R.string.msg_ocr_result_copied_to_clipboard)
        viewModel.sendCopyActionMenuClickEvent()
    }

    /**
     * A failure to start the share activity is absorbed; the log is sent either way.
     */
    private fun shareOcrSelectedText() {
        runCatching {
            startActivity(ShareIntentFactory.createShareIntent(requireContext(), getOcrSelectedText()))
        }
        viewModel.sendShareActionMenuClickEvent()
    }

    /**
     * Saves the image and result before handing the selection to a host that implements
     * OcrClickListener; any other host only gets the log.
     */
    private fun searchOcrSelectedText() {
        // バックアップを保存する
        CameraSearchResultBackUp.save(getBitmap(), viewModel.ocrResult.value)
        val callback = activity as? OcrClickListener
        callback?.onClickOcrSearchAction(getOcrSelectedText())
        viewModel.sendSearchActionMenuClickEvent()
    }

    private fun selectAllOcrText() {
        binding.edtSelectText.selectAll()
        viewModel.sendSelectAllActionMenuClickEvent()
    }

    private fun showSnackBar(@StringRes messageId: Int) {
        SnackbarUtils.showViewSnackbar(view, messageId)
    }

    /**
     * With text "hello world" and selection 6 to 11 this returns "world". A bare cursor gives an
     * empty string, and runCatching turns an out-of-range index into "".
     */
    private fun getOcrSelectedText(): String {
        val start = minOf(binding.edtSelectText.selectionStart, binding.edtSelectText.selectionEnd)
        val end = maxOf(binding.edtSelectText.selectionStart, binding.edtSelectText.selectionEnd)
        return runCatching {
            // A backward selection is ordered first, so it yields the same text as a forward one.
            // Example: start 5, end 2 gives the text between 2 and 5.
            binding.edtSelectText.text.toString().substring(start, end)
        }.getOrNull() ?: ""
    }

    /**
     * Reads the selection only, so an empty selection shows the toast.
     */
    private fun readAloudSelectedText() {
        readAloud(getOcrSelectedText())
        viewModel.sendReadAloudActionMenuClickEvent()
    }

    private fun readAloud(text: String) {
        // Empty text, including an empty selection, shows a toast instead of reading
        // aloud.
        if (text.isEmpty()) {
            Toast.makeText(requireContext(), R.string.msg_read_aloud_empty, Toast.LENGTH_SHORT).show()
        } else {
            // Tags the request with OCR_RESULT as its source.
            ReadAloudUtils.readAloud(requireActivity(), text, VassistInstallDialogLogger.From.OCR_RESULT)
        }
    }
}
