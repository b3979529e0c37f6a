/*
 * Shows the result screen for recognised washing marks. It reads mark IDs from the arguments,
 * builds one card per matching category into a main layout and an "others" layout, and draws a
 * full-image detection over a bitmap held in the companion object. When any mark needs it, it adds
 * a weather panel driven by the view model's LiveData. postFragmentByImage must set the companion
 * bitmap and the viewModel before the view is created, then hands the fragment to the activity
 * view model. Back navigation pops the back stack when it can and otherwise returns to the camera
 * search activity; user actions are logged through WashingMarkResultLog.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.weathers.TodayWeatherModule
import jp.co.weltalin.android.ybrowser.appwidget.weathers.TomorrowWeatherModule
import jp.co.weltalin.android.ybrowser.appwidget.weathers.WeatherDayModule
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.SearchBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivityViewModel
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSuggestionType
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSuggestionView
import jp.co.weltalin.android.ybrowser.search_by_camera.result.detection.CollapseDetectionLayout
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingMark
import jp.co.weltalin.android.ybrowser.search_by_camera.washing_mark.data.WashingResultType
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.util.AppDateUtils
import jp.co.weltalin.android.ybrowser.util.ClickableLinkSpan
import jp.co.weltalin.android.ybrowser.util.ViewUtils

import app.calendar.JapaneseDateFormatter
import app.camera.logging.WashingMarkResultLog

/**
 * The layout is passed to the Fragment constructor, so onViewCreated receives the already inflated
 * view and no onCreateView override is needed.
 */
class CameraSearchWashingMarkResultFragment : Fragment(R.layout.fragment_camera_search_washing_result) {
    /**
     * Set in onViewCreated to the companion bitmap that was used for the thumbnail and the full
     * detection.
     */
    private var baseBitmap: Bitmap? = null
    private lateinit var detectionLayout: CollapseDetectionLayout
    /**
     * Created at the start of onViewCreated; every click listener and makeTextLink call it, so
     * none of them may run before that point.
     */
    private lateinit var logger: WashingMarkResultLog

    /**
     * Assigned only by postFragmentByImage and kept out of the arguments bundle. A fragment
     * re-created by the system therefore has null here, and every viewModel?. call below does
     * nothing: checkboxes start unchecked and no weather is fetched.
     */
    var viewModel: WashingMarkConfirmViewModel? = null

    /**
     * One callback instance, enabled from construction, is reused across view re-creations; it is
     * added again in every onViewCreated.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            backToSearch()
        }
    }

    private fun setupBackPressedCallback() {
        // Binding to viewLifecycleOwner lets the dispatcher drop the callback when the view is
        // destroyed, so back presses are handled only while this view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onDestroyView() {
        // Removed before super so the callback cannot be called after the view is gone; remove()
        // is harmless when the lifecycle binding has already removed it.
        backPressedCallback.remove()
        super.onDestroyView()
    }

    /**
     * Does nothing when the fragment is detached or the activity is finishing. popBackStack is
     * only called when there is an entry and the state is not saved, because the fragment manager
     * throws IllegalStateException for that call after onSaveInstanceState; all other cases
     * restart the camera search screen instead.
     */
    private fun backToSearch() {
        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }
        val fragmentManager = activity.supportFragmentManager
        if (fragmentManager.backStackEntryCount > 0 && !fragmentManager.isStateSaved) {
            fragmentManager.popBackStack()
        } else {
            CameraSearchActivityViewModel.backToCameraSearchActivity(activity)
        }
    }

    private fun drawFullDetection() {
        // Reads the companion bitmap, not baseBitmap; with no bitmap nothing is drawn.
        val bitmap = bitmap ?: return
        val drawDetections = Runnable {
            // A single detection built from the whole bitmap by createForWashingMark, so the
            // entire image is shown as the detected area.
            detectionLayout.addDetections(listOf(Detection.CREATOR.createForWashingMark(bitmap)))
        }
        if (detectionLayout.imageDetection.height == 0) {
            // Sometimes the height is 0, wait until the height is changed.
            ViewUtils.runAfterLayout(detectionLayout.imageDetection, drawDetections)
        } else {
            drawDetections.run()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come first, because logResult and the listeners set below use the logger.
        logger = WashingMarkResultLog(requireContext())

        detectionLayout = view.findViewById(R.id.collapse_detection_layout)
        // The bitmap comes from the static companion property. If it is null, neither the
        // thumbnail nor the detection is set, and the rest of the screen still builds.
        bitmap?.let { bitmap ->
            detectionLayout.setThumbnail(bitmap)

            // Full bounds detection
            baseBitmap = bitmap
            drawFullDetection()
        }

        view.findViewById<View>(R.id.imv_navigation_icon_white).setOnClickListener {
            logger.clickBack()
            backToSearch()
        }
        view.findViewById<View>(R.id.imv_close_icon_white).setOnClickListener {
            logger.clickClose()
            requireActivity().finish()
        }

        // Registered before the empty-marks check, so even the early return below leaves back
        // presses routed to backToSearch.
        setupBackPressedCallback()

        // A missing argument gives an empty list, and IDs that findById cannot resolve are
        // dropped. For example, IDs [3, 999], where 999 has no mark, leave a one-element list in
        // the original order.
        val washingMarks = arguments?.getIntArray(WASHING_MARK_ID_LIST)?.map { WashingMark.findById(it) }?.filterNotNull().orEmpty()
        // With no marks there is nothing to render, so the screen navigates back and none of the
        // views below are set up.
        if (washingMarks.isEmpty()) {
            backToSearch()
            return
        }

        // Only the first mark decides the type, which then selects the main and other categories
        // and the search keyword for "check all marks".
        val type = washingMarks.first().category.type
        val resultType = WashingResultType.find(washingMarks)
        logger.logResult(resultType)
        // Runs on every view creation that reaches this point, not only the first.
        QuestItem.WASHMARK.clear(requireContext())

        view.findViewById<ImageView>(R.id.image_washing_result_status).setImageResource(resultType.imageResId)
        val mainLayout = view.findViewById<ViewGroup>(R.id.layout_washing_mark_main)
        val othersLayout = view.findViewById<ViewGroup>(R.id.layout_washing_mark_others)
        // The same marks are fed to both calls. Each layout shows only the categories returned for
        // it, and a layout that matches none is hidden by setupCategories.
        setupCategories(mainLayout, resultType, resultType.getMainCategories(type), washingMarks)
        setupCategories(othersLayout, resultType, resultType.getOtherCategories(type), washingMarks)
        setupButtonAction(view, type)
        setupWeatherModule(view, resultType, washingMarks, mainLayout, othersLayout)

        // The view count is incremented before setupSuggestIfNeed runs for the same suggestion
        // type.
        CameraSearchPreferences(requireContext()).incrementViewCount(CameraSuggestionType.WASHING_MARK)
        CameraSuggestionView.setupSuggestIfNeed(
            context = requireContext(),
            suggestionView = view.findViewById(R.id.shortcut_suggestion_container),
            type = CameraSuggestionType.WASHING_MARK,
            scrollView = view.findViewById(R.id.scrollview_layout)
        )
    }

    /**
     * Based on the category ID, the corresponding view is retrieved from the matching washing mark list.
     * Set the contents of each view.
     * Add the views to the corresponding layout.
     */
    private fun setupCategories(
        layout: ViewGroup,
        resultType: WashingResultType,
        categories: List<WashingMark.Category>,
        washingMarks: List<WashingMark>
    ) {
        // Tracks whether any card was added, so the whole container can be hidden when none was.
        var isAdded = false
        for (category in categories) {
            // Categories are visited in the order given, and only the first mark of each category
            // is used, so duplicate marks in one category produce a single card.
            val mark = washingMarks.firstOrNull { it.category == category } ?: continue
            // Inflated with a null parent, so layout_* attributes on the card's root are ignored;
            // addView then applies the container's default layout params.
            val view = layoutInflater.inflate(mark.category.layoutId, null)
            view.findViewById<TextView>(R.id.text_washing_category_title).setText(mark.categoryFullTitleId)
            view.findViewById<ImageView>(R.id.image_washing_category).setImageResource(mark.iconResId)

            view.findViewById<TextView>(R.id.text_washing_category_explain).also { v ->
                val originText = getString(mark.messageId)
                // Without highlight words the message is set as plain text. Otherwise clickable
                // spans are added, and LinkMovementMethod is required for those spans to receive
                // taps.
                val wordList = WashingMarkHighLightWord.getList(requireContext(), originText)
                if (wordList.isEmpty()) {
                    v.text = originText
                } else {
                    v.setText(makeTextLink(originText, wordList), TextView.BufferType.SPANNABLE)
                    v.movementMethod = LinkMovementMethod.getInstance()
                }
            }
            // The nullable lookups are needed because not every category layout contains these
            // optional views; missing ones are simply skipped.
            view.findViewById<View?>(R.id.text_washing_iron_additional)?.let {
                it.visibility = when (category) {
                    WashingMark.Category.IRON_NEW,
                    WashingMark.Category.IRON_OLD -> View.VISIBLE
                    else -> View.GONE
                }
            }

            // Shown only for WET and DRY_OLD. The click listener is attached even when the view is
            // hidden.
            view.findViewById<View?>(R.id.text_search_cleaning_store)?.let {
                it.visibility = when (category) {
                    WashingMark.Category.WET,
                    WashingMark.Category.DRY_OLD -> View.VISIBLE
                    else -> View.GONE
                }
                it.setOnClickListener {
                    logger.clickYmap()
                    openBrowserUrl(URL_YMAP_CLEANING_STORE)
                }
            }
            view.findViewById<View?>(R.id.text_washing_soap_ranking)?.let {
                it.setOnClickListener {
                    logger.clickYshopping()
                    openBrowserUrl(URL_YSHOPPING_SOAP_RANKING)
                }
            }
            // Wash categories carry an extra section that is visible only when the result type
            // reports canWash().
            if (category.isWashCategory()) {
                view.findViewById<View>(R.id.layout_extra_info).let { layoutInfo ->
                    layoutInfo.visibility = if (resultType.canWash()) View.VISIBLE else View.GONE
                }
                view.findViewById<View?>(R.id.image_guide)?.setOnClickListener {
                    WashingMarkCategoryNoteDialog().show(
                        requireActivity().supportFragmentManager,
                        WashingMarkGuideDialog.TAG
                    )
                }
                // The initial appearance is applied before the listener is attached. The isChecked
                // assignment inside setTextAppearance therefore does not write back to the view
                // model or log a click.
                view.findViewById<CheckBox?>(R.id.checkbox_neutral_detergent)?.let { cb ->
                    val note = view.findViewById<View?>(R.id.text_neutral_detergent_note)?.also {
                        // The note shows the view model's stored value, so a re-created view
                        // restores the earlier choice as long as the same viewModel is still set.
                        it.visibility = if (viewModel?.checkNeutralDetergent?.value == true) View.VISIBLE else View.GONE
                    }
                    setTextAppearance(cb, viewModel?.checkNeutralDetergent?.value == true)
                    cb.setOnCheckedChangeListener { _, isChecked ->
                        viewModel?.checkNeutralDetergent?.value = isChecked
                        note?.visibility = if (isChecked) View.VISIBLE else View.GONE
                        setTextAppearance(cb, isChecked)
                        if (isChecked) {
                            logger.clickNeutral()
                        }
                    }
                }

                // Same pattern as the neutral-detergent checkbox: restore the state from the view
                // model, then attach a listener that writes back, toggles the note and logs only
                // when the box is checked.
                view.findViewById<CheckBox?>(R.id.checkbox_laundry_net)?.let { cb ->
                    val note = view.findViewById<View?>(R.id.text_laundry_net_note)?.also {
                        it.visibility = if (viewModel?.checkLaundryNet?.value == true) View.VISIBLE else View.GONE
                    }
                    setTextAppearance(cb, viewModel?.checkLaundryNet?.value == true)
                    cb.setOnCheckedChangeListener { _, isChecked ->
                        viewModel?.checkLaundryNet?.value = isChecked
                        note?.visibility = if (isChecked) View.VISIBLE else View.GONE
                        setTextAppearance(cb, isChecked)
                        if (isChecked) {
                            logger.clickNet()
                        }
                    }
                }
            }
            layout.addView(view)
            isAdded = true
        }
        // Hides the whole main or others container when none of its categories matched a mark.
        if (!isAdded) {
            layout.visibility = View.GONE
        }
    }

    /**
     * Set when the weather setting screen is opened from the settings icon, which uses startScreen
     * rather than a result launcher; onResume then checks it to refetch.
     */
    private var isLaunchWeatherSetting: Boolean = false

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment reaches STARTED. Weather is refetched only on RESULT_OK, so a cancelled
     * location selection keeps the current panel state.
     */
    private val locationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                return@registerForActivityResult
            }
            viewModel?.fetchWeather(WidgetPreferences(requireContext()))
        }

    /**
     * Display the weather forecast for:
     * - Hand washing (and machine washing)
     * - NG
     */
    private fun setupWeatherModule(
        view: View,
        resultType: WashingResultType,
        washingMarks: List<WashingMark>,
        mainLayout: ViewGroup,
        othersLayout: ViewGroup
    ) {
        // The panel is added if at least one mark's category reports needWeatherModule; otherwise
        // nothing is inflated, fetched or observed.
        val onlyWashMark = washingMarks.any { it.category.needWeatherModule() }
        if (!onlyWashMark) {
            return
        }
        val context = requireContext()
        val weatherModule = LayoutInflater.from(context)
            .inflate(R.layout.item_washing_weather_module, null)

        // MACHINE and HAND_WASHING place the panel under the main categories and NG places it
        // under the others. Any other result type does not attach it.
        when (resultType) {
            WashingResultType.MACHINE,
            WashingResultType.HAND_WASHING -> {
                /* Add weather module to Main category layout */
                mainLayout.addView(weatherModule)
            }
            WashingResultType.NG -> {
                /* Add weather module to Other categories layout */
                othersLayout.addView(weatherModule)
            }
            else -> {}
        }
        val preferences = WidgetPreferences(context)
        // The fetch starts before the observers below are attached. LiveData hands an observer its
        // current value as soon as it is attached, so a state set before then is still shown.
        viewModel?.fetchWeather(preferences)

        // Starts in the "select location" form of the error view, which stays until LOADING,
        // SUCCESS or ERROR arrives.
        showError(view, isInit = true)
        viewModel?.weatherState?.observe(viewLifecycleOwner) {
            // A null state is ignored and leaves the current panel unchanged.
            when (it ?: return@observe) {
                WashingMarkState.LOADING -> showLoading(view)
                WashingMarkState.SUCCESS -> {
                    // Each SUCCESS or ERROR delivery is logged, including re-deliveries to an
                    // observer attached again after the view is re-created.
                    logger.logWeatherEvent(hasWeatherInfo = true)
                    showSuccess(view)
                }
                WashingMarkState.ERROR -> {
                    logger.logWeatherEvent(hasWeatherInfo = false)
                    showError(view, isInit = false)
                }
                else -> {}
            }
        }

        viewModel?.updatedWeather?.observe(viewLifecycleOwner) {
            // The area name is read from preferences when the update arrives, not from the update
            // value itself.
            view.findViewById<TextView>(R.id.text_weather_area).text = getString(R.string.washing_result_search_weather_area, preferences.weatherAreaName)
            setupWeatherView(view, WeatherType.TODAY)
            setupWeatherView(view, WeatherType.TOMORROW)

            // The listener is set again on every update; it replaces the previous one, so only one
            // stays in effect.
            view.findViewById<ImageView>(R.id.image_setting_weather).setOnClickListener {
                isLaunchWeatherSetting = true
                logger.clickWeatherSetting()
                SettingNavigationActivity.startScreen(context, SettingNavigationActivity.SettingScreen.WEATHER_SETTING)
            }
        }
        viewModel?.weatherIndexItem?.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.text_telop_detail).text = it.telopDetail

            view.findViewById<View>(R.id.text_weather_link).setOnClickListener {
                logger.clickWeatherDetail()
                // Falls back to the fixed weather URL when the preferences hold no weather data or
                // no URL.
                val detailUrl = preferences.weatherData?.urlInfo ?: URL_YAHOO_WEATHER
                openBrowserUrl(detailUrl)
            }

            // Five icons stand for steps of 20: icon i is full when the value is at least (i+1)*20
            // and half when it is within 10 below that, otherwise grey. For example, 55 gives
            // full, full, half (55 ≥ 50), grey, grey. A null value leaves the icons unchanged.
            it.value?.toFloat()?.let { v ->
                val ratingItems = arrayOf(
                    view.findViewById<ImageView>(R.id.rating_bar_weather_1),
                    view.findViewById<ImageView>(R.id.rating_bar_weather_2),
                    view.findViewById<ImageView>(R.id.rating_bar_weather_3),
                    view.findViewById<ImageView>(R.id.rating_bar_weather_4),
                    view.findViewById<ImageView>(R.id.rating_bar_weather_5)
                )

                ratingItems.forEachIndexed { i, d ->
                    val level = (i + 1) * 20
                    val res = when {
                        v >= level -> R.drawable.ic_laundry
                        v >= level - 10 -> R.drawable.ic_laundry_h
                        else -> R.drawable.ic_laundry_g
                    }
                    d.setImageResource(res)
                }
            }
        }
    }

    /**
     * Links open only when the host is CameraSearchActivity; in any other host the call is
     * silently ignored.
     */
    fun openBrowserUrl(url: String) {
        val activity = activity
        if (activity is CameraSearchActivity) {
            activity.onClickWashingMarkContent(url)
        }
    }

    private fun showLoading(view: View) {
        // INVISIBLE rather than GONE keeps the error image's space, so the panel does not shift
        // while the skeleton is shown.
        view.findViewById<View>(R.id.image_weather_error).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.layout_not_set_location).visibility = View.GONE
        view.findViewById<View>(R.id.layout_success).visibility = View.GONE
        view.findViewById<View>(R.id.skeleton_weather_in_graph).visibility = View.VISIBLE
    }

    /**
     * Leaves the error image as it is; setupWeatherView hides it when the forecast is drawn.
     */
    private fun showSuccess(view: View) {
        view.findViewById<View>(R.id.layout_not_set_location).visibility = View.GONE
        view.findViewById<View>(R.id.layout_success).visibility = View.VISIBLE
        view.findViewById<View>(R.id.skeleton_weather_in_graph).visibility = View.GONE
    }

    /**
     * isInit separates the initial "location not set" prompt (location image, prompt message,
     * visible select button) from a failed fetch (error image, error message, button made
     * INVISIBLE so the layout keeps its size).
     */
    private fun showError(view: View, isInit: Boolean) {
        view.findViewById<ImageView>(R.id.image_weather_error).also {
            it.visibility = View.VISIBLE
            it.setImageResource(
                if (isInit) R.drawable.img_washing_weather_location else R.drawable.img_washing_weather_error
            )
        }
        view.findViewById<View>(R.id.layout_not_set_location).visibility = View.VISIBLE
        view.findViewById<View>(R.id.layout_success).visibility = View.GONE
        view.findViewById<View>(R.id.skeleton_weather_in_graph).visibility = View.GONE

        view.findViewById<TextView>(R.id.text_weather_error).setText(
            if (isInit) R.string.washing_result_search_weather_message else R.string.washing_result_search_weather_error
        )

        view.findViewById<View>(R.id.button_select_location).also {
            it.visibility = if (isInit) View.VISIBLE else View.INVISIBLE
            it.setOnClickListener {
                // The result is delivered to locationLauncher, which refetches on RESULT_OK.
                SettingNavigationActivity.startScreenForResult(
                    requireActivity(),
                    SettingNavigationActivity.SettingScreen.WEATHER_SETTING,
                    locationLauncher
                )
            }
        }
    }

    private fun setupButtonAction(view: View, type: WashingMark.Type) {
        view.findViewById<View>(R.id.button_check_all_mark).setOnClickListener {
            logger.clickCheckAllMarks()
            // Searches with the keyword of the type taken from the first mark.
            showBottomSheetDialog(getString(type.keywordResId))
        }
        view.findViewById<View>(R.id.button_open_chiebukuro).setOnClickListener {
            logger.clickYchiebukuro()
            openBrowserUrl(URL_YAHOO_CHIEBUKURO)
        }

        // Washing
        view.findViewById<TextView>(R.id.text_title_research).setText(getString(R.string.camera_search_research_washing_title))
        view.findViewById<View>(R.id.button_camera_research_by_album).setOnClickListener {
            logger.clickResearchByImage()
            // Re-searching from the album restarts CameraSearchActivity with the chooser, passing
            // LAUNCHER as the source and WASHING_MARK as the mode.
            CameraSearchActivity.startAndLaunchChooser(requireActivity(), CameraSearchFrom.LAUNCHER, CameraMode.WASHING_MARK)
        }
        view.findViewById<TextView>(R.id.text_search_by_album).setText(getString(R.string.title_search_by_image))
        view.findViewById<View>(R.id.button_camera_research_by_camera).setOnClickListener {
            logger.clickResearchByCamera()
            // Re-searching with the camera and the research icon below both return to the camera
            // search activity, the same target backToSearch uses when it cannot pop.
            CameraSearchActivityViewModel.backToCameraSearchActivity(requireActivity())
        }
        view.findViewById<TextView>(R.id.button_camera_research_by_image_tmp).setText(getString(R.string.washing_result_research_camera))

        // The shared result layout hides its camera-guide link on this screen and shows the
        // permanent feedback entry.
        view.findViewById<View>(R.id.link_guild_use_camera_detail).visibility = View.GONE
        view.findViewById<View>(R.id.permanent_camera_search_feedback).visibility = View.VISIBLE
        view.findViewById<View>(R.id.button_permanent_camera_search_feedback).setOnClickListener {
            logger.clickFeedback()
            CameraSearchActivityViewModel.openFeedbackForm(requireActivity())
        }

        view.findViewById<View>(R.id.image_research).setOnClickListener {
            logger.clickResearchIcon()
            CameraSearchActivityViewModel.backToCameraSearchActivity(requireActivity())
        }
    }

    private fun showBottomSheetDialog(item: String) {
        // Uses parentFragmentManager, while the guide note dialog in setupCategories uses the
        // activity's fragment manager.
        SearchBottomSheetDialogFragment.showWithRelatedQueries(
            parentFragmentManager,
            item,
            SearchBottomSheetDialogFragment.From.CAMERA_SEARCH_RESULT
        )
    }

    /**
     * Each word is linked only at its first case-sensitive occurrence. Words not found are neither
     * linked nor logged as shown. The visible text is displayWord, but a tap searches for
     * searchWord.
     */
    private fun makeTextLink(originText: String, wordList: List<WashingMarkHighLightWord>): Spannable {
        val context = requireContext()
        val spannable: Spannable = SpannableStringBuilder(originText)
        wordList.forEach { word ->
            val displayWord = getString(word.displayWordId)
            val searchWord = getString(word.searchWordId)
            val index = originText.indexOf(displayWord, ignoreCase = false)
            if (index != -1) {
                logger.logWebSearchShow(displayWord)
                // For example, a displayWord found at index 12 with length 4 gets a span covering
                // 12 to 16; the exclusive flags keep text inserted at either edge out of the span.
                spannable.setSpan(
                    ClickableLinkSpan(context) {
                        logger.logWebSearchClick(displayWord)
                        showBottomSheetDialog(searchWord)
                    },
                    index,
                    index + displayWord.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE

                )
            }
        }
        return spannable
    }

    /**
     * Also sets the checked state; CompoundButton skips its listener when the value is unchanged,
     * so calling this inside the change listener does not loop.
     */
    private fun setTextAppearance(checkBox: CheckBox, isSelected: Boolean) {
        checkBox.isChecked = isSelected
        checkBox.setTypeface(if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        checkBox.setTextColor(requireContext().getColor(if (isSelected) R.color.accent_text_n else R.color.disabled_text_n))
    }

    /**
     * Pairs the container ID for a day inside the weather panel with the module that supplies that
     * day's title, icon and forecast data.
     */
    enum class WeatherType(val layoutId: Int) {
        TODAY(R.id.layout_weather_today),
        TOMORROW(R.id.layout_weather_tomorrow);

        fun createWeatherWidgetOnDay(context: Context): WeatherDayModule {
            return when (this) {
                TODAY -> TodayWeatherModule(context)
                TOMORROW -> TomorrowWeatherModule(context)
            }
        }
    }

    /**
     * Returns quietly when the panel, and so the day container, is not in this view. The error
     * image is hidden here so that a drawn forecast never sits under an error icon.
     */
    fun setupWeatherView(view: View, type: WeatherType) {
        val weatherBGStrategy = view.findViewById<View>(type.layoutId) ?: return
        view.findViewById<View>(R.id.image_weather_error).visibility =
            View.INVISIBLE
        val weatherWidget = type.createWeatherWidgetOnDay(view.context)
        weatherBGStrategy.findViewById<TextView>(R.id.text_weather_date)
            .setText(weatherWidget.titleResource)

        // With no forecast for the day, only the title is set and the other fields keep their
        // earlier content.
        weatherWidget.weatherDate?.let { weatherDate ->
            weatherBGStrategy.findViewById<ImageView>(R.id.image_weather_date)
                .setImageResource(weatherWidget.getIconResource(weatherDate.weatherCode))
            weatherBGStrategy.findViewById<TextView>(R.id.text_rainy_percent_date)
                .setText(weatherDate.rainyPercent)
            weatherBGStrategy.findViewById<TextView>(R.id.text_weather_max_temp_date)
                .setText(weatherDate.maxTemperature)
            weatherBGStrategy.findViewById<TextView>(R.id.text_weather_min_temp_date)
                .setText(weatherDate.minTemperature)

            val textDate = weatherBGStrategy.findViewById<TextView>(R.id.text_weather_date_detail)
            // A date that fails to parse or format is swallowed, leaving the text as it was; the
            // blank check below then decides whether the date line is shown.
            runCatching {
                val date = AppDateUtils.parseDate(weatherDate.date).time
                val monthAndDate = JapaneseDateFormatter().formatMonthDayWithWeekday(date)
                textDate.setText(monthAndDate)
            }
            // Not show Weather Day if text empty
            val visibility = when (textDate.text.isNotBlank()) {
                true -> View.VISIBLE
                else -> View.GONE
            }
            textDate.visibility = visibility
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches only once after returning from the settings screen opened by the icon; the
        // flag is cleared so later resumes do not fetch again.
        if (!isLaunchWeatherSetting) {
            return
        }
        isLaunchWeatherSetting = false
        viewModel?.fetchWeather(WidgetPreferences(requireContext()))
    }

    companion object {
        private const val URL_YAHOO_WEATHER = "https://weather.weltalin.co.jp/weather/"
        private const val URL_YAHOO_CHIEBUKURO = "https://chiebukuro.weltalin.co.jp/category/2079495804/question/list?flg=1"
        private const val WASHING_MARK_ID_LIST = "washing_mark_id_list"

        /**
         * Static, so it is shared by every instance and kept across fragment re-creation;
         * postFragmentByImage overwrites it for each new result.
         */
        var bitmap: Bitmap? = null
        var mimeType: String? = null

        private const val URL_YMAP_CLEANING_STORE = "https://map.yahoo.co.jp/search?q=%E3%82%AF%E3%83%AA%E3%83%BC%E3%83%8B%E3%83%B3%E3%82%B0%E5%BA%97&current=on&fr=ybrowser_lmsearch_poi"
        private const val URL_YSHOPPING_SOAP_RANKING = "https://shopping.weltalin.co.jp/categoryranking/3957/list"

        /**
         * Only the IDs go into the arguments, as an IntArray in list order, so the marks can be
         * rebuilt after re-creation with WashingMark.findById.
         */
        fun create(washingMarks: List<WashingMark>) =
            CameraSearchWashingMarkResultFragment().apply {
                arguments = bundleOf(WASHING_MARK_ID_LIST to washingMarks.map { it.id }.toIntArray())
            }

        /**
         * Image Search result
         */
        fun postFragmentByImage(
            viewModel: WashingMarkConfirmViewModel,
            washingMarks: List<WashingMark>,
            activity: FragmentActivity?,
            bitmap: Bitmap?,
            mimeType: String?
        ) {
            // Without an activity there is no activity-scoped view model, so nothing is stored and
            // nothing is posted.
            if (activity == null) {
                return
            }
            // The static fields are written before the fragment exists, so onViewCreated can read
            // them whenever the fragment is shown.
            this.bitmap = bitmap
            this.mimeType = mimeType
            val fragment = create(washingMarks)
            fragment.viewModel = viewModel
            // postValue lets this be called off the main thread; the value is delivered to
            // baseFragment observers on the main thread, and only the latest value posted before
            // delivery is seen.
            ViewModelProvider(activity).get(CameraSearchActivityViewModel::class.java).baseFragment.postValue(fragment)
        }
    }
}
