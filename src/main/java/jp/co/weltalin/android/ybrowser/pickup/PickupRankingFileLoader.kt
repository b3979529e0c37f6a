/*
 * Imports a comma-separated ranking file from the pickup download store into PickupRankingTSVFile.
 * It then deletes the download so the same file is not imported twice.
 */
package jp.co.weltalin.android.ybrowser.pickup

import android.content.Context

import jp.co.weltalin.android.ybrowser.util.DownloadFileStore
import jp.co.weltalin.android.ybrowser.util.StreamUtils

internal object PickupRankingFileLoader {
    private const val FILE_NAME_RANKING_CVS = "pickup.cvs"

    @JvmStatic
    fun importRankingFile(context: Context) {
        val downloadFileStore = DownloadFileStore(context, "pickup")
        if (!downloadFileStore.fileExists(FILE_NAME_RANKING_CVS, true)) {
            return
        }
        val words = readRankingLines(downloadFileStore)
        if (words != null) {
            PickupRankingTSVFile.saveWords(context, words)
        }
        // The file is deleted even when it was empty and nothing was saved.
        downloadFileStore.deleteFile(FILE_NAME_RANKING_CVS, true)
    }

    private fun readRankingLines(downloadFileUtils: DownloadFileStore): List<String>? {
        val inputStream = downloadFileUtils.openInputStream(FILE_NAME_RANKING_CVS, true)
        val rankedWordsText = StreamUtils.readAsString(inputStream)
        // For example "a,b,c" gives [a, b, c]; nothing is trimmed, so "a, b" keeps the space
        // before b.
        return if (rankedWordsText.isNullOrEmpty()) null
        else rankedWordsText.split(',')
    }
}
