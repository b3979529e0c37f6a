/*
 * Finds a folder title that no bookmark uses yet. Matches are counted on an IO thread, and the
 * chosen name goes to the callback on the main thread; the returned Disposable lets the caller
 * cancel before then.
 */
package jp.co.weltalin.android.ybrowser.bookmark.utils

import android.content.Context
import app.bookmark.BookmarkCounter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

object BookmarkFolderNameGenerator {

    @JvmStatic
    fun generateUniqueFolderName(context: Context, callback: (String) -> Unit): Disposable {
        val baseName = context.getString(R.string.bookmark_new_folder) ?: ""
        var defaultText = baseName
        val counter = BookmarkCounter(context)
        return Single.fromCallable {
            var index = 0
            // Append a numbered suffix until no folder with the same title exists
            while (counter.countItemByTitle(defaultText) > 0) {
                // With base "X" taken, this tries "X（1）", then "X（2）", until the count is zero;
                // the suffix uses full-width brackets.
                defaultText = "$baseName（${++index}）"
            }
            defaultText
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    callback(it)
                }, {
                    // On failure the callback still receives the last candidate tried, and then
                    // the error is logged.
                    callback(defaultText)
                    ErrorLogger.d(it)
                })
    }
}
