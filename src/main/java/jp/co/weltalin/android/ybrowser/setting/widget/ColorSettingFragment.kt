/*
 * Edits a widget's background color, background transparency and text color, passing each change
 * straight to a ColorSettings object that previews it and saving when the fragment stops.
 * onViewCreated reads the widget type from the arguments, and setColorSettings then picks the
 * ColorSettings implementation and wires the palettes, radio groups and seek bar to it. Each
 * palette and RGB view pair shares one listener, and a radio group switches which view of the pair
 * is visible and passes it the current color from getDisplaying. FeatureFlags decides whether the
 * palette controls or the plain black/white text choice is shown.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.FeatureFlags
import java.util.Locale

/** 色設定を表示するフラグメント */
class ColorSettingFragment : Fragment() {

    /**
     * Assigned in setColorSettings. onStop and TransparencyListener both read it, so they rely on
     * onViewCreated having run first.
     */
    private lateinit var colorSettings : ColorSettings

    // 背景色ボタン
    private lateinit var backgroundColorPalette: ColorPaletteView
    private lateinit var backgroundRgbPalette: ColorRgbPaletteView
    /**
     * Updated by onBackgroundTypeChanged; its index picks which radio child is checked when the
     * view is built.
     */
    private var backgroundColorType = SettingColorType.PALETTE

    // テキスト色ボタン
    private lateinit var textColorPalette: ColorPaletteView
    private lateinit var textRgbPalette: ColorRgbPaletteView
    private var textColorType = SettingColorType.PALETTE

    /**
     * Read from the arguments in onViewCreated and left at 1 when the arguments or the key are
     * missing.
     */
    private var widgetType: Int = 1

    /** 背景色変更 */
    private val onBackgroundColorChanged = OnColorChangedListener { color ->
        colorSettings.setBackgroundColor(color)
    }

    /** テキスト色変更 */
    private val onTextColorChanged = OnColorChangedListener { color ->
        colorSettings.setTextColor(color)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_color_setting, container, false)
    }

    /** フラグメントが非表示になった時の処理 */
    override fun onStop() {
        // 保存する
        colorSettings.save()

        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            widgetType = it.getInt("ybrowser.widgets.extra.widget_type", 1)
        }
        setColorSettings(view)
    }

    /** イベント設定 */
    private fun setColorSettings(rootView: View) {

        // Widget type 1 previews with PortalSampleView; every other value, for example 2, uses
        // CompactSampleColorSettings.
        colorSettings = when (widgetType) {
            1 -> PortalSampleView(rootView.context, rootView)
            else -> CompactSampleColorSettings(rootView.context, rootView)
        }

        //==== 背景色設定

        backgroundColorPalette = rootView.findViewById<ColorPaletteView?>(R.id.view_background_color_palette)!!.also {
            it.setOnColorSelectedListener(onBackgroundColorChanged)
        }

        backgroundRgbPalette = rootView.findViewById<ColorRgbPaletteView?>(R.id.view_background_rgb_palette)!!.also {
            it.setOnColorSelectedListener(onBackgroundColorChanged)
            // The RGB palette, both type radio groups and the text palette section are shown only
            // when the feature flag is on.
            it.visibility = if (FeatureFlags.isFeatureEnabled()) View.VISIBLE else View.GONE
        }

        rootView.findViewById<RadioGroup?>(R.id.background_color_setting)?.also {radioGroup ->
            // ラジオボタンのクリックリスナーを設定する
            radioGroup.setOnCheckedChangeListener { _, checkedId ->
                onBackgroundTypeChanged(checkedId)
            }
            // The listener is attached first, so when this check changes the selection,
            // onBackgroundTypeChanged shows the matching view and passes it the current background
            // color.
            radioGroup.check(radioGroup.getChildAt(backgroundColorType.index).id)
            radioGroup.visibility = if (FeatureFlags.isFeatureEnabled()) View.VISIBLE else View.GONE
        }

        //==== 透過設定

        val transparentText = rootView.findViewById<TextView?>(R.id.text_background_transparent)
        val seek = rootView.findViewById<SeekBar>(R.id.seek_background_transparency)
        seek?.setOnSeekBarChangeListener(TransparencyListener(transparentText, this))
        // Set after the listener, so a value that differs from the bar's current progress goes
        // through onProgressChanged, which fills the percent label and writes the same alpha back.
        seek.progress = colorSettings.getDisplaying().backgroundAlpha

        //==== テキスト

        rootView.findViewById<RadioGroup?>(R.id.text_color_setting)?.also {radioGroup ->
            // Only exact Color.WHITE checks text_white. The check comes before the listener, so a
            // stored color that is neither white nor black is not overwritten with black.
            radioGroup.check(if (colorSettings.getDisplaying().textColor == Color.WHITE) R.id.text_white else R.id.text_black)
            radioGroup.setOnCheckedChangeListener { _, _ ->
                onTextColorChecked(radioGroup.checkedRadioButtonId)
            }

            // The reverse of the other flag checks: the plain white/black choice is shown only
            // when the feature flag is off.
            radioGroup.visibility = if (FeatureFlags.isFeatureEnabled()) View.GONE else View.VISIBLE
        }

        //==== テキスト色設定

        textColorPalette = rootView.findViewById<ColorPaletteView?>(R.id.view_text_color_palette)!!.also {
            it.setOnColorSelectedListener(onTextColorChanged)
        }

        textRgbPalette = rootView.findViewById<ColorRgbPaletteView?>(R.id.view_text_rgb_palette)!!.also {
            it.setOnColorSelectedListener(onTextColorChanged)
        }

        rootView.findViewById<RadioGroup?>(R.id.text_color_setting_palette)!!.also {radioGroup ->
            radioGroup.setOnCheckedChangeListener { _, checkedId ->
                onTextTypeChanged(checkedId)
            }

            // As with the background group, the listener is attached first, so a changed selection
            // shows the matching text palette through onTextTypeChanged.
            radioGroup.check(radioGroup.getChildAt(textColorType.index).id)
            radioGroup.visibility =  if (FeatureFlags.isFeatureEnabled()) View.VISIBLE else View.GONE
        }

        rootView.findViewById<View?>(R.id.text_color_palette)!!.also {
            it.visibility = if (FeatureFlags.isFeatureEnabled()) View.VISIBLE else View.GONE
        }
    }

    // テキスト色 - 変更イベント
    private fun onTextColorChecked(id: Int) {
        // Any ID other than text_white, including -1 for a cleared group, maps to black.
        val color = if (id == R.id.text_white) Color.WHITE else Color.BLACK
        colorSettings.setTextColor(color)
    }

    // 背景色のラジオボタン - 変更イベント
    private fun onBackgroundTypeChanged(checkedId: Int) {

        // Any other ID leaves both views as they are. Each branch records the type, swaps
        // visibility and passes the stored background color to the view now shown.
        when (checkedId) {

            R.id.radio_background_color_palette -> {
                backgroundColorType = SettingColorType.PALETTE
                backgroundRgbPalette.visibility = View.GONE
                backgroundColorPalette.visibility = View.VISIBLE
                backgroundColorPalette.setDefaultColor(colorSettings.getDisplaying().backgroundColor)
            }
            R.id.radio_background_rgb_palette -> {
                backgroundColorType = SettingColorType.RGB
                backgroundColorPalette.visibility = View.GONE
                backgroundRgbPalette.visibility = View.VISIBLE
                backgroundRgbPalette.setDefaultColor(colorSettings.getDisplaying().backgroundColor)
            }
        }
    }

    // テキスト色のラジオボタン - 変更イベント
    private fun onTextTypeChanged(checkedId: Int) {

        // Mirrors onBackgroundTypeChanged for the text pair, passing the stored text color
        // instead.
        when (checkedId) {

            R.id.radio_text_color_palette -> {
                textColorType = SettingColorType.PALETTE
                textRgbPalette.visibility = View.GONE
                textColorPalette.visibility = View.VISIBLE
                textColorPalette.setDefaultColor(colorSettings.getDisplaying().textColor)
            }
            R.id.radio_text_rgb_palette -> {
                textColorType = SettingColorType.RGB
                textColorPalette.visibility = View.GONE
                textRgbPalette.visibility = View.VISIBLE
                textRgbPalette.setDefaultColor(colorSettings.getDisplaying().textColor)
            }
        }
    }

    /**
     * 透過度変更イベント
     *
     * @param textView 透過率のテキスト表示部
     * @param fragment フラグメント
     */
    class TransparencyListener(private val textView: TextView?, private val fragment: ColorSettingFragment) : SeekBar.OnSeekBarChangeListener {

        /** バーの値が変更された時の処理 */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Maps 0..255 to a whole percent by truncation: progress 128 gives 128 / 255 * 100 =
            // 50.19, shown as "50%", and 255 gives "100%". The alpha is applied on every change,
            // whether it comes from the user or from code.
            textView?.text = String.format(Locale.getDefault(), "%d%%", (progress / 255F * 100).toInt())
            fragment.colorSettings.setBackgroundAlpha(progress)
        }

        /**
         * Only progress changes matter, so touch start and stop do nothing.
         */
        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }
}
