/*
 * Switches one ImageView between a search icon and a site icon and reports views and clicks to
 * SearchUltLog. currentIconRes remembers which drawable is shown. Each show call therefore redraws
 * and logs a view only on an actual change. The click listener reads the same field at tap time to
 * choose between a web-icon click and a search-icon click.
 */
package jp.co.weltalin.android.ybrowser.search

import android.content.Context
import android.view.View
import android.widget.ImageView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ult.SearchUltLog
import jp.co.weltalin.android.ybrowser.util.DrawableUtils

class SearchIconController(
    private val icon: ImageView,
    private val logger: SearchUltLog
) {

    /**
     * Zero matches neither drawable, so the first show call of either kind always draws and logs.
     */
    private var currentIconRes: Int = 0

    /**
     * Each call replaces the previous listener. Logging happens before clickAction runs.
     */
    fun setClickAction(clickAction: View.OnClickListener, fromInputOperation: Boolean) {
        icon.setOnClickListener { view ->
            if (currentIconRes == R.drawable.ic_site) {
                logger.sendWebIconClick()
            } else {
                logger.sendSearchIconClick(fromInputOperation)
            }
            clickAction.onClick(view)
        }
    }

    fun showSearchIcon(context: Context, entry: String?) {
        // A repeated request for the icon already shown returns before logging, so a view is
        // logged once per switch, not once per call.
        if (currentIconRes == R.drawable.ic_search) {
            return
        }

        currentIconRes = R.drawable.ic_search
        icon.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.ic_search))
        logger.sendSearchIconView(entry)
    }

    fun showSiteIcon(context: Context, entry: String?) {
        if (currentIconRes == R.drawable.ic_site) {
            return
        }

        currentIconRes = R.drawable.ic_site
        icon.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.ic_site))
        logger.sendWebIconView(entry)
    }
}
