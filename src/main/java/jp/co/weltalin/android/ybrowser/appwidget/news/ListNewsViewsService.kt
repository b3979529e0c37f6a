/*
 * Hands the list news widget's collection host a new NewsRemoteViewsFactory bound to the
 * application context.
 */
package jp.co.weltalin.android.ybrowser.appwidget.news

import android.content.Intent
import android.widget.RemoteViewsService

class ListNewsViewsService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent?): NewsRemoteViewsFactory {
        return NewsRemoteViewsFactory(applicationContext)
    }
}
