/*
 * Keeps in-memory state, shared across the process, for returning from a browser tab to camera
 * search results. It holds a short list of result backups (bitmap, result, filters, tracking
 * code), a list of tab ids that may only go back, and the last detection. A caller stores a backup
 * with backup(), then calls setCurrentTabId either to tag the newest backup with its tab or to
 * register a back-only tab. canBackToCameraSearch and getBackup later look entries up by that tab
 * id.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.graphics.Bitmap
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.CameraSearchResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.filter.GenderFilter
import jp.co.weltalin.android.ybrowser.search_by_camera.filter.PriceFilter

object CameraSearchResultCache {
    private const val MAX_SIZE = 2
    private var lastDetection: Detection? = null

    private val resultBackup: ArrayList<CameraSearchResultBackup> = arrayListOf()
    private val onlyBackTabs: ArrayList<Long> = arrayListOf()

    /**
     * True when the tab is registered as back-only or is tagged on any stored backup.
     */
    @JvmStatic
    fun canBackToCameraSearch(currentTabId: Long): Boolean =
            onlyBackTabs.any { it == currentTabId } || resultBackup.any { it.tabId == currentTabId }


    @JvmStatic
    fun deleteBackup(tabId: Long) {
        // Removes only the first backup carrying this tab id, then also drops one back-only entry
        // for the same id.
        val targetBackup = resultBackup.find { it.tabId == tabId }
        if (targetBackup != null) {
            resultBackup.remove(targetBackup)
        }
        clearOnlyBackTabIfNeeded(tabId)
    }

    fun backup(bitmap: Bitmap,
               result: CameraSearchResult,
               genderFilter: GenderFilter,
               priceFilter: PriceFilter,
               trackingCode: String?,
               canBackCamera: Boolean) {

        // Trimming drops the oldest entries from the front before appending, so the newest backup
        // is always last, which setCurrentTabId relies on.
        while (resultBackup.size > MAX_SIZE) {
            resultBackup.removeAt(0)
        }

        resultBackup.add(
                CameraSearchResultBackup(
                        bitmap,
                        result,
                        genderFilter,
                        priceFilter,
                        trackingCode,
                        canBackCamera))
    }


    /**
     * Leaves onlyBackTabs untouched, so back-only tabs still pass canBackToCameraSearch after this
     * call.
     */
    fun clear() {
        resultBackup.clear()
        lastDetection = null
    }

    fun clearOnlyBackTabIfNeeded(tabId: Long?) {
        // A null tabId matches nothing, and setCurrentTabId can add the same id more than once, so
        // each call removes only one occurrence.
        val target = onlyBackTabs.find { tabId != null && it == tabId }
        if (target != null) {
            onlyBackTabs.remove(target)
        }
    }

    /**
     * Returns null for a null tabId or when no backup carries that id.
     */
    fun getBackup(tabId: Long?) = resultBackup.find {
        tabId != null && it.tabId == tabId
    }

    fun getLastPosition(): Int {
        // Yields 0 when no detection has been saved or after clear().
        return lastDetection?.position ?: 0
    }

    fun saveLastDetection(detection: Detection) {
        lastDetection = detection
    }

    /**
     * With onlyBack set, the id is only recorded and the backups are left alone. Otherwise the id
     * overwrites the tag of the newest backup, and nothing happens if no backup exists.
     */
    fun setCurrentTabId(tabId: Long, onlyBack: Boolean) {
        if (onlyBack) {
            onlyBackTabs.add(tabId)
            return
        }

        if (resultBackup.isEmpty()) {
            return
        }

        resultBackup.last().tabId = tabId
    }

    /**
     * tabId stays -1 until setCurrentTabId tags this entry.
     */
    data class CameraSearchResultBackup(
            val bitmap: Bitmap,
            val result: CameraSearchResult,
            val genderFilter: GenderFilter,
            val priceFilter: PriceFilter,
            val trackingCode: String?,
            val canBackCamera: Boolean,
            var tabId: Long = -1)

}
