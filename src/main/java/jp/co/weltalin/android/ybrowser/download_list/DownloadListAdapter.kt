/*
 * Flattens download groups into a single RecyclerView list. Each group adds a section header row
 * followed by its daily download entries. Each row's layout comes from its stored status, adjusted
 * by live checks. The row list is rebuilt from groups on construction and in setGroups.
 * getItemViewType turns each row into a DownloadStatus id, and onCreateViewHolder maps that id
 * back to a header, downloading or failed/cancelled holder, each bound with the shared listener.
 */
package jp.co.weltalin.android.ybrowser.download_list

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.download.list.DownloadedItemViewHolder
import app.download.list.DownloadGroupData
import app.download.list.DownloadViewHolder
import app.download.list.TitleViewHolder
import jp.co.weltalin.android.ybrowser.DownloadController
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.download.DownloadInfo
import jp.co.weltalin.android.ybrowser.download.DownloadStateListener
import jp.co.weltalin.android.ybrowser.download.DownloadStatus
import jp.co.weltalin.android.ybrowser.util.NetworkUtils

class DownloadListAdapter(activity: Activity,
                          list: List<DownloadGroupData>,
                          adapterListener: DownloadStateListener
) :
    RecyclerView.Adapter<DownloadViewHolder>() {

    private val listener: DownloadStateListener = adapterListener
    /**
     * Application context is used for group labels, the network check and the download controller,
     * while inflation uses the activity so layouts get its theme.
     */
    private val context: Context = activity.applicationContext
    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    private val manager: DownloadController = DownloadController(context)

    /**
     * These are the flat rows the list shows, derived from groups by rebuildItems; RecyclerView
     * positions index directly into this list.
     */
    private val items: ArrayList<DownloadInfo> = ArrayList()
    private var groups: MutableList<DownloadGroupData> = list.toMutableList()

    init {
        rebuildItems()
    }

    /**
     * Turns the id from getItemViewType back into a DownloadStatus; any id matching none of the
     * listed states, including DOWNLOAD_NONE, gets a section header holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadViewHolder {
        val downloadViewType = DownloadStatus.findById(viewType)
        return when (downloadViewType) {
            DownloadStatus.DOWNLOAD_COMPLETE -> {
                DownloadedItemViewHolder(inflater, parent)
            }
            DownloadStatus.DOWNLOAD_WAITING -> {
                DownloadingItemViewHolder(inflater, parent, DownloadingItemViewHolder.Type.WAITING)
            }
            DownloadStatus.DOWNLOAD_IN_PROGRESS -> {
                DownloadingItemViewHolder(inflater, parent, DownloadingItemViewHolder.Type.DOWNLOADING)
            }
            // A paused download still uses the downloading layout, in its PENDING mode, which
            // shows a suspension message instead of a time estimate.
            DownloadStatus.DOWNLOAD_PAUSE -> {
                DownloadingItemViewHolder(inflater, parent, DownloadingItemViewHolder.Type.PENDING)
            }
            DownloadStatus.DOWNLOAD_FAILED -> {
                DownloadPendingItemViewHolder(inflater, parent, DownloadPendingItemViewHolder.Type.FAIL)
            }
            DownloadStatus.DOWNLOAD_CANCEL -> {
                DownloadPendingItemViewHolder(inflater, parent, DownloadPendingItemViewHolder.Type.CANCEL)
            }
            else -> {
                TitleViewHolder(inflater.inflate(R.layout.item_download_list_header, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: DownloadViewHolder, position: Int) {
        // A position outside items yields null here, and that null is passed to bind as is.
        holder.bind(getItem(position), listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Positions outside the list fall back to the header type.
        val item = getItem(position) ?: return DownloadStatus.DOWNLOAD_NONE.id
        // type 0 is a section header, type 1 is a downloaded file entry
        when (item.type) {
            0 -> {
                return DownloadStatus.DOWNLOAD_NONE.id
            }
            1 -> {
                // An entry the controller no longer knows about is shown as failed, whatever
                // status it carries.
                if (manager.getDownloadById(item.id) == null) {
                    return DownloadStatus.DOWNLOAD_FAILED.id
                }

                val status = item.status
                // Only in-progress entries are refined. With no network they show as paused, and
                // with zero downloaded bytes they show as waiting. The network check runs first,
                // so an offline entry at 0 bytes is paused rather than waiting.
                if (status == DownloadStatus.DOWNLOAD_IN_PROGRESS) {
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        return DownloadStatus.DOWNLOAD_PAUSE.id
                    }
                    if (item.getDownloadedBytes() <= 0) {
                        return DownloadStatus.DOWNLOAD_WAITING.id
                    }
                }
                return status.id
            }
            else -> return DownloadStatus.DOWNLOAD_NONE.id
        }
    }

    fun setGroups(groupData: List<DownloadGroupData>) {
        // Copies the caller's list, so later changes to that list do not alter the rows.
        groups = groupData.toMutableList()
        rebuildItems()
    }

    /**
     * Linear scan that returns the position of the first row with this id, or -1 when none
     * matches.
     */
    fun indexOfId(id: Long): Int {
        items.forEachIndexed { index, item ->
            if (item.id == id) {
                return index
            }
        }

        return -1
    }

    fun findById(id: Long): DownloadInfo? {
        return items.find { item -> item.id == id }
    }

    fun clear() {
        if (groups.isNotEmpty()) {
            groups.clear()
        }
        clearItems()
    }

    /**
     * Notifies RecyclerView only when there were rows to remove, so clearing an empty list sends
     * no change event.
     */
    private fun clearItems() {
        if (items.isNotEmpty()) {
            items.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Each group yields one header row from createItem followed by all of its dailyData, in group
     * order; e.g. two groups of 3 and 2 entries give 7 rows.
     */
    private fun rebuildItems() {
        clearItems()
        groups.forEach {
            items.add(createItem(it))
            items.addAll(it.dailyData)
        }
    }

    /**
     * Header rows are DownloadInfo values that carry only the group's label as their section.
     */
    private fun createItem(groupData: DownloadGroupData): DownloadInfo {
        val builder = DownloadInfo.newBuilder()
        builder.setSection(groupData.getLabel(context))
        return builder.build()
    }

    private fun getItem(position: Int): DownloadInfo? {
        return items.getOrNull(position)
    }
}
