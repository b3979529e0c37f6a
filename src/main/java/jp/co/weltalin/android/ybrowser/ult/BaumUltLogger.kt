/*
 * Sends analytics logs for the screen driven by BaumActivity, using the send methods inherited
 * from UltLogSender. Click logs pass a section constant, a link constant and a position string.
 * Page-view logs list every link shown, grouped into section modules. Event logs pass an event
 * name and a string map. The click methods need their section, link and position values to match
 * the links that logBaumPageView declares, so the two sides must be changed together.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import androidx.annotation.DrawableRes
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.baum.BaumActivityViewModel.RankType
import jp.co.weltalin.android.ybrowser.baum.BaumCustomPack
import jp.co.weltalin.android.ybrowser.baum.burstwords.BaumType
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialDefaultSet
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialItem
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.QuestPreference
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import java.util.Locale

/**
 * The context and a fixed id string go to UltLogSender; every send method used below comes from
 * that superclass.
 */
class BaumUltLogger(context: Context) : UltLogSender(context, "2080177647") {

    /**
     * Read only in logBaumPageView, to decide whether the header declares the SLK_CORONA link.
     */
    private val settings = AppPreferences(context)
    /**
     * Used in logBaumPageView to list the uncleared quest items that become ranking links.
     */
    private val questPreferences = QuestPreference(context)

    companion object {
        // Shared position for links that have no place in a list; it is read from POS_0 once and
        // held in the companion.
        private val defaultPosValue = POS_0.value
    }

    // ----------------------------------------------------------------------------
    // BaumActivity start
    fun logYahooLogoClick() {
        sendClickLog(SEC_HEADER, SLK_YAHOO_LOGO, defaultPosValue)
    }

    fun logQuestListClick() {
        // The literal "0" must stay equal to the position that logBaumPageView gives
        // SLK_QUEST_LIST, or clicks and views will not line up.
        sendClickLog(SEC_RANKING, SLK_QUEST_LIST, "0")
    }
    
    fun logQuestItemClick(questItem: QuestItem) {
        // The position string is the quest id, not a list index, matching the per-quest links that
        // logBaumPageView adds.
        sendClickLog(SEC_RANKING, SLK_QUEST_BAUM, "${questItem.id}")
    }

    fun logQuestBannerClick() {
        sendClickLog(SEC_RANKING, SLK_QUEST_BANNER, "0")
    }

    fun logBaumItemClick(baumType: BaumType) {
        // The link comes from toSlkConst, the same mapping that logBaumPageView applies to each
        // item in pack.itemList.
        sendClickLog(SEC_BAUM, baumType.toSlkConst(), defaultPosValue)
    }

    fun logSpeedDialAddClick() {
        sendClickLog(SEC_RANKING, SLK_SPEED_DIAL_ADD, defaultPosValue)
    }

    fun logChangeContentsClick() {
        sendClickLog(SEC_RANKING, SLK_CHANGE_CONTENTS, defaultPosValue)
    }

    fun logAllowForwardClick() {
        sendClickLog(SEC_RANKING, SLK_ALLOW_FORWARD, defaultPosValue)
    }

    fun logAllowBackClick() {
        sendClickLog(SEC_RANKING, SLK_ALLOW_BACK, defaultPosValue)
    }

    fun logRankingItemClick(type: RankType, position: Int) {
        // The `when` is used as a value, so Kotlin makes it cover every RankType; adding a type
        // fails to compile until it is mapped here.
        val slkConst = when (type) {
            RankType.TREND -> SLK_PICKUP_WORD
            RankType.BUZZ -> SLK_BUZZ_WORD
            RankType.SPEED_DIAL -> SLK_SPEED_DIAL_BAUM
            RankType.QUEST -> SLK_QUEST_BAUM
        }
        // The position arrives zero-based and is sent one-based: position 0 goes out as "1",
        // matching the "${it + 1}" links built in logBaumPageView.
        sendClickLog(SEC_RANKING, slkConst, "${position + 1}")
    }

    fun logSearchHeaderClick() {
        sendClickLog(SEC_HEADER, SLK_SEARCH, defaultPosValue)
    }

    fun logSettingHeaderClick() {
        sendClickLog(SEC_HEADER, SLK_SETTING, defaultPosValue)
    }

    fun logCoronaClick() {
        sendClickLog(SEC_HEADER, SLK_CORONA, defaultPosValue)
    }

    fun logCoachCameraClick() {
        sendClickLog(SEC_BAUM_COACH_PERSON, SLK_CAMERA, defaultPosValue)
    }

    fun logCoachCloseClick() {
        sendClickLog(SEC_BAUM_COACH_PERSON, SLK_CLOSE, defaultPosValue)
    }

    fun logCoachPageView() {
        // Declares the same close and camera pair that logCoachCameraClick and logCoachCloseClick
        // send under SEC_BAUM_COACH_PERSON.
        val slkObject = SecLinkBuilder(SEC_BAUM_COACH_PERSON.value)
        val closeSlk = SlkPos(SLK_CLOSE.value, defaultPosValue)
        val cameraSlk = SlkPos(SLK_CAMERA.value, defaultPosValue)
        slkObject.addLinks(closeSlk, cameraSlk)
        sendViewLog(createPageParams(contType = CONT_TYPE_BAUM), slkObject)
    }

    fun logAnnounceClick() {
        // All three announce events share the name "announce". A show and a click are told apart
        // only by the param key.
        sendEventLog("announce", mapOf(EVENT_PARAM_CLICK.value to "announce"))
    }

    fun logAnnounceCloseClick() {
        sendEventLog("announce", mapOf(EVENT_PARAM_CLICK.value to EVENT_VALUE_POS_CLOSE.value))
    }

    fun logAnnounceShow() {
        sendEventLog("announce", mapOf(EVENT_PARAM_SHOW.value to "announce"))
    }

    fun logBaumPageView(from: BaumActivity.From, pack: BaumCustomPack, rankType: RankType) {
        // `apply` adds the links and `get()` returns the built module, so each section is ready
        // before it goes into the list.
        val slkObjectHeader = CustomLogLinkModuleCreator(SEC_HEADER.value).apply {
            // SLK_CORONA is declared only while this setting allows it, which keeps the view in
            // step with when logCoronaClick can fire.
            if (settings.lastNotificationPermit.enableCoronaInfo()) {
                addLinks(SLK_CORONA.value, defaultPosValue)
            }
            addLinks(SLK_YAHOO_LOGO.value, defaultPosValue)
            addLinks(SLK_SEARCH.value, defaultPosValue)
            addLinks(SLK_SETTING.value, defaultPosValue)
        }.get()

        // The ranking section declares 4 fixed links, 24 speed-dial, 9 pickup and 9 buzz
        // positions, 2 quest links, then one link per uncleared quest.
        val slkObjectRanking = CustomLogLinkModuleCreator(SEC_RANKING.value).apply {
            addLinks(SLK_CHANGE_CONTENTS.value, defaultPosValue)
            addLinks(SLK_ALLOW_FORWARD.value, defaultPosValue)
            addLinks(SLK_ALLOW_BACK.value, defaultPosValue)
            addLinks(SLK_SPEED_DIAL_ADD.value, defaultPosValue)

            // Speed dial positions 1..24; pickup and buzz words only for positions 1..9
            repeat(24) {
                addLinks(SLK_SPEED_DIAL_BAUM.value, "${it + 1}")
                if (it <= 8) {
                    addLinks(SLK_PICKUP_WORD.value, "${it + 1}")
                    addLinks(SLK_BUZZ_WORD.value, "${it + 1}")
                }
            }
            addLinks(SLK_QUEST_BANNER.value, "0")
            addLinks(SLK_QUEST_LIST.value, "0")
            // Each link's position is the quest id. An empty list adds no quest links.
            QuestItem.getUnclearedItems(questPreferences).forEach {
                addLinks(SLK_QUEST_BAUM.value, "${it.id}")
            }
        }.get()

        val slkObjectBaum = CustomLogLinkModuleCreator(SEC_BAUM.value).apply {
            addLinks(SLK_CLOSE.value, defaultPosValue)
            addLinks(SLK_ALBUM.value, defaultPosValue)
            addLinks(SLK_SEARCH.value, defaultPosValue)
            addLinks(SLK_VOICE.value, defaultPosValue)
            addLinks(SLK_CAMERA.value, defaultPosValue)
            addLinks(SLK_QR_BAUM.value, defaultPosValue)
            addLinks(SLK_SETTING.value, defaultPosValue)
            // Each pack item is mapped with toSlkConst, so any BaumType in the pack shows up as
            // its link constant.
            pack.itemList.forEach {
                addLinks(it.toSlkConst().value, defaultPosValue)
            }
        }.get()

        // Modules are added in header, ranking, baum order.
        val slkObj = CustomLogList<CustomLogMap>().apply {
            add(slkObjectHeader)
            add(slkObjectRanking)
            add(slkObjectBaum)
        }

        val params = createPageParams(contType = CONT_TYPE_BAUM)
        // The map from createPageParams is changed in place before sending. Locale.ROOT keeps the
        // lowercasing free of the device locale, so RankType.SPEED_DIAL always becomes
        // "speed_dial".
        params[PAGE_PARAM_KEY_UIID.value] = from.name.lowercase(Locale.ROOT)
        params[PAGE_PARAM_KEY_BAUM_RANK.value] = rankType.name.lowercase(Locale.ROOT)
        sendViewLog(slkObj, params)
    }

    // BaumActivity end
    // ----------------------------------------------------------------------------

    private fun BaumType.toSlkConst(): UltConst {
        // This `when` is exhaustive over BaumType, so every new BaumType needs a link constant
        // here. Some names differ, for example Edit sends SLK_SETTING.
        return when (this) {
            BaumType.Close -> SLK_CLOSE
            BaumType.Edit -> SLK_SETTING
            BaumType.Search -> SLK_SEARCH
            BaumType.Voice -> SLK_VOICE
            BaumType.Camera -> SLK_CAMERA
            BaumType.Image -> SLK_IMAGE
            BaumType.Video -> SLK_VIDEO
            BaumType.Shopping -> SLK_SHOPPING
            BaumType.Auction -> SLK_AUCTION
            BaumType.Realtime -> SLK_REALTIME
            BaumType.QRCode -> SLK_QR_BAUM
            BaumType.Album -> SLK_ALBUM
            BaumType.Tab -> SLK_TAB_LIST_TAB
            BaumType.Mail -> SLK_MAIL
            BaumType.Bookmark -> SLK_BKM
            BaumType.Frequent -> SLK_FREQUENT
            BaumType.History -> SLK_HISTORY
            BaumType.ScreenMemo -> SLK_SCM
            BaumType.Download -> SLK_DOWNLOAD
            BaumType.Chiebukuro -> SLK_CHIEBUKURO
            BaumType.News -> SLK_NEWS
            BaumType.Map -> SLK_MAP
            BaumType.WeatherToday -> SLK_WEATHER_TODAY
            BaumType.WeatherTomorrow -> SLK_WEATHER_TOMORROW
            BaumType.YahooJapan -> SLK_YAHOO
            BaumType.Empty -> SLK_EMPTY
            BaumType.Plus -> SLK_PLUS
            BaumType.Cache -> SLK_CACHE
            BaumType.Battery -> SLK_DEVICE_BATTERY
            BaumType.Temperature -> SLK_DEVICE_TEMPERATURE
            BaumType.SecurityReport -> SLK_SECURITY_REPORT
        }
    }

    // Event Log start
    fun logBuzzBoost(position: Int, @DrawableRes resId: Int?) {
        // A null or unrecognised drawable id falls to "none". The position is sent as given, with
        // no +1.
        val label = when (resId) {
            R.drawable.ic_boost_3 -> "high"
            R.drawable.ic_boost_2 -> "middle"
            R.drawable.ic_boost_1 -> "low"
            else -> "none"
        }
        sendEventLog("baum_buzz_boost", mapOf(
            EVENT_PARAM_RANK.value to "$position",
            EVENT_PARAM_CLICK.value to label
        ))
    }

    fun logCleaningDatabase(result: Int) {
        val params = HashMap<String, String>()
        // The result number becomes a string under the key "results".
        params["results"] = "$result"
        sendEventLog("cleaning_database", params)
    }

    fun logSpeedDialEditEvent() {
        sendEventLog(EVENT_ITEM_SPEEDDIAL.value, mapOf(EVENT_PARAM_ACTION.value to EVENT_VALUE_EDIT.value))
    }

    fun logSpeedDialMoveEvent() {
        sendEventLog(EVENT_ITEM_SPEEDDIAL.value, mapOf(EVENT_PARAM_ACTION.value to EVENT_VALUE_MOVE.value))
    }

    fun logSpeedDialShareEvent() {
        sendEventLog(EVENT_ITEM_SPEEDDIAL.value, mapOf(EVENT_PARAM_ACTION.value to EVENT_VALUE_SHARE.value))
    }

    fun logSpeedDialDeleteEvent() {
        sendEventLog(EVENT_ITEM_SPEEDDIAL.value, mapOf(EVENT_PARAM_ACTION.value to EVENT_VALUE_DELETE.value))
    }

    fun logQuestRecommendShow(questItem: QuestItem) {
        sendEventLog(EVENT_BAUM_RECOMMEND_QUEST.value, mapOf(EVENT_PARAM_SHOW.value to questItem.name.lowercase(Locale.ENGLISH)))
    }

    fun logQuestRecommendClose(questItem: QuestItem) {
        // The quest name is lowercased with Locale.ENGLISH and "_close" is added, so a name "ABC"
        // is sent as "abc_close".
        sendEventLog(EVENT_BAUM_RECOMMEND_QUEST.value, mapOf(EVENT_PARAM_CLICK.value to "${questItem.name.lowercase(Locale.ENGLISH)}_close"))
    }

    fun logQuestRecommendClick(questItem: QuestItem) {
        sendEventLog(EVENT_BAUM_RECOMMEND_QUEST.value, mapOf(EVENT_PARAM_CLICK.value to questItem.name.lowercase(Locale.ENGLISH)))
    }

    fun logSpeedDialTap(context: Context, item: SpeedDialItem) {
        val params = HashMap<String, String>()
        // The type entry is added only when SpeedDialDefaultSet.from matches the item to a default
        // set.
        SpeedDialDefaultSet.from(context, item)?.let {
            params[EVENT_PARAM_TYPE.value] = it.name.lowercase()
        }
        item.url?.let {
            // The URL entry needs both a non-null item URL and the collect-data preference, read
            // from preferences built from the passed context.
            if (AppPreferences(context).isAllowCollectData) {
                // Only the host returned by LoadedUrlLogger.sanitizeUrlHost is logged, not the raw item
                // URL.
                params[EVENT_PARAM_LOAD_URL.value] = LoadedUrlLogger.sanitizeUrlHost(it)
            }
        }
        // When neither entry was added, nothing is sent.
        if (params.isEmpty()) {
            return
        }
        sendEventLog("speed_dial_tap", params)
    }

    fun logTrendingWordShow() {
        // The three trending-word events share one name. The show and the click are told apart by
        // param key, and the close click by its value.
        sendEventLog("baum_trending_word", mapOf(EVENT_PARAM_SHOW.value to EVENT_VALUE_SEARCH.value))
    }

    fun logTrendingWordCloseClick() {
        sendEventLog("baum_trending_word", mapOf(EVENT_PARAM_CLICK.value to EVENT_VALUE_POS_CLOSE.value))
    }

    fun logTrendingWordSearchClick() {
        sendEventLog("baum_trending_word", mapOf(EVENT_PARAM_CLICK.value to EVENT_VALUE_SEARCH.value))
    }

    fun logNewUserQuestShow() {
        // The show and the click send the same value under different keys. The close click sends
        // EVENT_VALUE_BUTTON_CLOSE instead.
        sendEventLog(EVENT_BAUM_NEWUSER_QUEST.value, mapOf(EVENT_PARAM_SHOW.value to EVENT_VALUE_BAUM_NEWUSER_QUEST.value))
    }

    fun logNewUserQuestCloseClick() {
        sendEventLog(EVENT_BAUM_NEWUSER_QUEST.value, mapOf(EVENT_PARAM_CLICK.value to EVENT_VALUE_BUTTON_CLOSE.value))
    }

    fun logNewUserQuestClick() {
        sendEventLog(EVENT_BAUM_NEWUSER_QUEST.value, mapOf(EVENT_PARAM_CLICK.value to EVENT_VALUE_BAUM_NEWUSER_QUEST.value))
    }

    // Event Log end
    // ----------------------------------------------------------------------------
}
