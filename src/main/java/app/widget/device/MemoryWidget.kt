/*
 * Fills the memory module of a device widget from the usage percentage kept in WidgetPreferences.
 * It turns that value into a remaining percentage with a matching icon and text, and binds a click
 * that opens the device checker's memory section.
 */
package app.widget.device

import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.device_checker.DeviceCheckerFragment
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.UltConst
import pendingintent.PendingIntentFlags

object MemoryWidget {
    fun update(context: Context, remoteViews: RemoteViews) {
        // 画像
        var imageId = R.drawable.ic_widget_memory_remain50
        // テキスト
        val noData = context.getString(R.string.widget_memory_no_data)
        // テキスト色
        val textColor = ContextCompat.getColor(context, R.color.white)
        // 保存されている値から残り容量を算出
        val preferences = WidgetPreferences(context)
        val memoryUsage = preferences.memoryUsage
        // A negative stored usage is treated as no value, so the no-data text and the default
        // remain50 icon are kept.
        val usageString = if (memoryUsage >= 0) {
            val remain = 100 - memoryUsage
            // 残り容量の拡張文字列
            val remainString = context.getString(R.string.memory_status_remain, remain.toString())
            // 該当画像を用意する
            when (remain / 25) {
                // remain / 25 buckets the percentage. Usage 90 gives remain 10 and bucket 0; usage
                // 60 gives 40 and bucket 1; usage 30 gives 70 and bucket 2, which has no branch
                // and keeps the remain50 icon.
                0 -> imageId = R.drawable.ic_widget_memory_remain0
                1 -> imageId = R.drawable.ic_widget_memory_remain25
                3 -> imageId = R.drawable.ic_widget_memory_remain75
            }
            remainString
        } else {
            noData
        }

        // SettingNavigationActivity へ遷移
        val intent = SettingNavigationActivity.createDeviceCheckerIntent(
            context,
            DeviceCheckerFragment.ScrollContent.MEMORY,
            UltConst.EVENT_VALUE_DEVICE_WIDGET_MEMOEY_USAGE.value
        )

        // 残り容量
        remoteViews.setImageViewResource(R.id.image_memory, imageId)
        // The text shows the remaining percentage, not the usage, even though the variable is
        // named usageString.
        remoteViews.setTextViewText(R.id.text_memory, usageString)
        remoteViews.setTextColor(R.id.text_memory, textColor)

        // intentをセットする
        remoteViews.setOnClickPendingIntent(
            R.id.layout_memory,
            PendingIntent.getActivity(
                context,
                429,
                intent,
                PendingIntentFlags.flags()
            )
        )
    }
}
