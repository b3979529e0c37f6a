/*
 * Logs tutorial setting toggles, clicks, views and widget choices. Setting toggles send events
 * with a "1" or "0" setting value. The next-button click is sent in whichever section the caller
 * passes. logTutorialViews sends a single view log with one section per tutorial type, and each
 * section holds only the next link. The widget methods send events about the chosen widget type.
 * logPlacedWidget also combines that choice with the widget kind already present.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.tutorial.SearchIntroPageManager.WidgetPlaceType
import jp.co.weltalin.android.ybrowser.tutorial.TutorialFragment
import jp.co.weltalin.android.ybrowser.util.AppWidgetChecker

internal class TutorialLogger(private val context: Context) : UltLogSender(context) {
    companion object {}

    fun logCollectDataSetting(isOn: Boolean) {
        sendEventLog(
            UltConst.EVENT_KEY_TUTORIAL_COLLECT_DATA.value,
            hashMapOf(UltConst.EVENT_PARAM_SETTING.value to if (isOn) "1" else "0"))
    }

    // 初回起動後の流れでのタップ時はsecを送る。
    fun logInitialTutorialNext(uc: UltConst?) {
        // With a null section, no click log is sent.
        uc ?: return
        sendClickLog(uc, UltConst.SLK_INITIAL_TUTORIAL_NEXT, "0")
    }

    fun logNotifyGrantSetting(isOn: Boolean) {
        sendEventLog(
            UltConst.EVENT_KEY_TUTORIAL_NOTIFY_GRANT.value,
            hashMapOf(UltConst.EVENT_PARAM_SETTING.value to if (isOn) "1" else "0"))
    }

    fun logTutorialViews(typeList: List<TutorialFragment.Type>) {
        // One builder is created per list entry, in list order, so duplicate types yield duplicate
        // sections. An empty list passes no sections.
        val secLinks = ArrayList<SecLinkBuilder>().apply {
            for (tutorialType in typeList) {
                add(SecLinkBuilder(tutorialType.sec.value).apply {
                    addLinks(SlkPos(UltConst.SLK_INITIAL_TUTORIAL_NEXT.value, "0"))
                })
            }
        }
        val additional = createPageParams().apply {
            // uiid is added on top of the default page params, for this view only.
            put("uiid", "default")
        }
        sendViewLog(additional, *secLinks.toTypedArray())
    }

    fun logWidgetType(placeType: WidgetPlaceType) {
        // Exactly one flag is "1" when placeType is SEARCH, COMPACT or CAMERA. Any other value
        // sends all three flags as "0".
        sendEventLog(UltConst.EVENT_KEY_TUTORIAL_WIDGET.value,
                     hashMapOf(UltConst.EVENT_PARAM_TUTORIAL_SEARCH_WIDGET.value to
                               if (placeType == WidgetPlaceType.SEARCH) "1" else "0",
                           UltConst.EVENT_PARAM_TUTORIAL_COMPACT_WIDGET.value to
                               if (placeType == WidgetPlaceType.COMPACT) "1" else "0",
                           UltConst.EVENT_PARAM_TUTORIAL_CAMERA_WIDGET.value to
                               if (placeType == WidgetPlaceType.CAMERA) "1" else "0"))
    }

    fun logPlacedWidget(placeType: WidgetPlaceType) {
        // ウィジェットタイプ(横軸)、該当なしは none
        val columnName =
            when (placeType) {
                WidgetPlaceType.SEARCH -> UltConst.EVENT_PARAM_TUTORIAL_SEARCH_WIDGET.value
                WidgetPlaceType.COMPACT -> UltConst.EVENT_PARAM_TUTORIAL_COMPACT_WIDGET.value
                WidgetPlaceType.CAMERA -> UltConst.EVENT_PARAM_TUTORIAL_CAMERA_WIDGET.value
                else -> "none"
            }
        // 配置されたウィジェットタイプ(縦軸)、該当なしは none
        val rowName =
            when {
                // The checks are ordered. When several widget kinds are present, only the first
                // match is reported, trying search, then compact, then camera.
                AppWidgetChecker.hasSearchWidget(context) ->
                    UltConst.EVENT_PARAM_TUTORIAL_SEARCH_WIDGET.value
                AppWidgetChecker.hasCompactWidget(context) ->
                    UltConst.EVENT_PARAM_TUTORIAL_COMPACT_WIDGET.value
                AppWidgetChecker.hasCameraWidget(context) ->
                    UltConst.EVENT_PARAM_TUTORIAL_CAMERA_WIDGET.value
                else -> "none"
            }
        // Choosing COMPACT while only a search widget is present gives the compact key, a hyphen,
        // then the search key. No matching choice and no widget gives "none-none".
        val type = "$columnName-$rowName"
        sendEventLog(UltConst.EVENT_KEY_TUTORIAL_PLACED_WIDGET.value,
                     hashMapOf(UltConst.EVENT_PARAM_TYPE.value to type))
    }
}
