package jp.co.weltalin.android.ybrowser.cache

import androidx.annotation.Keep
import i8.c_2

/**
 * クリーンアプリプロモーション画像のリスト
 */
@Keep
data class CacheCleanAppPromoList(@field:c_2("items") val infoList: List<CacheCleanAppPromo>)
