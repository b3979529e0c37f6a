/*
 * Downloads or caches an image chosen from a context menu, off the main thread.
 * downloadOrCacheSuspend runs downloadOrCache on the IO dispatcher. That method reads the image
 * URL from the Bundle and routes it: data URLs are decoded locally by downloadDataUrl, and other
 * URLs are fetched by downloadFile. For the share item, the bytes become a bitmap in the share
 * cache, and the caller gets that path back. Otherwise, the bytes are saved as a download and
 * recorded through DownloadController.
 */
package jp.co.weltalin.android.ybrowser.download

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.webkit.URLUtil
import app.download.DownloadsHelper
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import jp.co.weltalin.android.ybrowser.DownloadController
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.common.ShareCacheWriter
import jp.co.weltalin.android.ybrowser.util.DownloadFileStore
import jp.co.weltalin.android.ybrowser.util.FileUtils
import jp.co.weltalin.android.ybrowser.util.ImageFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * コンテキストメニューからDLする
 */
class ContextMenuDownloadHandler (context: Context) {

    private val appContext: Context = context.applicationContext

    companion object

    private fun downloadFile(menuItemId: Int, url: String, refererUrl: String?, forSbi: Boolean): DownloadData? {
        val response = ImageFetcher.fetchImage(url, refererUrl)
        // An unsuccessful response is closed and yields null, which downloadOrCache turns into a
        // failure result.
        if (!response.isSuccessful) {
            response.close()
            return null
        }
        // use closes the body; a missing body yields null.
        return response.body?.use { responseBody ->
            val mimeType = responseBody.contentType()?.toString() ?: ""
            // Sharing decodes the whole body into a bitmap and writes it under the fixed cache
            // name below, whatever the original format.
            val filePath = if (menuItemId == R.id.yb_menu_context_share_image) {
                val bitmap = responseBody.bytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                val shareFile = ShareCacheWriter.saveBitmapToCache(appContext, bitmap, "temp_share_file.png")
                shareFile?.absolutePath
            } else {
                val filePath = buildFilePath(url, mimeType, forSbi)
                saveStream(filePath, responseBody.byteStream())
                filePath
            }
            // Null when the cache write gave no file.
            filePath?.let { DownloadData(it, mimeType) }
        }
    }

    data class DownloadData(val filePath: String, val mimeType: String)

    private fun downloadOrCache(menuItemId: Int, data: Bundle, forSbi: Boolean): DownloadResult {
        /**
         * Without ARG_IMG_URL there is nothing to fetch, so the result is a failure.
         */
        val imgUrl = data.getString("ARG_IMG_URL") ?: return DownloadResult.failure(menuItemId)
        val refererUrl = data.getString("ARG_REFERER_URL")

        val isDataUrl = URLUtil.isDataUrl(imgUrl)

        val downloadData: DownloadData? = if(isDataUrl) {
            downloadDataUrl(menuItemId, imgUrl)
        } else {
            downloadFile(menuItemId, imgUrl, refererUrl, forSbi)
        }

        downloadData ?: return DownloadResult.failure(menuItemId)

        return if (menuItemId == R.id.yb_menu_context_share_image) {
            val shareFilePath: String = downloadData.filePath
            DownloadResult.success(menuItemId, shareFilePath)
        } else {
            // A data URL has no source address of its own, so the referer, which may be null, is
            // recorded as the download's URL.
            val url = if (isDataUrl) {
                refererUrl
            } else {
                imgUrl
            }
            val downloadController = DownloadController(appContext)
            downloadController.addCompletedDownload(url, downloadData.filePath, System.currentTimeMillis(), downloadData.mimeType)

            DownloadResult.success(menuItemId)
        }
    }

    /**
     * Fetching and file writes block, so the work runs on Dispatchers.IO.
     */
    suspend fun downloadOrCacheSuspend(selectedId: Int, data: Bundle, forSbi: Boolean = false): DownloadResult = withContext(Dispatchers.IO) {
        return@withContext downloadOrCache(selectedId, data, forSbi)
    }

    private fun resolveFilePath(context: Context, fileName: String): String {
        val sanitizedFileName = DownloadController.sanitizeFileName(context, fileName)
        val dfs = DownloadFileStore(context)
        return dfs.getFilePath(sanitizedFileName, false)
    }

    /**
     * forSbi picks which DownloadController name generator builds the file name from the URL and
     * MIME type.
     */
    private fun buildFilePath(url: String, mimeType: String, forSbi: Boolean): String {
        val fileName = if (forSbi) {
            DownloadController.generateSafeFileNameFromMime(appContext, url, mimeType)
        } else {
            DownloadController.generateSafeFileName(appContext, url, mimeType)
        }
        val dfs = DownloadFileStore(appContext)
        return dfs.getFilePath(fileName, false)
    }


    /**
     * data:mime/type;param,hoge
     */
    fun downloadDataUrl(menuItemId: Int = R.id.ycb_menu_context_download_image, dataUrl: String) : DownloadData? {
        // Searching from index 5 skips the "data:" prefix. For "data:image/png;base64,AAAA",
        // mimeEnd is 14, the type is "image/png", decodeStart is 21 and the file name is
        // "image.png". A URL with no ";" before the data returns null.
        val mimeEnd = dataUrl.indexOf(";", 5)
        if (mimeEnd < 0) return null
        val mimeType = dataUrl.substring(5, mimeEnd)
        val splittedTypes = mimeType.split("/")
        val decodeStart = dataUrl.indexOf(",", mimeEnd)
        if (splittedTypes.size != 2 || decodeStart < 0) return null
        // The full type, such as "image/png", becomes the returned MIME type.
        val mime = mimeType
        val fileName = "image." + splittedTypes[1]

        val base64Data = dataUrl.substring(decodeStart + 1)
        // Everything after the comma is decoded as base64; undecodable data returns null.
        val decoded = FileUtils.decodeBase64(base64Data) ?: return null

        val filePath = if (menuItemId == R.id.yb_menu_context_share_image) {
            val bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.size)
            val shareFile = ShareCacheWriter.saveBitmapToCache(appContext, bitmap, "temp_share_file.png")
            shareFile?.absolutePath
        } else {
            // apply yields the resolved path itself, so that path is returned once saveStream has
            // run.
            resolveFilePath(appContext, fileName).apply {
                saveStream(this, ByteArrayInputStream(decoded))
            }
        } ?: return null

        return DownloadData(filePath, mime)
    }

    /**
     * A null path or stream silently skips the write.
     */
    private fun saveStream(filePath: String?, stream: InputStream?) {
        filePath?.let {
            stream ?: return
            val file = File(filePath)
            val fileName = file.name
            // From Android Q on, only the file name is passed to DownloadsHelper, so the directory
            // in filePath is not used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                DownloadsHelper.saveDownload(appContext, fileName, stream)
            } else {
                FileUtils.copyStreamToFile(filePath, stream)
            }
        }
    }
}
