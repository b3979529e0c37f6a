/*
 * Hands the flipping news widget's collection host a new FlipperNewsViewsFactory bound to the
 * application context.
 */
package jp.co.weltalin.android.ybrowser.appwidget.news

import android.content.Intent
import android.widget.RemoteViewsService

internal class FlipperNewsViewsService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent?): FlipperNewsViewsFactory {
        return FlipperNewsViewsFactory(applicationContext)
    }
}
