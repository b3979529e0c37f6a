/*
 * Renders a preview of the search widget inside the settings screen. The constructor inflates the
 * widget layout into this LinearLayout and caches its child views. bindSetting then repaints
 * everything from a SearchWidgetSetting each time the activity reports a change.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import jp.co.weltalin.android.ybrowser.R

class SearchWidgetReviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    // The layout has to be inflated before the child views below are looked up.
    init {
        View.inflate(context, R.layout.layout_search_widget_review, this)
    }

    private val textSearch: TextView = findViewById(R.id.text_search)
    private val voiceSearchImage: ImageView = findViewById(R.id.image_voice_search)
    private val cameraSearchImage: ImageView = findViewById(R.id.image_camera_search)
    private val settingImage: ImageView = findViewById(R.id.image_setting)

    /**
     * Inside with(setting), names such as backgroundColor and textColor come from the setting.
     * alpha, setBackgroundResource and background come from this view.
     */
    fun bindSetting(setting: SearchWidgetSetting) = with(setting) {
        // Keeps the view fully opaque, so the only transparency comes from the background
        // drawable's alpha set below.
        alpha = 1f
        // The resource is set again on each bind so a shape change replaces the drawable before it
        // is tinted.
        setBackgroundResource(getBackgroundMark())
        background.run {
            setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP)
            // Drawable alpha ranges from 0 to 255, the same scale as the seek bar.
            alpha = backgroundAlpha
        }
        textSearch.run {
            text = resources.getString(R.string.search_yahoo)
            setTextColor(textColor)
        }
        voiceSearchImage.run {
            visibility = getVoiceSearchVisibility()
            setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
        }
        cameraSearchImage.run {
            visibility = getQrCodeVisibility()
            setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
        }
        // The settings icon is always shown and only takes the text color, unlike the voice and
        // camera icons.
        settingImage.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
    }
}
