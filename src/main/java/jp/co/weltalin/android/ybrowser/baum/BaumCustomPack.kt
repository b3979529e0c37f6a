/*
 * Holds the ordered list of BaumType entries for the panel's customizable slots, with two preset
 * lists and a repair step for missing entries. Gson maps the list to the "itemList" key, and @Keep
 * keeps the class and its field from being stripped or renamed. BaumView reads indexes 0 through 5
 * of this list, so each preset supplies exactly six entries.
 */
package jp.co.weltalin.android.ybrowser.baum

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.ybrowser.baum.burstwords.BaumType

@Keep
data class BaumCustomPack(@SerializedName("itemList") var itemList: ArrayList<BaumType>) {

    companion object {
        /**
         * Each read of this getter builds a new pack and list, so a caller may change the returned
         * list without affecting later reads.
         */
        @JvmStatic
        val default: BaumCustomPack
            get() {
                return BaumCustomPack(
                    arrayListOf(
                        BaumType.Plus,
                        BaumType.Realtime,
                        BaumType.Image,
                        BaumType.Video,
                        BaumType.Shopping,
                        BaumType.Auction
                    )
                )
            }

        @JvmStatic
        val newInstallSet: BaumCustomPack
            get() {
                return BaumCustomPack(
                    arrayListOf(
                        BaumType.WeatherToday,
                        BaumType.Mail,
                        BaumType.Realtime,
                        BaumType.Image,
                        BaumType.Bookmark,
                        BaumType.Tab
                    )
                )
            }
    }

    /**
     * Gson fills fields by reflection and can leave null elements despite the non-null element
     * type; each null slot becomes Plus, and the list keeps its size and order.
     */
    fun repairIfNeed() {
        for ((i, item) in itemList.withIndex()) {
            if (item == null) {
                itemList[i] = BaumType.Plus
            }
        }
    }
}
