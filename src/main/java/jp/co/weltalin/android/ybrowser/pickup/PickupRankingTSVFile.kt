/*
 * Stores the pickup ranking words as one tab-separated text file in the DownloadFileStore area for
 * the pickup feature, and reads it back as a raw string. Writing runs on the IO scheduler without
 * the caller waiting. Errors go to ErrorLogger.e, and success does nothing.
 */
package jp.co.weltalin.android.ybrowser.pickup

import android.annotation.SuppressLint
import android.content.Context
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import java.io.ByteArrayInputStream
import java.io.InputStream
import jp.co.weltalin.android.ybrowser.util.DownloadFileStore
import jp.co.weltalin.android.ybrowser.util.StreamUtils

object PickupRankingTSVFile {
    private const val FILE_NAME: String = "pickup.tsv"
    private const val FEAT_ID: String = "pickup"

    @JvmStatic
    fun readSavedText(context: Context): String? {
        // No file is saved before the first fetch.
        val input: InputStream = DownloadFileStore(context, FEAT_ID).openInputStream(FILE_NAME, true) ?: return null
        // Returns the whole file as one string, tabs included.
        return StreamUtils.readAsString(input)
    }

    @SuppressLint("CheckResult")
    @JvmStatic
    fun saveWords(context: Context, words: List<String>) {
        // saveWords returns at once; an empty list makes reduce throw inside the action, so that
        // error reaches ErrorLogger.e rather than the caller.
        Completable.fromAction { joinAndWriteWords(words, context) }
            .subscribeOn(Schedulers.io())
            .subscribe(
                { this.onSaveComplete() },
                { error: Throwable -> this.invokeCallback(ErrorLogger::e, error) })
    }

    private fun joinAndWriteWords(words: List<String>, context: Context) {
        // 空のリストでは例外となる
        val text = words.reduce { joined, word -> joined + "\t" + word }
        val input = ByteArrayInputStream(text.toByteArray())
        val store = DownloadFileStore(context, FEAT_ID)
        store.writeFile(FILE_NAME, true, input)
    }

    private fun onSaveComplete() {
        // do nothing
    }

    private fun invokeCallback(callback: (Throwable?) -> Unit, error: Throwable) {
        callback(error)
    }

    fun hasSavedFile(context: Context): Boolean {
        return DownloadFileStore(context, FEAT_ID).fileExists(FILE_NAME, true)
    }
}
