/*
 * Saves the fragment's WebView as a PDF. On success it shows a snackbar whose action opens a share
 * intent through pdfLauncher, and it logs both the display and the click. A detached fragment
 * returns before anything starts.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ult.PrintPdfSnackbarLogger
import jp.co.weltalin.android.ybrowser.util.SavePdfUtils
import jp.co.weltalin.android.ybrowser.util.ShareIntentFactory
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils

internal suspend fun ReadLaterFragment.printPdfCoroutine() {
    val activity = activity ?: return
    val logger = PrintPdfSnackbarLogger(activity)
    // A failed save shows nothing and logs nothing.
    val callback: (Boolean) -> Unit = callback@{ isSuccess ->
        if (!isSuccess) return@callback
        SnackbarUtils.showSnackbarWithAction(activity,
                R.string.print_pdf_success,
                R.id.snackbar_place,
                R.string.display_file_download
        ) {
            logger.logPrintClick()
            pdfLauncher.launch(ShareIntentFactory.shareIntent())
        }
        // logPrintShow runs as soon as the snackbar is requested; logPrintClick runs only when its
        // action is tapped.
        logger.logPrintShow()
    }
    SavePdfUtils.saveAsPdf(activity, binding.webView, callback)
}
