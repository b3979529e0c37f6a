package jp.co.weltalin.android.ybrowser.cache

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * クリーンアプリプロモーション画像のリスト
 */
@Keep
data class CacheCleanAppPromoList(@field:SerializedName("items") val infoList: List<CacheCleanAppPromo>)
