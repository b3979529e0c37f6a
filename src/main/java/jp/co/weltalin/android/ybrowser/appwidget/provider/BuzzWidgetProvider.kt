/*
 * Renders a home-screen widget of trending buzz words, fetched through BuzzTweetApi, with a
 * fallback to words saved in WidgetPreferences. onUpdate, option changes and most broadcasts in
 * onReceive fetch words and call buildViews. buildViews reads the saved contents type and lets
 * bindItems fill an upper and a lower row with item cells or with reload, open-browser and
 * search-box views. The left and right actions step the saved contents type and redraw from saved
 * words, and fetch only when none are saved; the sync action redraws from saved words alone. Every
 * redraw rebuilds the whole RemoteViews tree.
 */
package jp.co.weltalin.android.ybrowser.appwidget.provider

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import app.tracking.SettingsEvent
import app.widget.intent.BuzzWidgetIntents
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.BuzzWidgetContentsType
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetApi
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetWord
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.WidgetEventLog

class BuzzWidgetProvider : AppWidgetProvider() {
    /**
     * Fills one item cell from words[index]. The rank icon is set before the bounds check, so an
     * index past the end still shows the icon, while the texts keep their layout defaults and no
     * click is bound. Example: with three words and index 3, only the icon changes.
     */
    private fun bindItem(
        context: Context,
        baseView: RemoteViews,
        drawableId: Int,
        words: List<BuzzTweetWord>,
        index: Int
    ) {

        baseView.setImageViewResource(R.id.image_widget_buzz_rank, drawableId)

        val item = words.getOrNull(index) ?: return

        baseView.setTextViewText(R.id.text_widget_buzz_main, item.buzzWord)
        // Puts the rank-change drawable at the end of the main text; a null drawable id becomes 0,
        // which leaves that slot empty.
        baseView.setTextViewCompoundDrawables(
            R.id.text_widget_buzz_main,
            0, 0,
            item.rankDiffDarkDrawableId ?: 0,
            0
        )

        val tweets = item.childBuzzWordsString
        // The sub line is hidden when the item has no child words, so the cell shows no blank
        // second row.
        if (tweets.isNotEmpty()) {
            baseView.setTextViewText(R.id.text_widget_buzz_sub, tweets)
            baseView.setViewVisibility(R.id.text_widget_buzz_sub, View.VISIBLE)
        } else {
            baseView.setViewVisibility(R.id.text_widget_buzz_sub, View.GONE)
        }

        val buzzUrl = Uri.parse(item.getUrl("ybrowser_and_wgt_buzz_word"))
        baseView.setOnClickPendingIntent(
            R.id.layout_widget_buzz_item,
            BuzzWidgetIntents.getBuzzWordIntent(context, buzzUrl, index)
        )
    }

    private fun openBrowserViews(context: Context): RemoteViews {
        return RemoteViews(
            context.packageName,
            R.layout.appwidget_layout_buzz_open_browser
        ).apply {
            setOnClickPendingIntent(
                R.id.layout_open_browser,
                BuzzWidgetIntents.getBuzzOpenIntent(context)
            )
        }
    }

    private fun reloadViews(context: Context): RemoteViews {
        return RemoteViews(
            context.packageName,
            R.layout.appwidget_layout_buzz_reload
        ).apply {
            setOnClickPendingIntent(
                R.id.layout_widget_buzz_reload,
                BuzzWidgetIntents.getBuzzReloadIntent(context)
            )
        }
    }

    /**
     * Reads the contents type at call time, so a fetch callback that finishes after a left or
     * right tap draws with the newly saved type.
     */
    private fun buildViews(context: Context, words: List<BuzzTweetWord>): RemoteViews {
        val contentsType = WidgetPreferences(context).buzzContentsType
        return RemoteViews(
            context.packageName,
            R.layout.appwidget_layout_buzz
        ).apply { bindItems(context, this, contentsType, words) }
    }

    private fun searchBoxViews(context: Context): RemoteViews {
        return RemoteViews(
            context.packageName,
            R.layout.appwidget_layout_buzz_search_box
        ).apply {
            setOnClickPendingIntent(
                R.id.layout_search_box,
                BuzzWidgetIntents.getBuzzTextSearchIntent(context)
            )
            setOnClickPendingIntent(
                R.id.image_voice_search,
                BuzzWidgetIntents.getBuzzVoiceSearchIntent(context)
            )
            setOnClickPendingIntent(
                R.id.image_camera_search,
                BuzzWidgetIntents.getBuzzWidgetIntent(context)
            )
        }
    }

    // APIの結果が空の場合は保存済みのワードを使う
    private fun resolveWords(prefs: WidgetPreferences, apiWords: List<BuzzTweetWord>) =
        apiWords.ifEmpty { prefs.buzzWords.toList() }

    /**
     * Chooses the row layout from the data and the contents type. With no words, reload, margin
     * and open-browser sit above a search box. RIGHT puts the top-left item, margin and
     * open-browser above a search box. Any other type gives a two-by-two grid with a margin
     * between the cells. All four item cells are built up front, even when only one is used.
     */
    private fun bindItems(
        context: Context,
        baseView: RemoteViews,
        contentsType: BuzzWidgetContentsType,
        words: List<BuzzTweetWord>
    ) {
        val packageName = context.packageName
        val topLeftView =
            RemoteViews(packageName, R.layout.appwidget_layout_buzz_item)
                .apply {
                    bindItem(
                        context,
                        baseView = this,
                        drawableId = contentsType.iconTopLeftResId,
                        words = words,
                        index = contentsType.topLeftIndex
                    )
                }
        val topRightView =
            RemoteViews(packageName, R.layout.appwidget_layout_buzz_item)
                .apply {
                    bindItem(
                        context,
                        baseView = this,
                        drawableId = contentsType.iconTopRightResId,
                        words = words,
                        index = contentsType.topRightIndex
                    )
                }
        val bottomLeftView =
            RemoteViews(packageName, R.layout.appwidget_layout_buzz_item)
                .apply {
                    bindItem(
                        context,
                        baseView = this,
                        drawableId = contentsType.iconBottomLeftResId,
                        words = words,
                        index = contentsType.bottomLeftIndex
                    )
                }
        val bottomRightView =
            RemoteViews(packageName, R.layout.appwidget_layout_buzz_item)
                .apply {
                    bindItem(
                        context,
                        baseView = this,
                        drawableId = contentsType.iconBottomRightResId,
                        words = words,
                        index = contentsType.bottomRightIndex
                    )
                }
        val margin =
            RemoteViews(packageName, R.layout.appwidget_layout_buzz_item_margin)

        if (words.isEmpty()) {
            setUpperViews(
                baseView = baseView,
                reloadViews(context),
                margin,
                openBrowserViews(context)
            )
            setLowerViews(
                baseView = baseView,
                searchBoxViews(context)
            )
        } else {
            if (contentsType == BuzzWidgetContentsType.RIGHT) {
                setUpperViews(
                    baseView = baseView,
                    topLeftView,
                    margin,
                    openBrowserViews(context)
                )
                setLowerViews(
                    baseView = baseView,
                    searchBoxViews(context)
                )
            } else {
                setUpperViews(
                    baseView = baseView,
                    topLeftView,
                    margin,
                    topRightView
                )
                setLowerViews(
                    baseView = baseView,
                    bottomLeftView,
                    margin, bottomRightView
                )
            }
        }

        // The back and next arrows are bound in every branch, including the one with no words.
        baseView.setOnClickPendingIntent(
            R.id.image_widget_buzz_back,
            BuzzWidgetIntents.getBuzzLeftIntent(context)
        )
        baseView.setOnClickPendingIntent(
            R.id.image_widget_buzz_next,
            BuzzWidgetIntents.getBuzzRightIntent(context)
        )
    }

    /**
     * Clears the lower container first, so repeated updates replace its children instead of
     * appending to the previous set; the views appear in argument order.
     */
    private fun setLowerViews(baseView: RemoteViews, vararg views: RemoteViews) {
        baseView.removeAllViews(R.id.layout_widget_buzz_lower)
        views.forEach {
            baseView.addView(R.id.layout_widget_buzz_lower, it)
        }
    }

    /**
     * Same clearing rule as setLowerViews, applied to the upper row.
     */
    private fun setUpperViews(baseView: RemoteViews, vararg views: RemoteViews) {
        baseView.removeAllViews(R.id.layout_widget_buzz_upper)
        views.forEach {
            baseView.addView(R.id.layout_widget_buzz_upper, it)
        }
    }

    // 保存済みのワードで更新する。ワードがなければfalseを返す
    private fun refreshWidgets(context: Context, prefs: WidgetPreferences): Boolean {
        val words = prefs.buzzWords.toList()
        if (words.isEmpty()) {
            return false
        }
        // Updates every placed instance through the provider's ComponentName rather than by widget
        // id.
        AppWidgetManager.getInstance(context)
            .updateAppWidget(
                ComponentName(context, BuzzWidgetProvider::class.java),
                buildViews(context, words)
            )
        return true
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // Any resize or option change triggers a full onUpdate for that single widget, which means
        // a fresh fetch.
        onUpdate(context, appWidgetManager, intArrayOf(appWidgetId))
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        SettingsEvent().send()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if (context == null) return
        if (intent == null) return
        // Broadcasts without an action stop here, after the base class has already dispatched
        // them, and are not counted in the daily log.
        if (intent.action.isNullOrEmpty()) return

        WidgetEventLog(context).logWidgetDailyIfAllowed(
            BuzzWidgetProvider::class.java,
            hashMapOf(
                Pair(UltConst.EVENT_PARAM_TYPE.value, "buzz")
            )
        )

        val prefs = WidgetPreferences(context)
        var contentsType = prefs.buzzContentsType

        when (intent.action) {
            "buzz.left" -> {
                WidgetEventLog(context).logBuzzLeftClick()
                // The new type is saved before redrawing because buildViews reads it back from
                // preferences.
                contentsType = contentsType.back
                prefs.setBuzzContentsType(contentsType)
                // A true result means saved words were drawn and no fetch is needed. With nothing
                // saved, control falls through to the fetch below.
                if (refreshWidgets(context, prefs)) {
                    return
                }
            }
            "buzz.right" -> {
                WidgetEventLog(context).logBuzzRightClick()
                contentsType = contentsType.next
                prefs.setBuzzContentsType(contentsType)
                if (refreshWidgets(context, prefs)) {
                    return
                }
            }
            "buzz.reload" -> {
                // Reload only logs the tap and then falls through to the fetch.
                WidgetEventLog(context).logBuzzReloadClick()
            }
            "buzz.sync" -> {
                // Sync redraws from saved words and never fetches; if nothing is saved, the widget
                // is left as it was.
                refreshWidgets(context, prefs)
                return
            }
        }

        // Reached by reload, by left or right with no saved words, and by any other non-empty
        // action. The callback updates all instances of this provider together.
        BuzzTweetApi(context).fetchWords(BuzzTweetApi.From.WIDGET) {
            val words = resolveWords(prefs, it)

            val appWidgetManager = AppWidgetManager.getInstance(context)
            val widget = ComponentName(context, this::class.java)
            val views = buildViews(context, words)
            appWidgetManager.updateAppWidget(widget, views)
        }
    }

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        if (context == null) return
        if (appWidgetManager == null) return
        if (appWidgetIds == null) return
        if (appWidgetIds.isEmpty()) return

        val prefs = WidgetPreferences(context)
        // Each requested id gets its own freshly built RemoteViews from the same word list; ids
        // not in the array are not touched here.
        BuzzTweetApi(context).fetchWords(BuzzTweetApi.From.WIDGET) {
            val words = resolveWords(prefs, it)
            for (appWidgetId in appWidgetIds) {
                appWidgetManager.updateAppWidget(appWidgetId, buildViews(context, words))
            }
        }
    }

    companion object {
        /**
         * Builds an intent whose buzz.sync action makes onReceive redraw from saved words without
         * a fetch.
         */
        fun createSyncIntent(context: Context) =
            Intent(context, BuzzWidgetProvider::class.java).also {
                it.action = "buzz.sync"
            }
    }
}
