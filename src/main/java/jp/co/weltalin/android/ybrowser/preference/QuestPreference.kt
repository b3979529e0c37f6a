/*
 * Tracks quest progress in the internal preference store: per-quest detail display times, clear
 * and step flags, suggestion flags, a list of just-cleared quests, and timestamps that gate
 * suggestions and a module. The clear list is a JSON array of quest names; markCleared appends to
 * it and popMatchingTemporaryQuests empties it. Timestamps use 0 to mean unset, and the two
 * checkpoint checks clear their own timestamp once it has aged past its limit.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.util.AppDateUtils
import java.lang.reflect.Type
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class QuestPreference(context: Context) {

    private val internalPreferences: InternalPreferenceStore =
        BasePreferenceStore.getInternalStore(context)

    /**
     * Joins the prefix key's text with the quest name, so each quest gets its own show-time entry.
     */
    private fun getDetailShowTimeKey(quest: QuestItem): String {
        return Key.Internal.QUEST_SHOW_DETAIL_MILLIS_LONG_PREFIX.toString() + quest.name
    }

    /**
     * クエストの詳細を24時間以内に表示済みか
     */
    fun isDetailShownRecently(questItem: QuestItem, now: Long = System.currentTimeMillis()): Boolean {
        // Because of abs, a stored time up to 24 hours in the future also counts as recent, while
        // an unset time of 0 gives false. If the detail was shown at T, a check at T+23h gives
        // true and a check at T+25h gives false.
        return abs(now - getQuestDetailShowTime(questItem)) <= TimeUnit.HOURS.toMillis(24)
    }

    private fun getQuestDetailShowTime(questItem: QuestItem): Long {
        return internalPreferences.getLongByName(
            getDetailShowTimeKey(questItem),
            0
        )
    }

    fun setDetailShowTimeNow(quest: QuestItem, time: Long = System.currentTimeMillis()) {
        internalPreferences.putLongByName(
            getDetailShowTimeKey(quest),
            time
        )
    }

    /**
     * クリアしたクエストの仮保存
     */
    fun addTemporaryClearQuest(item: QuestItem) {
        val key = Key.Internal.QUEST_TEMPORARY_CLEAR_LIST_STRING

        val jsonString = internalPreferences.getString(key, "")
        // An empty string parses to null, so the first add starts a new list; the same name can be
        // added more than once.
        val list = parseQuestList(jsonString) ?: ArrayList()
        list.add(item.name)

        val newJson = Gson().toJson(list.toList()) ?: return
        internalPreferences.putString(key, newJson)
    }

    private fun parseQuestList(jsonString: String): ArrayList<String>? {
        val type: Type = object : TypeToken<List<String?>?>() {}.type
        return GsonBuilder().create().fromJson(jsonString, type)
    }

    /**
     * クエストのチェックポイントから2日以上経過したか確認する
     */
    fun isCheckpointExpired(): Boolean {
        val checkpointTime = getCheckpointMillis()
        // 0 means no checkpoint was ever set, so nothing can expire.
        if (checkpointTime == 0L) return false

        // 該当する場合は checkpoint をいったんクリアする
        if (QuestItem.shouldResetCheckpoint(this)) {
            clearCheckpoint()
            return false
        }

        // Because of abs, the order of the two times does not matter. At 2 days or more the
        // checkpoint is cleared and true is returned once; after that, the 0 value makes later
        // calls return false.
        val days = abs(AppDateUtils.daysBetween(checkpointTime, System.currentTimeMillis()))
        if (days >= 2) {
            clearCheckpoint()
            return true
        }
        return false
    }

    fun getCheckpointMillis(): Long {
        return internalPreferences.getLong(Key.Internal.QUEST_SUGGEST_CHECKPOINT_MILLIS_LONG, 0L)
    }

    private fun clearCheckpoint() {
        setCheckpointMillis(time = 0L)
    }

    fun setCheckpointMillis(time: Long = System.currentTimeMillis()) {
        internalPreferences.putLong(Key.Internal.QUEST_SUGGEST_CHECKPOINT_MILLIS_LONG, time)
    }

    fun getTemporaryClearQuests(): List<QuestItem> {
        val key = Key.Internal.QUEST_TEMPORARY_CLEAR_LIST_STRING
        val jsonString = internalPreferences.getString(key, "")
        val quests = parseQuestList(jsonString) ?: return emptyList()
        return quests.mapNotNull { QuestItem.fromName(it) }
    }

    /**
     * クエストのステップを完了としてマークする
     */
    fun markStepDone(quest: QuestItem, stepKey: QuestItem.StepKey, onSaved: (() -> Unit)?) {
        // Steps missing from the quest's stepKeyMap are ignored, and onSaved is then not called.
        val stepHashKey = quest.stepKeyMap[stepKey]
        stepHashKey?.let {
            internalPreferences.putBoolean(it, true)
            onSaved?.invoke()
        }
    }

    fun setOnBaumCheckpointTimeNow(time: Long = System.currentTimeMillis()) {
        internalPreferences.putLong(Key.Internal.QUEST_SUGGEST_ON_BAUM_CHECKPOINT_MILLIS_LONG, time)
    }

    private fun getOnBaumCheckpointMillis(): Long {
        return internalPreferences.getLong(
            Key.Internal.QUEST_SUGGEST_ON_BAUM_CHECKPOINT_MILLIS_LONG,
            0L
        )
    }

    /**
     * バウムクエストの保存された checkpoint から7日以内か判定する
     */
    fun isBaumCheckpointExpired(): Boolean {
        val checkpointTime = getOnBaumCheckpointMillis()
        if (checkpointTime == 0L) return false

        // Returns true while the Baum checkpoint is under 7 days old. At 7 days or more it clears
        // the checkpoint and returns false, as it also does when no checkpoint is set.
        val days = abs(AppDateUtils.daysBetween(checkpointTime, System.currentTimeMillis()))
        return if (days >= 7) {
            clearBaumCheckpoint()
            false
        } else {
            true
        }
    }

    /** エントリー不可 (クエストを抜けた) の状態を解除する */
    fun clearUserExited() = internalPreferences.removeByName("QUEST_USER_EXITED_BOOLEAN")

    fun clearUserExitedV2() = internalPreferences.removeByName("QUEST_USER_EXITED_V2_BOOLEAN")

    fun clearBaumCheckpoint() {
        setOnBaumCheckpointTimeNow(time = 0)
    }

    /**
     * 仮保存されているクエストを取り出して仮保存リストを空にする
     */
    fun popMatchingTemporaryQuests(): Array<String>? {
        val allQuests = QuestItem.values().map { it.name }

        val key = Key.Internal.QUEST_TEMPORARY_CLEAR_LIST_STRING
        val jsonString = internalPreferences.getString(key, "")

        // The stored list is emptied before parsing, so each name is handed out once. An empty
        // list parses to null and the method returns null.
        internalPreferences.putString(key, "")

        val list = parseQuestList(jsonString) ?: return null

        // `list` に含まれていて `allQuests` に存在するものを抽出
        return list.filter { allQuests.contains(it) }.toTypedArray()
    }

    /**
     * クエストをクリア済みとしてマークする
     */
    fun markCleared(quest: QuestItem) {
        // Appends to the temporary list before setting the clear flag, so the name is added again
        // even if the quest was already cleared.
        addTemporaryClearQuest(quest)
        internalPreferences.putBoolean(quest.clearKey, true)
    }

    /**
     * クエストがクリア済みかの確認
     */
    fun isCleared(quest: QuestItem): Boolean {
        return internalPreferences.getBoolean(quest.clearKey, false)
    }

    /**
     * クエストを提案済みかの確認
     */
    fun isSuggested(quest: QuestItem): Boolean {
        val key = quest.suggestKey
        // Quests without a suggestKey always read as not suggested, and setSuggestShown ignores
        // them.
        return key?.let { internalPreferences.getBoolean(it, false) } ?: false
    }

    /**
     * クエストを提案済みとして保存
     */
    fun setSuggestShown(quest: QuestItem, value: Boolean) {
        val key = quest.suggestKey ?: return
        internalPreferences.putBoolean(key, value)
    }

    /**
     * ステップを何個クリアしたのか（進んだのか）を数える
     */
    fun countCompletedSteps(quest: QuestItem): Int {
        var total = 0
        for (step in quest.stepKeyMap.values) {
            if (internalPreferences.getBoolean(step, false)) {
                total++
            }
        }
        return total
    }

    /**
     * モジュールを出してよいか確認
     */
    fun isModuleShowDue(): Boolean {
        // An unset time of 0 is always in the past, so the module is due until postponeModuleShow
        // stores a later time.
        return internalPreferences.getLong(Key.Internal.QUEST_SUGGEST_MODULE_SHOW_TIME_MILLIS_LONG, 0) <= System.currentTimeMillis()
    }

    /**
     * モジュールの表示を14日後まで遅らせる
     */
    fun postponeModuleShow() {
        val newCal = Calendar.getInstance()
        newCal.add(Calendar.DATE, 14)
        internalPreferences.putLong(Key.Internal.QUEST_SUGGEST_MODULE_SHOW_TIME_MILLIS_LONG, newCal.timeInMillis)
    }
}
