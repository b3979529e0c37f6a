/*
 * Turns feed JSON into its first promotion entry. It returns null for null or empty input, a
 * failed parse, or a missing or empty items list.
 */
package jp.co.weltalin.android.ybrowser.app_promotion

import com.google.gson.reflect.TypeToken
import jp.co.weltalin.android.ybrowser.common.JsonHelper

object AppPromotionParser {
    fun parse(jsonString: String?): AppPromotionData? {
        if (jsonString == null || jsonString.isEmpty()) {
            return null
        }
        return parseFirstPromotion(jsonString)
    }

    private fun parseFirstPromotion(jsonString: String): AppPromotionData? {
        val type = object: TypeToken<AppPromotionList>(){}.type
        val result = JsonHelper.fromJsonType<AppPromotionList>(jsonString, type)
        // The second value of the pair is treated as a success flag. When it is false, any parsed
        // object is ignored.
        if (result.second.not()) {
            return null
        }
        return result.first?.takeIf { it.isValid }?.firstPromoteInfo()
    }
}
