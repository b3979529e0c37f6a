/*
 * Forwards a loaded Bitmap to the result lambda and drops a null one, so result only ever receives
 * a bitmap.
 */
package jp.co.weltalin.android.ybrowser.notification.announcement

import android.graphics.Bitmap

/** IconLoader.requestIcon内のラムダ3 */
internal class IconResultCallback(private val result: (Bitmap) -> Unit) : Function1<Bitmap?, Unit> {
    override fun invoke(it: Bitmap?) {
        if (it != null) {
            result(it)
        }
    }
}
