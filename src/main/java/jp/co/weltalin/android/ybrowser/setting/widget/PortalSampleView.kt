/*
 * Drives the widget portal preview on the settings screen and holds the user's edits until they
 * are saved. On construction it loads the stored portal settings from WidgetPreferences, paints
 * the sample image from them and wires the search-box radio group. The ColorSettings setters
 * change only the in-memory portal and the preview. save() is the step that writes to preferences,
 * and it refreshes the home-screen widget only when the settings differ from the last saved
 * snapshot.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetDisplayingAction
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetDisplayingPortal
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.util.AppWidgetUpdater

/**
 * ウィジェットポータル設定のプレビュー部分を管理するクラス
 */
class PortalSampleView(
    private val context: Context,
    rootView: View
) : ColorSettings {

    /**
     * Nullable lookup, and every use below goes through ?., so a layout without this view leaves
     * the preview untouched while edits still reach portal.
     */
    private val sampleImage = rootView.findViewById<ImageView?>(R.id.portal_sample)
    private val preferences = WidgetPreferences(context)

    /**
     * Read once at construction. All setters mutate this same object and getDisplaying() hands it
     * out, so edits made through either path are what save() persists.
     */
    private val portal: WidgetDisplayingPortal = preferences.portalDisplaying

    init {
        applyPreviewStyle()
        bindSearchBox(rootView)
    }

    /**
     * フォントの色、検索窓の色からプレビューのポータルサンプル画像を取得する
     * アルファ値はここに持たせず、フォント、背景色でそれぞれ持たせる
     */
    private fun resolveSampleImage(
        @ColorInt fontColor: Int,
        @ColorInt searchBoxColor: Int
    ): Int = when (fontColor) {
        // Exact match against opaque Color.WHITE. For example, font WHITE with search box
        // TRANSPARENT gives portal_sample_fontwhite_searchtransparent, while any other font color,
        // translucent white included, takes the black-font images.
        Color.WHITE -> {
            whiteFontSampleRes(searchBoxColor)
        }
        else /* Black */ -> {
            blackFontSampleRes(searchBoxColor)
        }
    }

    @DrawableRes
    private fun blackFontSampleRes(@ColorInt searchBoxColor: Int) = when (searchBoxColor) {
        Color.WHITE -> R.drawable.portal_sample_fontblack_searchwhite
        else /* Transparent */ -> R.drawable.portal_sample_fontblack_searchtransparent
    }

    @DrawableRes
    private fun whiteFontSampleRes(@ColorInt searchBoxColor: Int) = when (searchBoxColor) {
        Color.WHITE -> R.drawable.portal_sample_fontwhite_searchwhite
        else /* Transparent */ -> R.drawable.portal_sample_fontwhite_searchtransparent
    }

    // 保存されている値から各パーツの状態を復元する
    private fun applyPreviewStyle() {
        sampleImage?.visibility = View.VISIBLE
        val resId = resolveSampleImage(portal.textColor, portal.backgroundSearchWindowColor)
        sampleImage?.setImageResource(resId)

        // The alpha is set after the color, here and in setBackgroundColor, so the preview shows
        // the stored backgroundAlpha; Drawable alpha runs from 0 to 255.
        sampleImage?.setBackgroundColor(portal.backgroundColor)
        sampleImage?.background?.alpha = portal.backgroundAlpha

    }

    private fun bindSearchBox(rootView: View) {
        rootView.findViewById<TextView>(R.id.search_box_section)?.visibility = View.VISIBLE

        val currentSearchBoxColor = portal.backgroundSearchWindowColor
        rootView.findViewById<RadioGroup?>(R.id.search_box_setting)?.apply {
            visibility = View.VISIBLE
            // Registered before the check(id) call below, so it can fire for that initial
            // selection as well as for user taps.
            setOnCheckedChangeListener { _, _ ->
                val searchBoxColor = when (checkedRadioButtonId) {
                    R.id.search_box_white -> Color.WHITE
                    else /* search_box_black */ -> Color.TRANSPARENT
                }
                portal.backgroundSearchWindowColor = searchBoxColor

                val resId = resolveSampleImage(portal.textColor, searchBoxColor)
                sampleImage?.setImageResource(resId)
            }
            val id = when (currentSearchBoxColor) {
                Color.WHITE -> R.id.search_box_white
                else /* Transparent */ -> R.id.search_box_black
            }
            // When this changes the checked button, the listener above runs. It writes the
            // selected search color back into portal, which turns any stored non-white value into
            // Color.TRANSPARENT, and it redraws the sample.
            check(id)
        }
    }

    /**
     * Only the in-memory portal and the preview image change; nothing is persisted until save().
     */
    override fun setTextColor(newColor: Int) {
        portal.textColor = newColor
        sampleImage?.setImageResource(
            resolveSampleImage(newColor, portal.backgroundSearchWindowColor)
        )
    }

    override fun save() {
        // 保存対象が変化していれば更新
        preferences.setPortalDisplaying(portal)
        // Read after the write above. The early return leaves the snapshot, the news URL and the
        // widget untouched when isChanged finds no difference.
        val last = preferences.lastPortalDisplaying
        if (portal.isChanged(last).not()) return

        // テキストカラーが変わっていたらニュースのURLを破棄
        if (portal.isChangedTextColor(last)) {
            // Compared against the snapshot before it is overwritten below, so this check must
            // stay ahead of setLastPortalDisplaying.
            preferences.setLastNewsUrl("")
        }
        // 前回状態の更新
        preferences.setLastPortalDisplaying(portal)
        // Runs only after the snapshot is updated, so a later save with the same settings returns
        // early.
        AppWidgetUpdater.updatePortal(context)
    }

    override fun setBackgroundColor(newColor: Int) {
        portal.backgroundColor = newColor
        sampleImage?.setBackgroundColor(newColor)
        sampleImage?.background?.alpha = portal.backgroundAlpha
    }

    override fun getDisplaying(): WidgetDisplayingAction = portal

    /**
     * Only the background alpha changes; the color and sample image stay as they are.
     */
    override fun setBackgroundAlpha(newAlpha: Int) {
        portal.backgroundAlpha = newAlpha
        sampleImage?.background?.alpha = newAlpha
    }
}
