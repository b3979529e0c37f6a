/*
 * Answers four broadcast actions from a launcher that configures widgets: onReceive picks a
 * handler by the intent action. Each handler that runs holds the broadcast open with goAsync and
 * does its work on the RxJava computation scheduler. It then ends through finishWithExtras, which
 * puts a fixed version number into the result extras and calls finish. Get-config writes the
 * widget's current data to a file or content URI that the launcher names, and sets a result code
 * from the byte count. Set-config reads JSON back from such a URI, applies it to the store for
 * this widget type, and calls onUpdate with the one widget id.
 */
package jp.co.weltalin.android.ybrowser.appwidget.provider

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import jp.co.weltalin.android.ybrowser.appwidget.base.CompactWidgetAttributeStore
import jp.co.weltalin.android.ybrowser.appwidget.base.PortalWidgetAttributeStore
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetType
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import app.widget.common.SearchWidgetStore
import app.widget.common.StreamReader
import app.widget.common.WidgetDataWriter

/**
 * Handles widget configuration broadcasts sent by an external launcher.
 */
internal open class WidgetBuzzHandler(
    private val context: Context?,
    private val intent: Intent?,
    private val receiver: BroadcastReceiver,
    private val type: WidgetType,
    private val onUpdate: (Context, AppWidgetManager, IntArray) -> Unit,
) {
    /**
     * Returns at once when context or intent is null and ignores unknown actions, so in those
     * cases goAsync is never called and the broadcast finishes normally.
     */
    fun onReceive() {
        context ?: return
        intent ?: return
        when (intent.action) {
            ACTION_GET_CONFIG_DATA -> onReceiveGetConfigData(context, receiver, intent)
            ACTION_CHANGE_SOURCE_BOUNDS -> onReceiveChangeSourceBounds(receiver, intent)
            ACTION_SET_CONFIG_DATA -> onReceiveSetConfigData(context, receiver, intent, onUpdate)
            ACTION_GET_VERSION -> onReceiveGetVersion(receiver)
            else -> Unit
        }
    }

    @SuppressLint("CheckResult")
    private fun onReceiveChangeSourceBounds(receiver: BroadcastReceiver, intent: Intent) {
        // A missing extra yields INVALID_APPWIDGET_ID, which takeIf turns into null, so the
        // handler returns before goAsync. Once goAsync has been called, the PendingResult has to
        // be finished, and the background work does that.
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID).takeIf { it != AppWidgetManager.INVALID_APPWIDGET_ID } ?: return
        // Only the presence of source bounds is checked; the reply carries just the widget id.
        intent.sourceBounds ?: return
        val result = receiver.goAsync()
        Completable.fromAction {
            finishWithWidgetId(result, widgetId)
        }
            .subscribeOn(Schedulers.computation())
            .subscribe({
                // don't care
            }, {
                ErrorLogger.e(it)
            })
    }

    @SuppressLint("CheckResult")
    private fun onReceiveGetConfigData(context: Context, receiver: BroadcastReceiver, intent: Intent) {
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID).takeIf { it != AppWidgetManager.INVALID_APPWIDGET_ID } ?: return
        // The data URI and its path are both required, even for content URIs, because the path
        // feeds isOutsideAppDataDir for the file case.
        val configDataFileUri = intent.data ?: return
        val filePath = configDataFileUri.path ?: return
        val result = receiver.goAsync()
        Completable.fromAction {
            saveConfigData(configDataFileUri, context, filePath, result, widgetId)
        }
            .subscribeOn(Schedulers.computation())
            .subscribe({
                // don't care
            }, {
                ErrorLogger.e(it)
            })
    }

    private fun saveConfigData(dataFile: Uri, context: Context, filePath: String, result: BroadcastReceiver.PendingResult, widgetId: Int) {
        var size = 0
        try {
            // A content URI is opened through the resolver unless it resolves to a provider in
            // this app's package. Any other scheme is treated as a file path and written only when
            // the canonical path lies outside the app's data directory. Either refusal leaves os
            // null and size at 0.
            val os = if ("content" == dataFile.scheme) {
                if (isOwnProvider(context, dataFile)) null else context.contentResolver.openOutputStream(dataFile)
            } else if (isOutsideAppDataDir(context, filePath)) {
                FileOutputStream(filePath)
            } else {
                null
            }
            os?.use {
                // The wrapper counts every byte passed to write, so the result code can reflect
                // how much was written.
                ByteCountingOutputStream(os).use { boas ->
                    WidgetDataWriter(context, type, boas).writeWidgetData()
                    // Read inside the inner use block after writeWidgetData returns; if anything
                    // throws first, size stays 0.
                    size = boas.getByteCount()
                }
            }
        } catch (e: Exception) {
            ErrorLogger.e(e)
        }
        // Example: when nothing is written, the code is 400 with storage permission and 200
        // without it. A write of 1024 bytes gives 300, and one of 6 MiB gives 500.
        result.resultCode = if (size == 0) {
            if (PermissionUtils.hasStoragePermission(context)) 400 else 200
        } else {
            // 5242880 bytes = 5 MiB
            if (size < 5242880) 300 else 500
        }
        // The result extras always carry the widget id back, whatever the code.
        val resultExtras = Bundle()
        resultExtras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        finishWithExtras(result, resultExtras)
    }

    @SuppressLint("CheckResult")
    private fun onReceiveGetVersion(receiver: BroadcastReceiver) {
        val result = receiver.goAsync()
        Completable.fromAction {
            finishWithVersion(result)
        }
            .subscribeOn(Schedulers.computation())
            .subscribe({
                // don't care
            }, {
                ErrorLogger.e(it)
            })
    }

    @SuppressLint("CheckResult")
    private fun onReceiveSetConfigData(context: Context, receiver: BroadcastReceiver, intent: Intent, onUpdate: (Context, AppWidgetManager, IntArray) -> Unit) {
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID).takeIf { it != AppWidgetManager.INVALID_APPWIDGET_ID } ?: return
        val configDataFileUri = intent.data ?: return
        val filePath = configDataFileUri.path ?: return
        val result = receiver.goAsync()
        Completable.fromAction {
            readConfigAndUpdate(configDataFileUri, context, filePath, result, onUpdate, widgetId)
        }
            .subscribeOn(Schedulers.computation())
            .subscribe({
                // do nothing
            }, {
                ErrorLogger.e(it)
            })
    }

    private fun finishWithExtras(result: BroadcastReceiver.PendingResult, resultExtras: Bundle = Bundle()) {
        // Every reply, including the version reply, carries this fixed EXTRA_VERSION value. Each
        // caller passes a fresh Bundle, so extras are not shared between replies.
        resultExtras.putInt("EXTRA_VERSION", 4160)
        result.setResultExtras(resultExtras)
        try {
            // finish can throw IllegalStateException; it is logged here instead of reaching the Rx
            // error handler.
            result.finish()
        } catch (e: IllegalStateException) {
            ErrorLogger.e(e)
        }
    }

    /**
     * getVersion時に返すため
     */
    private fun finishWithVersion(result: BroadcastReceiver.PendingResult) {
        // 現状、特にデータはなく、バージョンだけでいい
        finishWithExtras(result)
    }

    /**
     * changeSourceBounds時に返すため
     */
    private fun finishWithWidgetId(result: BroadcastReceiver.PendingResult, widgetId: Int) {
        // 現状、特にデータはなく、ワイドゲットIDだけでいい
        val resultExtras = Bundle()
        // No result code is set on this path, so the sender receives whatever code the ordered
        // broadcast already held.
        resultExtras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        finishWithExtras(result, resultExtras)
    }

    private fun readConfigAndUpdate(configFileUri: Uri, context: Context, filePath: String, result: BroadcastReceiver.PendingResult, onUpdate: (Context, AppWidgetManager, IntArray) -> Unit, widgetId: Int) {
        var succeeded = false
        try {
            // Unlike saveConfigData, content URIs are read without the own-provider check. File
            // paths are still limited to locations outside the app's data directory.
            val inputStream = if ("content" == configFileUri.scheme) {
                context.contentResolver.openInputStream(configFileUri)
            } else if (isOutsideAppDataDir(context, filePath)) {
                FileInputStream(filePath)
            } else {
                null
            }
            inputStream?.use { inputStreamNonNull ->
                BufferedInputStream(inputStreamNonNull).use { bufferInputStream ->
                    val widgetDataAsJson = StreamReader(bufferInputStream).readText()
                    // Each type parses the JSON in its own store; other widget types read the file
                    // but apply nothing.
                    when (type) {
                        WidgetType.SEARCH -> SearchWidgetStore(context).restoreSetting(widgetDataAsJson)
                        WidgetType.COMPACT -> CompactWidgetAttributeStore(context).applyJson(widgetDataAsJson)
                        WidgetType.PORTAL -> PortalWidgetAttributeStore(context).applyJson(widgetDataAsJson)
                        else -> Unit
                    }
                    // Success depends only on the text being non-empty, and it is checked after
                    // the store has received that text.
                    succeeded = if (TextUtils.isEmpty(widgetDataAsJson)) {
                        false
                    } else {
                        true
                    }
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    // onUpdate receives a single-element array holding only this widget's id.
                    onUpdate(context, appWidgetManager, intArrayOf(widgetId))
                }
            }
        } catch (e: Exception) {
            ErrorLogger.e(e)
        }
        // If no stream was opened or any step threw, succeeded stays false and the code is 200;
        // otherwise it is 100.
        result.resultCode = if (succeeded) 100 else 200
        val resultExtras = Bundle()
        resultExtras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        finishWithExtras(result, resultExtras)
    }

    private fun isOwnProvider(context: Context, uri: Uri): Boolean {
        // A URI without an authority counts as this app's own provider, so saveConfigData refuses
        // to write to it.
        val authority = uri.authority ?: return true
        val info = context.packageManager.resolveContentProvider(authority, 0)
        // An authority that cannot be resolved gives null info, which never equals the package
        // name, so it counts as not own.
        return info?.packageName == context.packageName
    }

    private fun isOutsideAppDataDir(context: Context, filePath: String): Boolean {
        // Canonical files resolve symlinks and ".." segments before the comparison. For example,
        // /data/data/pkg/../other becomes /data/data/other, which lies outside /data/data/pkg, so
        // the method returns true. File.startsWith compares whole path components, so
        // /data/data/pkg2 is not inside /data/data/pkg.
        val dataDir = File(context.applicationInfo.dataDir).canonicalFile
        val target = File(filePath).canonicalFile
        return !target.startsWith(dataDir)
    }

    /**
     * Buffers writes and counts the bytes handed to write, so the count includes bytes still
     * sitting in the buffer, not only flushed ones.
     */
    protected class ByteCountingOutputStream(out: OutputStream) : BufferedOutputStream(out) {
        private var byteCount = 0

        @Synchronized
        override fun write(buffer: ByteArray, offset: Int, length: Int) {
            super.write(buffer, offset, length)
            // The count is added after super.write, so a write that throws does not add its
            // length.
            byteCount += length
        }

        @Synchronized
        override fun write(b: Int) {
            super.write(b)
            byteCount++
        }

        fun getByteCount() = byteCount
    }

    companion object {
        /**
         * onReceive compares these strings with equality, so an incoming action must match one of
         * them exactly to be handled.
         */
        private const val ACTION_GET_CONFIG_DATA = "com.buzzpia.aqua.appwidget.GET_CONFIG_DATA"
        private const val ACTION_CHANGE_SOURCE_BOUNDS = "com.buzzpia.aqua.appwidget.CHANGE_SOURCE_BOUNDS"
        private const val ACTION_SET_CONFIG_DATA = "com.buzzpia.aqua.appwidget.SET_CONFIG_DATA"
        private const val ACTION_GET_VERSION = "com.buzzpia.aqua.appwidget.GET_VERSION"
    }
}
