/*
 * Holds one promotion entry together with its downloaded bitmaps keyed by URL, so the dialog can
 * show images without fetching them again. Only the promotion data goes into a Parcel, so a cache
 * rebuilt from a Parcel starts with no bitmaps.
 */
package jp.co.weltalin.android.ybrowser.app_promotion

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import android.util.LruCache

/**
 * プロモーションダイアログの表示にあたって使用画像をキャッシュするクラス.
 */
class AppPromotionCache : Parcelable {
    /**
     * LruCache counts entries by default, so this holds at most two bitmaps, enough for the image
     * and the icon.
     */
    private val bitmapCache = LruCache<String, Bitmap>(2)
    val promotionData: AppPromotionData

    constructor(promotionData: AppPromotionData) {
        this.promotionData = promotionData
    }

    constructor(parcel: Parcel) {
        promotionData = parcel.readParcelable<AppPromotionData>(AppPromotionData::class.java.classLoader) as AppPromotionData
    }

    fun getCachedBitmap(url: String?): Bitmap? {
        if (url == null || url.isEmpty()) {
            return null
        }
        return bitmapCache.get(url)
    }

    fun cacheBitmap(url: String?, image: Bitmap) {
        if (url == null || url.isEmpty()) {
            return
        }
        // The first bitmap stored for a URL is kept and later ones are ignored.
        if (bitmapCache.get(url) != null) {
            return
        }
        bitmapCache.put(url, image)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeParcelable(promotionData, i)
    }

    companion object CREATOR : Parcelable.Creator<AppPromotionCache> {
        override fun newArray(size: Int) = arrayOfNulls<AppPromotionCache>(size)
        override fun createFromParcel(parcel: Parcel) = AppPromotionCache(parcel)
    }
}
