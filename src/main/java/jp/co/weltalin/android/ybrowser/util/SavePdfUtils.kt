/*
 * Saves a WebView's page as an A4 PDF with no margins, at the screen's density, into the download
 * file store. saveAsPdf names the file from a suffix string and the current time in milliseconds,
 * and gets its path from getPdfFilePath. It starts a print job through PrintAdapterWrapper. When
 * that wrapper calls back, onFinish reports whether a file now exists at the path.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.webkit.WebView
import java.io.File
import jp.co.weltalin.android.ybrowser.R

object SavePdfUtils {

    @JvmStatic
    fun saveAsPdf(context: Context, webView: WebView, onFinish: (Boolean) -> Unit) {
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        // The millisecond timestamp gives each call a different name, so saves don't overwrite
        // each other.
        val pdfFileName= context.getString(R.string.pdf_file_name_suffix) + System.currentTimeMillis()
        val printAdapter = webView.createPrintDocumentAdapter(pdfFileName)
        // The device's densityDpi is used for both horizontal and vertical resolution. For
        // example, 420 gives 420×420.
        val defaultDpi = context.resources.displayMetrics.densityDpi
        val printAttributes = PrintAttributes.Builder()
            .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            .setResolution(
                PrintAttributes.Resolution(
                    "pdf", "pdf", defaultDpi, defaultDpi
                )
            )
            .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()
        val pdfFilePath = getPdfFilePath(context, pdfFileName)
        // The full file path is passed as the print job name.
        printManager.print(
            pdfFilePath,
            PrintAdapterWrapper(printAdapter) {
                val file = File(pdfFilePath)
                // Success means only that a file exists at the expected path when the wrapper
                // calls back.
                onFinish(file.exists())
            },
            printAttributes)
    }

    @JvmStatic
    fun getPdfFilePath(context: Context, filename: String): String {
        val downloadFileStore = DownloadFileStore(context)
        // ".pdf" is appended here, so callers pass the name without an extension.
        return downloadFileStore.getFilePath("$filename.pdf", false)
    }
}
