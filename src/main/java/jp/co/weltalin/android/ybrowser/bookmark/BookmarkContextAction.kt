/*
 * Declares a single callback that receives a Context when it is invoked.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.content.Context

interface BookmarkContextAction {
    fun onContextReady(context: Context)
}
