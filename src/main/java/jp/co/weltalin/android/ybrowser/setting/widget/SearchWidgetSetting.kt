/*
 * Holds the appearance settings of a search widget, with a default for each field. The Context is
 * used only to read the default text color. Fields are marked @Keep, and toJson turns the whole
 * object into JSON through Gson reflection.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetSearchType

class SearchWidgetSetting(context: Context) {
    @Keep var lastBackgroundColorType: SettingColorType = SettingColorType.getPalette()
    @Keep var backgroundColor = Color.WHITE
    /**
     * Default alpha of 217 out of 255, which the color screen shows as 85%.
     */
    @Keep var backgroundAlpha = 0xd9
    @Keep var backgroundShapeType: BackgroundShapeType = BackgroundShapeType.default
    @Keep var lastTextColorType: SettingColorType = SettingColorType.getPalette()
    @Keep var textColor = ContextCompat.getColor(context, R.color.secondary_text)
    @Keep var hasQRCode = true
    @Keep var hasVoiceSearch = true
    /**
     * Fixed to CUSTOM and read-only, but it is still written into the JSON.
     */
    @Keep val widgetSearchType = WidgetSearchType.CUSTOM

    /**
     * The shape type decides both the background drawable and the ripple drawable.
     */
    @DrawableRes fun getBackgroundMark(): Int {
        return backgroundShapeType.backgroundMark
    }

    @DrawableRes fun getBackgroundRipple(): Int {
        return backgroundShapeType.backgroundRipple
    }

    /**
     * GONE also frees the icon's space in the layout, rather than only hiding it.
     */
    fun getQrCodeVisibility(): Int {
        return if (hasQRCode) View.VISIBLE else View.GONE
    }

    fun getVoiceSearchVisibility(): Int {
        return if (hasVoiceSearch) View.VISIBLE else View.GONE
    }

    /**
     * Gson writes every field of this object, widgetSearchType included.
     */
    fun toJson(): String {
        return Gson().toJson(this) ?: String()
    }

    companion object
}
