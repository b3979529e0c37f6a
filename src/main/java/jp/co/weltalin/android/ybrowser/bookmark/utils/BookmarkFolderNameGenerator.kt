package jp.co.weltalin.android.ybrowser.bookmark.utils

import android.content.Context
import app.bookmark.BookmarkCounter
import io.reactivex.disposables.Disposable
import jp.co.weltalin.android.ybrowser.R

object BookmarkFolderNameGenerator {

    @JvmStatic
    fun generateUniqueFolderName(context: Context, callback: (String) -> Unit): Disposable {
        val baseName = context.getString(R.string.bookmark_new_folder) ?: ""
        var defaultText = baseName
        val counter = BookmarkCounter(context)
        return b9.q_2.k {
            var index = 0
            // Append a numbered suffix until no folder with the same title exists
            while (counter.countItemByTitle(defaultText) > 0) {
                // Full-width brackets. If "X" and "X（1）" exist, the result is "X（2）". The index
                // starts again at 1 on each call.
                defaultText = "$baseName（${++index}）"
            }
            defaultText
        }
                .t(k9.a_2.c())
                .o(d9.a_2.a())
                .r({
                    callback(it)
                }, {
                    // On error, the callback still gets the last name tried, which may already
                    // have a suffix.
                    callback(defaultText)
                    kf.a_2.d(it)
                })
    }
}
