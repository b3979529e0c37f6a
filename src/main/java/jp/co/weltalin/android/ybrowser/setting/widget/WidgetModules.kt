/*
 * Holds the fixed catalogue of widget modules that the settings screen can offer, and converts
 * between ModuleName values and their WidgetSettingItem entries. All data lives in the companion
 * object, so every instance shares the same ordered map and the instance methods only read it.
 * getAvailableItems lists the entries in map order, dropping the final one unless the SIM operator
 * check passes. toItems maps stored name strings to items and toModuleNames maps items back to
 * names, each handling EMPTY separately.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.content.Context
import android.telephony.TelephonyManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleName

/**
 * ウィジェットモジュール設定のエントリ一覧
 */
class WidgetModules {
    companion object {

        /**
         * Color resource passed as a third WidgetSettingItem argument, only to the seven entries
         * from IMAGE_SEARCH_ALBUM through SPOT; the other entries are built with two arguments.
         */
        private val serviceIconTint: Int = R.color.service_icon_n

        /**
         * Insertion order is the order getAvailableItems returns, and the 33 keys are distinct.
         * getAvailableItems removes by position, so the entry it drops when the operator check
         * fails must stay last, and new modules belong before it.
         */
        private val moduleItems: LinkedHashMap<ModuleName, WidgetSettingItem> = linkedMapOf(
            Pair(
                ModuleName.DATE_TIME_SMALL,
                WidgetSettingItem(R.string.date_time, R.drawable.icon_widget_date)
            ),
            Pair(
                ModuleName.MAIL,
                WidgetSettingItem(R.string.loginmenu_mail, R.drawable.ic_widget_mail)
            ),
            Pair(
                ModuleName.WEATHER_TODAY,
                WidgetSettingItem(R.string.weather_today_name, R.drawable.icon_widget_weather)
            ),
            Pair(
                ModuleName.WEATHER_TOMORROW,
                WidgetSettingItem(R.string.weather_tomorrow_name, R.drawable.icon_widget_weather)
            ),
            Pair(
                ModuleName.ZOOM_RADAR,
                WidgetSettingItem(R.string.zoomradar, R.drawable.icon_y_service_zoomradar)
            ),
            Pair(
                ModuleName.EVERYDAY_LOT,
                WidgetSettingItem(R.string.everyday_lot, R.drawable.ic_zubatoku)
            ),
            Pair(
                ModuleName.PAY_PAY,
                WidgetSettingItem(R.string.pay_pay, R.drawable.ic_widget_pay_pay)
            ),
            Pair(
                ModuleName.FORTUNE,
                WidgetSettingItem(R.string.fortune, R.drawable.ic_fortune)
            ),
            Pair(
                ModuleName.YAHOO_SERVICE,
                WidgetSettingItem(R.string.service, R.drawable.ic_widget_service)
            ),
            Pair(
                ModuleName.WIFI,
                WidgetSettingItem(R.string.pie_item_wifi, R.drawable.ic_widget_wifi)
            ),
            Pair(
                ModuleName.BATTERY_REMAIN_TIME,
                WidgetSettingItem(
                    R.string.battery_remain_time,
                    R.drawable.ic_widget_battery_remain_time
                )
            ),
            Pair(
                ModuleName.DEVICE_TEMPERATURE,
                WidgetSettingItem(
                    R.string.device_temperature,
                    R.drawable.ic_widget_device_temperature
                )
            ),
            Pair(
                ModuleName.MEMORY_USAGE,
                WidgetSettingItem(
                    R.string.memory_status_title,
                    R.drawable.ic_widget_memory
                )
            ),
            Pair(
                ModuleName.TRANSIT,
                WidgetSettingItem(R.string.transit, R.drawable.icon_widget_transit)
            ),
            Pair(
                ModuleName.SPORT,
                WidgetSettingItem(R.string.sport, R.drawable.icon_widget_sports)
            ),
            Pair(
                ModuleName.CHIEBUKURO,
                WidgetSettingItem(R.string.chiebukuro, R.drawable.icon_widget_chie)
            ),
            Pair(
                ModuleName.YAHOO_CALENDAR,
                WidgetSettingItem(R.string.calendar, R.drawable.ic_calendar_module)
            ),
            Pair(
                ModuleName.SHOPPING,
                WidgetSettingItem(R.string.shopping, R.drawable.ic_widget_shopping)
            ),
            Pair(
                ModuleName.AUCTION,
                WidgetSettingItem(R.string.auction, R.drawable.ic_auction)
            ),
            Pair(
                ModuleName.IMAGE_SEARCH_ALBUM,
                WidgetSettingItem(
                    R.string.image_search,
                    R.drawable.ic_widget_image_search_album,
                    serviceIconTint
                )
            ),
            Pair(
                ModuleName.CAMERA_SEARCH,
                WidgetSettingItem(
                    R.string.camera_search,
                    R.drawable.ic_camera_black,
                    serviceIconTint
                )
            ),
            Pair(
                ModuleName.QR_CODE,
                WidgetSettingItem(
                    R.string.baum_QR,
                    R.drawable.ic_widget_qrcode,
                    serviceIconTint
                )
            ),
            Pair(
                ModuleName.OCR,
                WidgetSettingItem(
                    R.string.camera_search_tab_ocr,
                    R.drawable.ic_widget_ocr,
                    serviceIconTint
                )
            ),
            Pair(
                ModuleName.IMAGE_SEARCH_PERSON,
                WidgetSettingItem(
                    R.string.title_sharing_similar_person,
                    R.drawable.ic_widget_image_search_person,
                    serviceIconTint
                )
            ),
            Pair(
                ModuleName.WASHING_MARK,
                WidgetSettingItem(
                    R.string.widget_washing_mark,
                    R.drawable.ic_widget_washing_mark,
                    serviceIconTint
                )
            ),
            Pair(
                ModuleName.SPOT,
                WidgetSettingItem(
                    R.string.setting_place_spot_shortcut,
                    R.drawable.ic_widget_spot,
                    serviceIconTint
                )
            ),
            Pair(
                ModuleName.EMG,
                WidgetSettingItem(R.string.emg, R.drawable.icon_emg)
            ),
            Pair(
                ModuleName.CARNAVI,
                WidgetSettingItem(R.string.carnavi, R.drawable.icon_carnavi)
            ),
            Pair(
                ModuleName.EXTERNAL_MAP,
                WidgetSettingItem(R.string.external_map, R.drawable.icon_map)
            ),
            Pair(
                ModuleName.REAL_TIME_SEARCH,
                WidgetSettingItem(R.string.rts, R.drawable.icon_rts)
            ),
            Pair(
                ModuleName.YAHOO_JAPAN,
                WidgetSettingItem(R.string.yahoo_japan, R.drawable.ic_ylogo_red)
            ),
            Pair(
                ModuleName.YAHOO_CARD,
                WidgetSettingItem(R.string.paypay_card, R.drawable.ic_paypaycard)
            ),
            Pair(
                ModuleName.MY_SOFTBANK,
                WidgetSettingItem(R.string.my_softbank, R.drawable.ic_mysoftbank)
            )
        )

        private fun checkCarrierSim(context: Context): Boolean {
            // The as? cast yields null when the service is missing or of another type, and a null
            // manager makes the comparison false. simOperator is the SIM's operator code string,
            // compared here to a fixed value.
            val manager: TelephonyManager? =
                context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager?
            return "44020" == manager?.simOperator
        }
    }

    fun getAvailableItems(context: Context): List<WidgetSettingItem> {
        // A fresh ArrayList copy, so the removal below never touches the shared map. With 33
        // entries, the result has 33 items when the check passes and 32 otherwise.
        val itemsAll = ArrayList(moduleItems.values)
        if (checkCarrierSim(context).not()) {
            // キャリアSIMを入れていない場合は "MY_SOFTBANK" を除去
            itemsAll.removeAt(itemsAll.size - 1)
        }
        return itemsAll
    }

    /**
     * 使用可能なウィジェットの設定項目モデルからモジュール名一覧を取得
     */
    fun toModuleNames(items: List<WidgetSettingItem>): List<ModuleName> {
        // Each input item adds either one EMPTY or one name per map entry equal to it. An item
        // matching no entry adds nothing, so the result can be shorter than items.
        val names = mutableListOf<ModuleName>()
        for (item in items) {
            if (item.isEmpty) {
                names.add(ModuleName.EMPTY)
                continue
            }
            // Scans all entries without stopping at the first match, relying on
            // WidgetSettingItem's == to decide which keys are added.
            moduleItems.entries.forEach { entry ->
                if (entry.value == item) {
                    names.add(entry.key)
                }
            }
        }
        return names
    }

    /**
     * Yields exactly one output per input string, in order. ModuleName.fromName decides how each
     * string maps, and findItem turns names absent from the map into null.
     */
    fun toItems(listModuleName: Array<String>): List<WidgetSettingItem?> =
        listModuleName.map {
            val name: ModuleName = ModuleName.fromName(it)
            findItem(name)
        }.toList()

    /**
     * EMPTY has no key in moduleItems, so it is answered with WidgetSettingItem.default instead of
     * a map lookup.
     */
    private fun findItem(moduleName: ModuleName): WidgetSettingItem? = when (moduleName) {
        ModuleName.EMPTY -> WidgetSettingItem.default
        else -> moduleItems[moduleName]
    }
}
