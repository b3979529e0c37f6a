/*
 * Builds the coupon promo Notification synchronously and downloads its images before returning.
 * createNotification colours the title and fills a NotificationCompat builder with text, ticker
 * and tap intent. With no large image URL, it loads only the normal image as the large icon.
 * Otherwise it builds a BigPictureStyle: the picture comes from large, and the icon comes from
 * normal, or from large when normal is blank. Image loads go through CouponImageLoader on the io
 * scheduler and are awaited with blockingAwait, so the caller's thread waits for them.
 */
package jp.co.weltalin.android.ybrowser.coupon

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.notification.NotificationChannelId
import jp.co.weltalin.android.ybrowser.util.UiModeHelper
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * 通知の生成を行う
 */
object NotificationFactory {

    /**
     * Blocks until the image loads have finished, so the notification is built with the images.
     */
    @SuppressLint("CheckResult")
    fun createNotification(
        context: Context,
        channelId: NotificationChannelId,
        info: CouponPromoNotificationInfo,
        pendingIntent: PendingIntent
    ): Notification {
        // A null title becomes an empty string, and colorTitle leaves the colour off in night
        // mode.
        val title = colorTitle(
            context,
            info.title ?: "",
            ContextCompat.getColor(context, R.color.pickup_ranking_contents)
        )
        val builder = createBuilder(context, channelId, info, pendingIntent, title)
        // A null or blank large URL selects the plain layout with only an icon; otherwise the
        // expanded picture style is used.
        if (info.large.isNullOrBlank()) {
            fetchNormalResources(context, info, builder)
        } else {
            fetchResources(context, info, builder, title)
        }
        // The accent colour is applied after the image work, whichever layout was chosen.
        builder.setColor(ContextCompat.getColor(context, R.color.notification_gray))
        return builder.build()
    }

    private fun fetchResources(
        context: Context,
        info: CouponPromoNotificationInfo,
        builder: NotificationCompat.Builder,
        colorSpannableTitle: SpannableString
    ) {
        // The style is created before the loads so that both image callbacks can write into the
        // same instance.
        val style = createBigPictureStyle(info, colorSpannableTitle)

        // The callback updates style and builder from an io thread; build sees the result because
        // blockingAwait waits for both loads.
        val largeFetcher = CouponImageLoader().loadBitmap(context, info.large) {
            bitmap ->
            style.bigPicture(bitmap)

            // normalが空の場合largeで補う
            if (info.normal.isNullOrBlank()) {
                style.bigLargeIcon(bitmap)
                builder.setLargeIcon(bitmap)
            }
        }.subscribeOn(Schedulers.io())

        // concatArray subscribes to this only after the large load completes. If either load
        // errors, blockingAwait rethrows and createNotification fails.
        val normalFetcher = CouponImageLoader().loadBitmap(context, info.normal) {
            bitmap ->
            style.bigLargeIcon(bitmap)
            builder.setLargeIcon(bitmap)
        }.subscribeOn(Schedulers.io())

        // Both image loads run one after the other on the io scheduler, and are awaited before
        // the notification is built.
        Completable.concatArray(largeFetcher, normalFetcher).blockingAwait()

        // The style is attached only after both loads, so it carries whatever bitmaps arrived.
        builder.setStyle(style)
    }

    private fun createBigPictureStyle(
        info: CouponPromoNotificationInfo,
        blueTitle: SpannableString
    ): NotificationCompat.BigPictureStyle {
        // The expanded view repeats the coloured title and uses the message as its summary text.
        return NotificationCompat.BigPictureStyle()
            .setBigContentTitle(blueTitle)
            .setSummaryText(info.message)
    }

    private fun fetchNormalResources(
        context: Context,
        info: CouponPromoNotificationInfo,
        builder: NotificationCompat.Builder
    ) {
        // Uses the same blocking pattern with a single load: only the large icon is set, and no
        // expanded style is added.
        CouponImageLoader()
            .loadBitmap(context, info.normal) { bitmap -> builder.setLargeIcon(bitmap) }
            .subscribeOn(Schedulers.io())
            .blockingAwait()
    }

    private fun createBuilder(
        context: Context,
        channelId: NotificationChannelId,
        info: CouponPromoNotificationInfo,
        pendingIntent: PendingIntent,
        blueTitle: SpannableString
    ): NotificationCompat.Builder {
        // Auto-cancel removes the notification on tap, public visibility shows its full content on
        // the lock screen, and the timestamp is taken when the builder is created.
        val builder = NotificationCompat.Builder(context, channelId.id)
            .setContentTitle(blueTitle)
            .setContentText(info.message)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.ic_notification_white)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setTicker(info.ticker)
        return builder
    }

    /**
     * 通知のタイトルの色変更を行う。
     *
     * @param title タイトル
     * @param titleColor タイトル色
     * @return 色変更されたタイトルのSpannableString
     */
    fun colorTitle(context: Context, title: String, titleColor: Int): SpannableString {
        val colorSpannableTitle = SpannableString(title)

        if (UiModeHelper.isNightMode(context)) {
            // ダークモードの場合は色指定を行わない
            return colorSpannableTitle
        }

        // The span covers the whole title, from index 0 to its length.
        colorSpannableTitle.setSpan(
            ForegroundColorSpan(titleColor),
            0,
            title.length,
            0
        )
        return colorSpannableTitle
    }
}
