/*
 * Defines the help topics, each with a numeric index, a title string resource and a factory for
 * its content fragment. fromIndex maps an index back to its topic.
 */
package jp.co.weltalin.android.ybrowser.setting.helper

import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.quest.detail_fragment.QuestListFragment

enum class HelperCategory(
    val index: Int,
    // タイトル文字列リソースのR値
    val title: Int,
    // 本文ビューのフラグメントを遅延的に作るファクトリ関数
    private val fragmentSupplier: () -> Fragment
) {
    HOW_TO_USE_YBROWSER(
        0, R.string.helper_how_to_use_ybrowser,
        fragmentSupplier = { HelperHowToUseYBrowserFragment() }
    ),
    CONVENIENT_FEATURE(
        1, R.string.helper_convenient_feature,
        fragmentSupplier = { HelperConvenientFeatureFragment() }
    ),
    HOW_TO_USE_BLUE_RING(
        2, R.string.helper_setting_how_to_use_blue_ring,
        fragmentSupplier = { HelperHowToUseBlueRingFragment() }
    ),
    HOW_TO_USE_CAMERA_SEARCH(
        3, R.string.helper_setting_how_to_use_camera_search,
        fragmentSupplier = { HelperHowToUseCameraSearchFragment() }
    ),
    WIDGET_INSTALLATION(
        4, R.string.helper_widget_installation,
        fragmentSupplier = { HelperWidgetInstallationFragment() }
    ),
    DEVICE_LONG_WEARING(
        5, R.string.helper_device_long_wearing,
        fragmentSupplier = { HelperDeviceLongWearingFragment() }
    ),
    QUEST_LIST(
        6, R.string.helper_quest,
        fragmentSupplier = { QuestListFragment() }
    );

    /**
     * Calls the supplier each time, so every call returns a new fragment instead of a shared one.
     */
    fun makeFragment(): Fragment {
        return fragmentSupplier()
    }

    companion object {
        /**
         * Scans entries in declaration order and returns the first whose index matches. An index
         * outside 0 to 6, such as 7 or -1, gives null.
         */
        fun fromIndex(index: Int): HelperCategory? = values().find { it.index == index }
    }
}
