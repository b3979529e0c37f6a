/*
 * Shows a download row that is waiting, running or suspended, with the Type fixed by the adapter
 * at construction. After the base holder binds the file details, WAITING rows only get a
 * downloading label. Other rows show a percentage bar, downloaded and total sizes, and an action
 * view whose click passes the item to the listener's onCancel. Running rows also get a
 * remaining-time estimate from the start time and the average rate so far, while suspended rows
 * get a suspension message.
 */
package jp.co.weltalin.android.ybrowser.download_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import app.download.list.FileItemViewHolder
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.download.DownloadInfo
import jp.co.weltalin.android.ybrowser.download.DownloadStateListener
import jp.co.weltalin.android.ybrowser.util.AppDateUtils
import jp.co.weltalin.android.ybrowser.util.FileUtils

class DownloadingItemViewHolder(inflater: LayoutInflater,
                                parent: ViewGroup,
                                private val type: Type) :
    FileItemViewHolder(inflater, parent, R.layout.item_download_list_downloading) {

    enum class Type {
        WAITING,
        DOWNLOADING,
        PENDING
    }

    private val remainTimeView: TextView =
        viewRoot.findViewById(R.id.text_download_remain_time)
    private val progressBar: ProgressBar = viewRoot.findViewById(R.id.progress_download)
    private val bytesView: TextView = viewRoot.findViewById(R.id.text_downloaded_bytes)
    private val actionView: View = viewRoot.findViewById(R.id.view_download_action)

    override fun bind(item: DownloadInfo?, listener: DownloadStateListener?) {
        super.bind(item, listener)

        // Returns before the progress bar and action click handler are touched, so those keep
        // whatever a previous bind set.
        if (type == Type.WAITING) {
            remainTimeView.text = context.getString(R.string.download_downloading)
            bytesView.text = context.getString(R.string.empty)
            return
        }

        // A null item leaves every view after the base bind unchanged.
        item?.let {
            val total = it.getTotalSizeBytes()
            val progress = it.getDownloadedBytes()

            progressBar.progress = computeProgress(total, progress)
            bytesView.text = formatProgressText(total, progress)

            actionView.setOnClickListener { v ->
                onItemClick(listener, item, v)
            }

            if (type == Type.PENDING) {
                remainTimeView.text = context.getString(R.string.download_suspension)
            } else {
                remainTimeView.text = formatRemainingText(it.startTime, total, progress)
            }
        }
    }

    private fun onItemClick(listener: DownloadStateListener?, item: DownloadInfo?, v: View) {
        listener?.onCancel(item)
    }

    private fun computeProgress(total: Long, progress: Long): Int {
        // The percentage is computed in Long before narrowing to Int; e.g. 50 of 200 bytes gives
        // 25, and a zero or negative total gives 0.
        return if (total <= 0) 0 else (progress * 100 / total)
                .toInt()
    }

    private fun formatProgressText(total: Long, progress: Long): String {
        val totalText = FileUtils.formatFileSize(total)
        val progressText = FileUtils.formatFileSize(progress)
        // The downloaded size comes first, then the total, joined by a slash.
        return "$progressText/$totalText"
    }

    private fun formatRemainingText(startTime: Long, total: Long, progress: Long): String {
        val remainingTime = estimateRemainingSeconds(startTime, total, progress)
        val formattedTime = AppDateUtils.formatElapsedTime(context, remainingTime)
        // The label resource is followed directly by the formatted time, with no separator added
        // here.
        return context.getString(R.string.download_remaining_time) + formattedTime
    }

    private fun estimateRemainingSeconds(startTime: Long,
                                         total: Long, progress: Long): Long {
        // Zero total or zero progress yields 0 seconds, which also keeps the division below from
        // dividing by zero.
        if (total == 0L || progress == 0L) {
            return 0
        }

        val elapsedTime = System.currentTimeMillis() - startTime
        // Projects the full duration at the average rate so far; e.g. 250 of 1000 bytes after
        // 20000 ms gives 80000 ms in total, so 60000 ms remain, which is 60 seconds.
        val estimateTime = total * elapsedTime / progress
        val remainingTime = estimateTime - elapsedTime
        // The conversion truncates any partial second.
        return TimeUnit.SECONDS.convert(remainingTime, TimeUnit.MILLISECONDS)
    }
}
