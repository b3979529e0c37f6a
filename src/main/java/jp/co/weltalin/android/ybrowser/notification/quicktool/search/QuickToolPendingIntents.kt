/*
 * Builds the PendingIntents that quick tool notification buttons fire. The search entry either
 * opens the search screen directly or passes launchType to the browser main activity. The Baum
 * entry opens BaumActivity. Both wrap an activity intent with PendingIntent.getActivity and the
 * flags from PendingIntentFlags.
 */
package jp.co.weltalin.android.ybrowser.notification.quicktool.search

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.annotation.StringRes

import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search.YJASearchActivity

import pendingintent.PendingIntentFlags

object QuickToolPendingIntents {

    @JvmStatic
    fun getSearchPendingIntent(
        context: Context,
        requestCode: Int,
        launchType: String?,
        @StringRes searchHintId: Int? = null,
    ): PendingIntent {
        // A null searchHintId yields an empty string, so the hint extra below is never null.
        val searchHint = searchHintId?.let { context.getString(it) }.orEmpty()

        // Only this exact launchType opens the search screen. Any other value, including null, is
        // passed unchanged to YBrowserBrowserMainActivity.createIntent.
        val pendingIntentIntent = if (launchType == "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.search") {
            YJASearchActivity.Builder(context)
                .setFrom(CallFrom.QUICK_TOOL_SEARCH)
                .build()
                .also {
                    it.action = "jp.co.weltalin.android.ybrowser.intent.action.SEARCH"
                    // If the search activity is already in the task, activities above it are
                    // cleared instead of another copy being stacked on top.
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    it.putExtra("jp.co.weltalin.android.ybrowser.intent.extra.FROM", "quick_tool_search")

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        // For API before S
                        it.putExtra("EXTRA_QUICK_TOOL_SEARCH_HINT_STRING", searchHint)
                    }
                }
        } else {
            YBrowserBrowserMainActivity.createIntent(context, launchType)
        }

        // requestCode keeps different buttons' PendingIntents apart. Equal intents with an equal
        // code resolve to the same PendingIntent.
        return PendingIntent.getActivity(
            context,
            requestCode,
            pendingIntentIntent,
            PendingIntentFlags.flags(),
        )
    }

    /**
     * id acts as the request code, and the launch type comes from the from value itself.
     */
    fun getBaumPendingIntent(context: Context, id: Int, from: BaumActivity.From): PendingIntent {
        return PendingIntent.getActivity(
            context,
            id,
            BaumActivity.createIntent(context, from, from.launchType),
            PendingIntentFlags.flags(),
        )
    }
}
