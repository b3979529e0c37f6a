/*
 * Builds the RemoteViews for the quick-tool notification from QuickToolSearchData, its layout item
 * and the app's dark or light theme. It first creates one PendingIntent per shortcut, each with
 * its own request code. The mail and cache intents switch their launch type depending on whether
 * their badge will be shown. The view is then styled along one of two paths: Android 12 (S) and
 * later gets separate search and QR buttons plus a launch icon, while earlier versions get a
 * search box with a QR icon. Backgrounds and tints are applied by name through RemoteViews.setInt,
 * and the settings frame is always left visible for the caller to hide.
 */
package jp.co.weltalin.android.ybrowser.notification.quicktool.search

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.QuickToolSettingActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.setting.CacheDeleteFragment
import jp.co.weltalin.android.ybrowser.setting.navigation.ThemeType
import mail.widget.MailBadge

object QuickToolSearchViews {
    /**
     * RemoteViews.setInt calls these methods by name on the target view. They must name public
     * single-int methods: setBackgroundResource on any View, and setColorFilter on ImageView.
     */
    private const val METHOD_SET_BACKGROUND_RESOURCE = "setBackgroundResource"
    private const val METHOD_SET_COLOR_FILTER = "setColorFilter"

    /**
     * false maps to GONE rather than INVISIBLE, so a hidden badge takes up no space in the layout.
     */
    private fun Boolean.toViewVisibility(): Int = if (this) View.VISIBLE else View.GONE

    private fun RemoteViews.setBackgroundRes(@IdRes viewId: Int, @DrawableRes resId: Int) {
        setInt(viewId, METHOD_SET_BACKGROUND_RESOURCE, resId)
    }

    private fun RemoteViews.setTintColor(context: Context, @IdRes viewId: Int, @ColorRes colorRes: Int) {
        // The color resource is resolved to an ARGB int first, because setColorFilter receives a
        // color value, not a resource id.
        setInt(viewId, METHOD_SET_COLOR_FILTER, ContextCompat.getColor(context, colorRes))
    }

    fun createRemoteViews(context: Context, data: QuickToolSearchNotifier.QuickToolSearchData): RemoteViews {
        val layoutItem = data.layoutItem
        // Only the search intent carries the layout item's hint resource, which may be null.
        val intentSearch = QuickToolPendingIntents.getSearchPendingIntent(
            context = context,
            requestCode = 1,
            launchType = "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.search",
            searchHintId = layoutItem.textSearchHint
        )
        val intentBookmark = QuickToolPendingIntents.getSearchPendingIntent(
            context = context,
            requestCode = 3,
            launchType = "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.bookmark"
        )
        val intentQrReader = QuickToolPendingIntents.getSearchPendingIntent(
            context = context,
            requestCode = 6,
            launchType = "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.qr_reader"
        )
        // Example: a count of 5 with forceRemoveBadge false gives true. A count of 0, or
        // forceRemoveBadge true, gives false. The same flag selects the mail launch type and the
        // badge visibility.
        val showBadge = !data.forceRemoveBadge && data.displayMailCount > 0
        val intentMail = QuickToolPendingIntents.getSearchPendingIntent(
            context = context,
            requestCode = 8,
            launchType =  if(showBadge) "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.mail.badge" else "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.mail"
        )

        val intentBaum = QuickToolPendingIntents.getBaumPendingIntent(
            context = context,
            id = 11,
            from = BaumActivity.From.QUICK_TOOL_SEARCH
        )

        // The notifier passes 0 unless the cache is large, so any positive size here means the
        // cache badge is shown.
        val showCacheBadge = data.totalCacheSize > 0
        val totalCacheIntent = QuickToolPendingIntents.getSearchPendingIntent(
            context = context,
            requestCode = 12,
            launchType = if (showCacheBadge) "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.cache.badge" else "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.cache"
        )

        // This must match QuickToolSearchNotifier's S check, which decides that the compact view
        // hides the settings frame.
        val isHiddenSettings = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S // S以上の場合に設定ボタンが消える

        // テーマの取得
        val appPref = AppPreferences(context)
        // Every theme other than DARK falls back to the light variants of the resources.
        val isDarkTheme = appPref.getThemeType() == ThemeType.DARK

        val remoteView = RemoteViews(
            context.packageName,
            R.layout.notification_quicktool_search
        ).apply {
            setOnClickPendingIntent(R.id.layout_quicktool_bookmark, intentBookmark)
            setOnClickPendingIntent(R.id.layout_quicktool_mail, intentMail)
            // The rounded left and right backgrounds are applied only on the S-and-later layout.
            if (isHiddenSettings) {
                val borderBgRes = layoutItem.getRadiusBackgroundRes(isDarkTheme)
                setBackgroundRes(
                    viewId = R.id.layout_quick_tool_bg_left,
                    resId = borderBgRes
                )
                setBackgroundRes(
                    viewId = R.id.layout_quick_tool_bg_right,
                    resId = borderBgRes
                )
            }
            setBackgroundRes(
                viewId = R.id.layout_quick_tool_bg,
                resId = layoutItem.getBackgroundRes(isDarkTheme)
            )
            // The cover image is optional per layout item; if it is missing, the view is set to
            // GONE.
            if (layoutItem.bgCoverRightRes != null) {
                setImageViewResource(
                    R.id.image_quick_tool_background_cover,
                    layoutItem.bgCoverRightRes
                )
                setViewVisibility(R.id.image_quick_tool_background_cover, View.VISIBLE)
            } else {
                setViewVisibility(R.id.image_quick_tool_background_cover, View.GONE)
            }
            // On S and later, search and QR become standalone buttons beside a launch icon.
            // Earlier versions put both inside one search box whose hint, tint and background are
            // styled in the else branch.
            if (isHiddenSettings) {
                setOnClickPendingIntent(R.id.layout_quicktool_search, intentSearch)
                setOnClickPendingIntent(R.id.layout_quicktool_qr, intentQrReader)
                setOnClickPendingIntent(R.id.layout_launch_icon, intentBaum)
                setBackgroundRes(R.id.layout_launch_icon, layoutItem.bgLaunchBoxRes)
                // 検索ボックスのアイコン画像を適用
                if (layoutItem.iconSearchRes != R.drawable.ic_search) {
                    setImageViewResource(R.id.image_launch_icon, layoutItem.iconSearchRes)
                }
            } else {
                setOnClickPendingIntent(R.id.layout_search_box, intentSearch)
                setOnClickPendingIntent(R.id.image_search_box_qr, intentQrReader)
                setBackgroundRes(
                    R.id.layout_search_box,
                    layoutItem.getSearchBoxBackgroundRes(isDarkTheme)
                )
                setTintColor(
                    context,
                    R.id.image_search_box_qr,
                    layoutItem.getQrColorRes(isDarkTheme)
                )
                setTextColor(
                    R.id.text_search_box_hint,
                    ContextCompat.getColor(context, layoutItem.getSearchHintColorRes(isDarkTheme))
                )
                setImageViewResource(R.id.image_search_box_icon, layoutItem.iconSearchRes)
                // Only the default ic_search is tinted; custom search icons keep their own colors.
                if (layoutItem.iconSearchRes == R.drawable.ic_search) {
                    setTintColor(
                        context,
                        R.id.image_search_box_icon,
                        layoutItem.getSearchIconColorRes(isDarkTheme)
                    )
                }
            }
            // 検索ボックス
            if (!isHiddenSettings) {
                // The hint text exists only in the pre-S search box. A null hint leaves the
                // layout's own text.
                layoutItem.textSearchHint?.let { searchHintRes ->
                    setTextViewText(R.id.text_search_box_hint, context.getString(searchHintRes))
                }
            }
            val textColor = ContextCompat.getColor(context, layoutItem.textColor.getTextColorRes(isDarkTheme))
            if (isHiddenSettings) {
                setTextColor(R.id.text_quicktool_search, textColor)
                setTextColor(R.id.text_quicktool_qr, textColor)
            }
            setTextColor(R.id.text_quicktool_cache, textColor)
            setTextColor(R.id.text_quicktool_bookmark, textColor)
            setTextColor(R.id.text_quicktool_mail, textColor)
            val iconColor = layoutItem.iconColor
            val defaultIconColorRes = iconColor.getDefaultColor(isDarkTheme)
            if (isHiddenSettings) {
                setImageViewResource(R.id.image_quicktool_search, iconColor.searchIcon)
                setImageViewResource(R.id.image_quicktool_qr, iconColor.qrIcon)
                // Tinting applies only to QuickToolIconColor.DEFAULT; other icon colors use
                // drawables that already carry their colors.
                if (layoutItem.iconColor == QuickToolIconColor.DEFAULT) {
                    setTintColor(context, R.id.image_quicktool_search, defaultIconColorRes)
                    setTintColor(context, R.id.image_quicktool_qr, defaultIconColorRes)
                }
            }
            setImageViewResource(R.id.image_quicktool_bookmark, iconColor.bookmarkIcon)
            setImageViewResource(R.id.image_quicktool_mail, iconColor.mailIcon)
            setImageViewResource(R.id.image_quicktool_cache, iconColor.cacheIcon)
            if (layoutItem.iconColor == QuickToolIconColor.DEFAULT) {
                setTintColor(context, R.id.image_quicktool_bookmark, defaultIconColorRes)
                setTintColor(context, R.id.image_quicktool_mail, defaultIconColorRes)
                setTintColor(context, R.id.image_quicktool_cache, defaultIconColorRes)
            }

            // count背景
            setBackgroundRes(R.id.mail_count, layoutItem.bgMailBadgeRes)
            // The cache badge reuses the mail badge's background.
            setBackgroundRes(R.id.cache_count, layoutItem.bgMailBadgeRes)
            // settingsボタン
            setTintColor(
                context,
                R.id.image_quicktool_setting,
                layoutItem.getSettingColorRes(isDarkTheme)
            )
            setBackgroundRes(R.id.frame_notification_settings, layoutItem.getSettingBackgroundRes(isDarkTheme))
            setOnClickPendingIntent(R.id.layout_quicktool_cache, totalCacheIntent)
            // Visibility is set whether or not the badge is shown, and the text is written only
            // when it is. So a size of 0 hides the badge without setting a label.
            setViewVisibility(R.id.cache_count, showCacheBadge.toViewVisibility())
            if (showCacheBadge) {
                // displaySize and unit are joined with no separator into the badge text.
                val valueString = CacheDeleteFragment.fromBytes(context, data.totalCacheSize)
                setTextViewText(R.id.cache_count, "${valueString.displaySize}${valueString.unit}")
            }

            // メールの件数表示
            setViewVisibility(R.id.mail_count, showBadge.toViewVisibility())
            if (showBadge) {
                // The count arrives capped at 100 by the notifier; MailBadge decides how it is
                // rendered.
                setTextViewText(R.id.mail_count, MailBadge.formatCount(data.displayMailCount))
            }
            setOnClickPendingIntent(
                R.id.frame_notification_settings, QuickToolSettingActivity.createPendingIntent(
                    context = context,
                    requestCode = 5
                )
            )
            // The frame is left visible here. The notifier hides it in its own copy of the view
            // for the S-and-later collapsed notification.
            setViewVisibility(R.id.frame_notification_settings, View.VISIBLE)
        }
        return remoteView
    }
}
