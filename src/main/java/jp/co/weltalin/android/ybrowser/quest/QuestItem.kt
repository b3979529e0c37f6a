/*
 * Defines the fixed set of browser quests. Each quest carries its display resources, navigation
 * ids, step count and preference keys, and its progress is driven through QuestPreference.
 * Progress flows from markStep, which records a step and hands off to clear once getCurrentStep
 * reaches the quest's step count. clear saves completion, then either posts a delayed notification
 * or schedules an alarm, and broadcasts ClearEvent over EventBus. getCurrentStep also counts live
 * device state for CAMERA and WIDGET, and getStepDrawable turns that progress into one of eight
 * progress icons. The companion looks quests up by id or name and filters them by cleared and
 * suggested state.
 */
package jp.co.weltalin.android.ybrowser.quest

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import org.greenrobot.eventbus.EventBus
import java.text.ParseException
import java.util.Locale
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.Key
import jp.co.weltalin.android.ybrowser.preference.QuestPreference
import jp.co.weltalin.android.ybrowser.util.AppDateUtils
import jp.co.weltalin.android.ybrowser.util.AppWidgetChecker
import kotlin.math.roundToInt

/**
 * Every entry below passes its arguments in this order. id is the number carried in intents, and
 * step is how many steps clear the quest. stepKeyMap maps a StepKey to the preference key for that
 * step, and newPeriodDate is the deadline string read by shouldShowNewBadge. suggestKey and
 * suggestText are null for quests that getSuggestibleItems never lists.
 */
enum class QuestItem(
    val id: Int,
    val titleRes: Int,
    val subTitleRes: Int,
    val dialogMessageRes: Int,
    @IdRes val fragmentId: Int,
    val step: Int,
    val clearKey: Key.Internal,
    val stepKeyMap: Map<StepKey, Key.Internal>,
    // 「NEW」バッジを表示する期限
    private val newPeriodDate: String?,
    @IdRes val actionId: Int,
    val suggestKey: Key.Internal?,
    @DrawableRes val suggestText: Int?
) {
    /**
     * Declaration order, not id, sets the order of values(), so every companion filter returns
     * quests in this order. Ids are not contiguous and none is 0, so an id of 0 resolves to no
     * quest.
     */
    ADJUST_TEXT_SIZE(
        13,
        R.string.quest_adjust_text_size_title,
        R.string.quest_adjust_text_size_sub_title,
        R.string.quest_adjust_text_size_done,
        R.id.fragment_quest_adjust_text_size,
        1,
        Key.Internal.QUEST_ADJUST_TEXT_SIZE_CLEAR_BOOLEAN,
        emptyMap(),
        "2023/07/31 23:59:59",
        R.id.action_to_adjust_text_size,
        Key.Internal.QUEST_ADJUST_TEXT_SIZE_SUGGEST_MODULE_SHOW_BOOLEAN,
        R.drawable.img_suggest_quest_module_adjust_text_size_text
    ),
    BAUM(
        6,
        R.string.quest_baum_title,
        R.string.quest_baum_sub_title,
        R.string.quest_dialog_baum_ring,
        R.id.fragment_quest_baum_ring,
        1,
        Key.Internal.QUEST_BAUM_CLEAR_BOOLEAN,
        emptyMap(),
        "2022/06/30 23:59:59",
        R.id.action_to_baum_ring,
        null,
        null
    ),
    SPEED_DIAL_REARRANGE(
        10,
        R.string.quest_speed_dial_rearrange_title,
        R.string.quest_speed_dial_rearrange_sub_title,
        R.string.quest_speed_dial_rearrange_done,
        R.id.fragment_speed_dial_rearrange,
        1,
        Key.Internal.QUEST_SPEED_DIAL_REARRANGE_CLEAR_BOOLEAN,
        emptyMap(),
        "2023/02/05 23:59:59",
        R.id.action_to_speed_dial_rearrange,
        null,
        null
    ),
    /**
     * Two steps: one is the stored STEP_1 flag, the other is counted live in getCurrentStep from
     * whether a portal or compact widget exists.
     */
    WIDGET(
        3,
        R.string.quest_widget_title,
        R.string.quest_widget_sub_title,
        R.string.quest_dialog_widget,
        R.id.fragment_quest_widget,
        2,
        Key.Internal.QUEST_WIDGET_CLEAR_BOOLEAN,
        mapOf(StepKey.STEP_1 to Key.Internal.QUEST_WIDGET_STEP_SERVICE_BOOLEAN),
        null,
        R.id.action_to_widget,
        null,
        null
    ),
    BOOKMARK(
        4,
        R.string.quest_bookmark_title,
        R.string.quest_bookmark_sub_title,
        R.string.quest_dialog_bookmark,
        R.id.fragment_quest_bookmark,
        2,
        Key.Internal.QUEST_BOOKMARK_CLEAR_BOOLEAN,
        mapOf(StepKey.STEP_1 to Key.Internal.QUEST_BOOKMARK_REGISTER_BOOLEAN),
        null,
        R.id.action_to_bookmark,
        null,
        null
    ),
    SCREEN_MEMO(
        7,
        R.string.quest_screen_memo_title,
        R.string.quest_screen_memo_sub_title,
        R.string.quest_dialog_screen_memo,
        R.id.fragment_quest_screen_memo,
        2,
        Key.Internal.QUEST_SCREEN_MEMO_CLEAR_BOOLEAN,
        mapOf(StepKey.STEP_1 to Key.Internal.QUEST_SCREEN_MEMO_REGISTER_BOOLEAN),
        "2022/06/30 23:59:59",
        R.id.action_to_screen_memo,
        null,
        null
    ),
    PIN_TAB(
        11,
        R.string.quest_pin_tab_title,
        R.string.quest_pin_tab_sub_title,
        R.string.quest_pin_tab_done,
        R.id.fragment_ques_pin_tab,
        1,
        Key.Internal.QUEST_PIN_TAB_CLEAR_BOOLEAN,
        emptyMap(),
        "2023/02/05 23:59:59",
        R.id.action_to_quest_pin_tab,
        Key.Internal.QUEST_PIN_TAB_SUGGEST_MODULE_SHOW_BOOLEAN,
        R.drawable.img_suggest_quest_module_pin_tab_text
    ),
    READING_NEWS(
        12,
        R.string.quest_reading_news_title,
        R.string.quest_reading_news_sub_title,
        R.string.quest_reading_news_done,
        R.id.fragment_quest_reading_news,
        1,
        Key.Internal.QUEST_READING_NEWS_CLEAR_BOOLEAN,
        emptyMap(),
        "2023/07/31 23:59:59",
        R.id.action_to_reading_news,
        null,
        null
    ),
    /**
     * One of its two steps is counted live from the lens permission check in getCurrentStep, and
     * it has no StepKey entry in stepKeyMap.
     */
    CAMERA(
        5,
        R.string.quest_camera_title,
        R.string.quest_camera_sub_title,
        R.string.quest_dialog_camera,
        R.id.fragment_quest_camera,
        2,
        Key.Internal.QUEST_CAMERA_CLEAR_BOOLEAN,
        emptyMap(),
        "2024/4/24 23:59:59",
        R.id.action_to_camera,
        Key.Internal.QUEST_CAMERA_SUGGEST_MODULE_SHOW_BOOLEAN,
        R.drawable.img_suggest_quest_module_camera_text
    ),
    CAMERA_PERSON(
        8,
        R.string.quest_camera_person_title,
        R.string.quest_camera_person_sub_title,
        R.string.quest_dialog_camera_person,
        R.id.fragment_quest_camera_person,
        1,
        Key.Internal.QUEST_CAMERA_PERSON_CLEAR_BOOLEAN,
        emptyMap(),
        "2022/06/30 23:59:59",
        R.id.action_to_camera_person,
        null,
        null
    ),
    SPOT_SEARCH(
        9,
        R.string.quest_spot_search_title,
        R.string.quest_spot_search_sub_title,
        R.string.quest_spot_search_done,
        R.id.fragment_quest_spot_search,
        1,
        Key.Internal.QUEST_SPOT_SEARCH_CLEAR_BOOLEAN,
        emptyMap(),
        "2023/02/05 23:59:59",
        R.id.action_to_spot_search,
        null,
        null
    ),
    WASHMARK(
        14,
        R.string.quest_washing_mark_title,
        R.string.quest_washing_mark_msg,
        R.string.quest_washing_mark_done,
        R.id.fragment_quest_washing_mark,
        1,
        Key.Internal.QUEST_WASHING_MARK_CLEAR_BOOLEAN,
        emptyMap(),
        "2024/4/24 23:59:59",
        R.id.action_to_washing_mark,
        null,
        null
    );

    // クエストの状態が変わったときに送られるイベント
    class ClearEvent

    // 達成した場合
    private fun notifyQuestCleared(context: Context, item: QuestItem) {
        // Wraps the single quest in a list because the notifier takes a batch of quests.
        QuestNotifier.notifyCompleted(
            context = context,
            quests = listOf(item)
        )
    }

    /**
     * A second call on a cleared quest returns before any side effect, so markStep can reach this
     * repeatedly. The work runs in order: save completion, hide the suggest module, notify,
     * broadcast ClearEvent, then log.
     */
    fun clear(context: Context) {
        val preference = QuestPreference(context)
        if (preference.isCleared(this)) {
            return
        }
        preference.markCleared(this)
        // A cleared quest is taken out of the suggest module, keeping the suggested flag
        // consistent with getSuggestibleItems, which also excludes cleared quests.
        preference.setSuggestShown(this, false)
        // QuestNavigationActivity.onQuestSelected records when the detail screen is opened. If
        // that was recent, the completion notice is posted on the main thread after 3000 ms;
        // otherwise an alarm is scheduled, so exactly one of the two paths runs.
        if (preference.isDetailShownRecently(this)) {
            Handler(Looper.getMainLooper()).postDelayed({
                notifyQuestCleared(context, this)
            }, 3000L)
        } else {
            val scheduler = QuestAlarmScheduler(context)
            scheduler.schedule()
        }
        // Posted after the preference writes, so subscribers that re-read QuestPreference already
        // see the quest as cleared.
        EventBus.getDefault().post(ClearEvent())
        QuestLogger(context).logClear(this)
    }

    /**
     * Returns progress for display; a cleared quest always reports its full step count regardless
     * of stored step flags or device state.
     */
    fun getCurrentStep(context: Context): Int {
        val preference = QuestPreference(context)
        if (preference.isCleared(this)) {
            return step
        }
        val counter = preference.countCompletedSteps(this)
        // Example: WIDGET with one completed step stored and a portal widget present gives 1 + 1 =
        // 2, equal to its step of 2, so markStep clears it. Only CAMERA and WIDGET add a live
        // check; every other quest uses the stored count alone.
        val currentStep = counter + when (this) {
            CAMERA -> {
                val preferences = AppPreferences(context)
                if (preferences.isCameraSearchNaverLensGranted()) 1 else 0
            }
            WIDGET -> {
                val isWidgetAdded =
                    AppWidgetChecker.hasPortalWidget(context) || AppWidgetChecker.hasCompactWidget(context)
                if (isWidgetAdded) 1 else 0
            }
            else -> 0
        }
        return currentStep
    }

    // 次のおすすめクエストを取得
    fun getNextQuestOrNull(): QuestItem? {
        // Fixed chain of follow-up suggestions; any quest not listed here has no successor and
        // returns null.
        return when (this) {
            CAMERA -> CAMERA_PERSON
            BOOKMARK -> SCREEN_MEMO
            ADJUST_TEXT_SIZE -> READING_NEWS
            BAUM -> SPEED_DIAL_REARRANGE
            else -> null
        }
    }

    // 途中過程での小さい画像
    fun getStepDrawable(context: Context): Int = QuestDrawable.fromProgress(
        progress = getCurrentStep(context).toFloat(),
        total = step.toFloat()
    ).drawableRes

    /**
     * Eight icons indexed by fromProgress, so the declaration order must stay ascending because
     * the index is computed from the progress ratio.
     */
    enum class QuestDrawable(@DrawableRes val drawableRes: Int) {
        STEP0(R.drawable.ic_quest_0),
        STEP45(R.drawable.ic_quest_45),
        STEP90(R.drawable.ic_quest_90),
        STEP135(R.drawable.ic_quest_135),
        STEP180(R.drawable.ic_quest_180),
        STEP225(R.drawable.ic_quest_225),
        STEP270(R.drawable.ic_quest_270),
        STEP315(R.drawable.ic_quest_315);

        companion object {
            fun fromProgress(progress: Float, total: Float): QuestDrawable {
                // Scales the ratio to the eight entries: progress 1 of total 2 gives 4.0, index 4,
                // STEP180; progress 0 gives STEP0.
                val ratio = progress / total * values().size
                // A finished quest yields index 8, one past the end, so getOrNull falls back to
                // STEP315; for example 2 of 2 and 1 of 1 both give 8.
                return values().getOrNull(ratio.roundToInt()) ?: STEP315
            }
        }
    }

    fun markStep(context: Context, stepKey: StepKey) {
        // QuestPreference decides when the callback runs; it posts ClearEvent so listeners can
        // refresh step progress before the quest is cleared.
        QuestPreference(context).markStepDone(this, stepKey) {
            EventBus.getDefault().post(ClearEvent())
        }
        // ステップが完了したらクエストを完了扱いにする
        if (getCurrentStep(context) == step) {
            // getCurrentStep returns step for a cleared quest, so marking a step again reaches
            // clear, which then returns early.
            clear(context)
        }
    }

    /**
     * Marks the quest for the suggest module at most once and never for a cleared quest; both
     * checks return before any write.
     */
    fun setShowInSuggestModuleIfNeed(context: Context) {
        val preference = QuestPreference(context)
        if (preference.isCleared(this)) {
            return
        }
        if (preference.isSuggested(this)) {
            return
        }
        preference.setSuggestShown(this, true)
    }

    fun shouldShowNewBadge(currentTimeMillis: Long): Boolean {
        // Quests without a period date never show the badge.
        val origin = newPeriodDate ?: return false
        return try {
            // Inclusive: the badge shows up to and including the parsed deadline, and a date that
            // fails to parse hides it instead of throwing.
            currentTimeMillis <= AppDateUtils.parseIsoDate(origin).time
        } catch (e: ParseException) {
            false
        }
    }

    /**
     * Keys for stepKeyMap; only one step key exists, so a quest has at most one stored step flag.
     */
    enum class StepKey {
        STEP_1
    }

    companion object {

        /**
         * True as soon as any quest is cleared; stops at the first match.
         */
        fun hasClearedItem(preference: QuestPreference): Boolean = values().any {
            preference.isCleared(it)
        }

        /**
         * Accepts null so callers can pass an optional id; null or an id that matches no quest
         * gives null.
         */
        fun fromId(id: Int?): QuestItem? = values().firstOrNull {
            it.id == id
        }

        /**
         * Matches the constant name case-insensitively, uppercasing with Locale.ROOT so the device
         * locale cannot change the letters; for example "camera" finds CAMERA.
         */
        fun fromName(name: String): QuestItem? = values().firstOrNull {
            it.name == name.uppercase(Locale.ROOT)
        }

        /**
         * getClearedItems and getUnclearedItems split values() between them, each keeping
         * declaration order.
         */
        fun getClearedItems(preference: QuestPreference): List<QuestItem> = values().filter {
            preference.isCleared(it)
        }

        fun getUnclearedItems(preference: QuestPreference): List<QuestItem> = values().filter {
            !preference.isCleared(it)
        }

        // Every quest cleared: nothing is left to suggest, so the checkpoint is reset.
        fun shouldResetCheckpoint(preference: QuestPreference): Boolean =
            getUnclearedItems(preference).isEmpty()

        // 完了済みは除外する
        fun getSuggestibleItems(preference: QuestPreference): List<QuestItem> = values().filter {
            // All three must hold. The quest must have a suggest key, which only ADJUST_TEXT_SIZE,
            // PIN_TAB and CAMERA do. It must be flagged as suggested, as
            // setShowInSuggestModuleIfNeed does, and it must not be cleared.
            it.suggestKey != null && preference.isSuggested(it) && !preference.isCleared(it)
        }
    }
}
