/*
 * Wraps a PrintDocumentAdapter, passing each print lifecycle call straight to it and running an
 * extra callback when the print job finishes.
 */
package jp.co.weltalin.android.ybrowser.util

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter

class PrintAdapterWrapper(
    private val adapter: PrintDocumentAdapter,
    private val onFinish: () -> Unit
) : PrintDocumentAdapter(
) {
    /**
     * The wrapped adapter finishes first, so the callback runs after its cleanup. If that call
     * throws, the callback is skipped.
     */
    override fun onFinish() {
        adapter.onFinish()
        onFinish.invoke()
    }

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback?,
        extras: Bundle?
    ) {
        // The same callback is handed on, so the print framework receives the wrapped adapter's
        // layout result directly.
        adapter.onLayout(oldAttributes, newAttributes, cancellationSignal, callback, extras)
    }

    override fun onStart() {
        adapter.onStart()
    }

    override fun onWrite(
        pages: Array<out PageRange>?,
        destination: ParcelFileDescriptor?,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback?
    ) {
        adapter.onWrite(pages, destination, cancellationSignal, callback)
    }
}
