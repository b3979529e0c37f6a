/*
 * Collects a module tile's label, icon, text color and tap action through setters that return the
 * builder for chaining. build then applies these values to a new layout_widget_module_item
 * RemoteViews. Any value left unset keeps its default: icon 0, color 0 (fully transparent as an
 * ARGB color), no label and no click intent.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base

import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import jp.co.weltalin.android.ybrowser.R

/**
 * ウィジェット上のモジュールの項目ごとの作成をするビルダー
 */
class ModuleItemViewBuilder {
    private var icon = 0
    private var color = 0
    private var text: CharSequence? = null
    private var pendingIntent: PendingIntent? = null
    fun build(context: Context): RemoteViews {
        // Each call creates new RemoteViews, so one configured builder can produce several
        // identical tiles.
        val views = RemoteViews(context.packageName, R.layout.layout_widget_module_item)
        views.setTextViewText(R.id.text_frame_service, text)
        views.setImageViewResource(R.id.image_frame_service, icon)
        views.setTextColor(R.id.text_frame_service, color)
        views.setOnClickPendingIntent(R.id.root_frame_service, pendingIntent)
        return views
    }

    fun setPendingIntent(pendingIntent: PendingIntent?): ModuleItemViewBuilder {
        this.pendingIntent = pendingIntent
        return this
    }

    fun setIcon(@DrawableRes icon: Int): ModuleItemViewBuilder {
        this.icon = icon
        return this
    }

    fun setName(name: CharSequence): ModuleItemViewBuilder {
        this.text = name
        return this
    }

    fun setTextColor(@ColorInt color: Int): ModuleItemViewBuilder {
        this.color = color
        return this
    }
}
