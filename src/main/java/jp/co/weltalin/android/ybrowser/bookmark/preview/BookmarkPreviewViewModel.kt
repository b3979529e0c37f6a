/*
 * Loads an import preview for a bookmark file path. The current folder's saved bookmarks and the
 * parsed file's top-level entries are merged, sorted by title and posted as a PreviewState, while
 * the file's display name is resolved separately. load must be called on the main thread, because
 * it sets Loading synchronously before two coroutines do the work on the IO dispatcher and report
 * back with postValue. The two LiveData values are filled independently, so either one may arrive
 * first.
 */
package jp.co.weltalin.android.ybrowser.bookmark.preview

import android.app.Application
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import java.io.File
import jp.co.weltalin.android.ybrowser.bookmark.bookmark_import.BookmarkParser
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

class BookmarkPreviewViewModel(application: Application) : AndroidViewModel(application) {
    private val context: Context get() = getApplication()

    val previewState: MutableLiveData<PreviewState> = MutableLiveData()
    val filenameLiveData: MutableLiveData<String> = MutableLiveData()

    fun load(path: String) {
        previewState.setValue(PreviewState.Loading)
        viewModelScope.launch {
            // Both children start at once, so the name and the list load concurrently, and the
            // launch completes only after both have finished.
            async { loadFilename(path) }.start()
            async { loadAllBookmark(path) }.start()
        }
    }

    private suspend fun loadAllBookmark(path: String) {
        withContext(Dispatchers.IO) {
            val mapper = PreviewItemMapper()
            // 既存のブックマーク
            val bookmark = try {
                BookmarkRepository(context).getCurrentFolderItems().map { mapper.fromBookmarkItem(it) }
            } catch (e: Exception) {
                ErrorLogger.log(e)
                listOf()
            }

            // 読み込み結果のブックマーク
            val imported = try {
                val items = BookmarkParser(context).parseFile(path)
                (0 until items.childCount).map { items.getChild(it) }.filterNotNull().map { mapper.fromImportedItem(it) }
            } catch (e: Exception) {
                ErrorLogger.log(e)
                listOf()
            }
            // compareValues on strings is case-sensitive, so "Banana" sorts before "apple".
            val result = PreviewResult(path, (bookmark + imported).sortedWith(Comparator { a, b ->
                compareValues(a.title, b.title)
            }))

            if (result.hasChecked()) {
                previewState.postValue(PreviewState.Success(result))
            } else {
                previewState.postValue(PreviewState.Failure)
            }
        }
    }

    private suspend fun loadFilename(path: String) {
        withContext(Dispatchers.IO) {
            val filename = try {
                val file = File(path)
                if (path.contains("file") || file.exists()) {
                    file.name
                } else {
                    // Otherwise the path is treated as a content URI. A null cursor, a query with
                    // no rows or any exception leaves the name null, which is then posted as an
                    // empty string.
                    context.contentResolver.query(Uri.parse(path), arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                        if (!it.moveToFirst()) null else it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                    }
                }
            } catch (e: Exception) {
                ErrorLogger.log(e)
                null
            }

            filenameLiveData.postValue(filename ?: "")
        }
    }
}
