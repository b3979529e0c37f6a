/*
 * Runs one Robolectric case for each string returned by bindings, and the case is named after that
 * string. The text before any colon names a class in app.binding. A plain entry calls that class's
 * static inflate(LayoutInflater, ViewGroup, boolean). A "Class:layout" entry inflates the named
 * R.layout field and passes the root view to the static bind(View). Both methods are found by
 * reflection and invoked with a null receiver, so they must be static.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import jp.co.weltalin.android.ybrowser.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric

/**
 * Inflates each binding's layout once and binds it: a layout that lacks a view its binding
 * requires, or holds one of another type, fails here. "Class:layout" names the layout of a binding
 * that has no inflate of its own and is bound to a layout that its callers inflate.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
class BindingLayoutsTest(private val spec: String) {

    @Test
    fun inflatesAndBinds() {
        // Inflating from a set-up AppCompatActivity resolves theme attributes in each layout
        // against that activity's theme.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val inflater = LayoutInflater.from(activity)
        // Without a colon, substringBefore returns the whole string. For example,
        // "BatteryStatusBinding:dialog_battery_info" loads app.binding.BatteryStatusBinding and
        // then inflates R.layout.dialog_battery_info. A missing class throws
        // ClassNotFoundException, which fails the case.
        val binding = Class.forName("app.binding." + spec.substringBefore(':'))
        val bound = if (':' in spec) {
            // The R.layout fields are static ints, hence getInt(null). A misspelled layout name
            // throws NoSuchFieldException.
            val layout = R.layout::class.java.getField(spec.substringAfter(':')).getInt(null)
            // The layout is inflated with no parent and is not attached. Any error thrown inside
            // bind comes back wrapped in an InvocationTargetException.
            binding.getMethod("bind", View::class.java).invoke(null, inflater.inflate(layout, null, false))
        } else {
            // Boolean::class.java is the primitive boolean type, which matches the inflate
            // signature. The boxed Boolean would not be found.
            binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
                .invoke(null, inflater, null, false)
        }
        // The non-null check adds little. A layout that does not match its binding already fails
        // by throwing from inflate or bind.
        assertNotNull(bound)
    }

    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun bindings() = listOf(
            "ActivityYbrowserBinding",
            "AddDefaultSettingDialogBinding",
            "AddressBarSettingsBinding:address_bar_settings",
            "AdjustTextSizeFragmentBinding",
            "AllowCollectDataDialogBinding",
            "BatteryLayoutBinding:battery_layout",
            "BatteryStatusBinding:dialog_battery_info",
            "BaumActivityBinding",
            "BaumCustomItemBinding",
            "BaumLayoutBinding:baum_layout",
            "BaumQuestBinding",
            "BaumRingFragmentBinding",
            "BaumRingSettingBinding",
            "BaumSmallBinding",
            "BookmarkFolderBinding",
            "BookmarkSelectShortcutTypeBinding",
            "BookmarkSettingBinding",
            "BurstWordsBinding",
            "FragmentBuzzTweetBinding",
            "BuzzTweetBinding:buzz_tweet",
            "CameraLaunchErrorDialogBinding",
            "CameraSearch2Binding:camera_search2",
            "CameraSearchBinding:fragment_trimming_camera",
            "CameraSearchOcrBinding",
            "CameraSearchResultCarBinding",
            "CameraSearchSuggestBinding",
            "CameraSearchTryBinding",
            "CarFuelHelpPopupBinding",
            "CarGradeItemBinding",
            "CarImageBinding",
            "CarSimilarBinding:car_similar",
            "CarSimilarItemBinding",
            "CarSpecificationsBinding:car_specifications",
            "CarviewBinding:carview",
            "ContextMenuImageItemBinding",
            "CustomTabsBinding",
            "CustomizeSettingBinding",
            "DarkModeSettingBinding",
            "DefaultSettingCampaignDialogBinding",
            "DeviceCheckerBinding",
            "DeviceTrafficBinding:device_traffic",
            "FindInPageBinding:find_in_page",
            "FortuneNotificationSettingBinding",
            "HeaderSearchBoxBinding:header_search_box",
            "HomeSettingBinding",
            "HotBinding",
            "ImageSearchSampleItemBinding",
            "LayoutBlankPageIconsBinding:layout_blank_page_icons",
            "LayoutBlankPageOmniboxBinding:layout_blank_page_omnibox",
            "LayoutBlankPageSecurityBinding:layout_blank_page_security",
            "LoginPopupAnnouncementBinding",
            "LongTapMenuBinding:layout_bookmark_long_tap_dialog",
            "MemoryInfoBinding:memory_info",
            "ModelChangeItemBinding:model_change_item",
            "ModifiedBookmarkDialogBinding",
            "NavigationQuestBinding",
            "NewTabSettingBinding",
            "NoticeBannerBinding:notice_banner",
            "OcrResultBinding:ocr_result",
            "QueryItemBinding:query_item",
            "QuestBookmarkBinding",
            "QuestCameraBinding",
            "QuestClearBinding",
            "QuestMessageBinding:quest_message",
            "QuestPinTabBinding",
            "QuestReadingNewsBinding",
            "QuestScreenMemoBinding",
            "QuestSimilarPersonBinding",
            "QuestSpeedDialRearrangeBinding",
            "QuestSpotSearchBinding",
            "QuestWashingMarkFragmentBinding",
            "QuestWidgetFragmentBinding",
            "QuickToolSettingsBinding",
            "QuickToolSettingsBinding2:activity_settings_quick_tool",
            "ReadLaterFragmentBinding",
            "ReadLaterLongTapDialogBinding",
            "RelatedQueriesBinding:related_queries",
            "RelationalWordsBinding:relational_words",
            "RingWeatherSettingsBinding:fragment_setting_baum",
            "SearchBottomSheetBinding",
            "SearchByImageSuggestionDialogBinding",
            "SearchSectionBinding:search_section",
            "SearchTrimmingBinding:fragment_trimming_screenshot",
            "SecurityReportBinding:security_report",
            "SelveRexSettingBinding",
            "SettingNavigationBinding",
            "SettingSearchBinding",
            "FragmentSettingSearchBinding",
            "SettingsActivityBinding",
            "SettingsDetailBinding",
            "SpeedDialBinding",
            "TemperatureDetailBinding:temperature_detail",
            "ToolbarBinding:toolbar",
            "ToolbarIconsBinding:toolbar_icons",
            "TranslateSettingBinding",
            "TranslateSiteBinding:translate_site",
            "UpdateInfoDialogBinding"
        )
    }
}
