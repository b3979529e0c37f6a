/*
 * Wraps a bitmap lambda as a Function1 object and passes each bitmap to it unchanged.
 */
package jp.co.weltalin.android.ybrowser.history

import android.graphics.Bitmap

private class RecentTabBitmapCallback(private val callback: (Bitmap) -> Unit): Function1<Bitmap, Unit>
{
    override fun invoke(bitmap: Bitmap)
    {
        callback(bitmap)
    }
}
