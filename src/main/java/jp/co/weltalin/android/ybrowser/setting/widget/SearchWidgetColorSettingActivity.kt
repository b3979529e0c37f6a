/*
 * Lets the user style the search widget's background color, opacity, shape, text color and
 * optional buttons, with a live preview. onCreate loads one SearchWidgetSetting from
 * WidgetPreferences, and initViews wires every control to it. Each listener changes that shared
 * object and then calls updateReview to redraw the preview. The setting is saved, and the
 * home-screen widgets refreshed, only in onStop. Each color section has a palette view and an RGB
 * view that share one listener, and a radio group picks which one is visible.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import java.util.Locale
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.util.AppWidgetUpdater

class SearchWidgetColorSettingActivity : AppCompatActivity() {
    /**
     * The working copy that every listener edits. It must be loaded in onCreate before any view is
     * wired, because the init steps read it to set their starting state.
     */
    private lateinit var searchWidgetSetting: SearchWidgetSetting
    private lateinit var preferences: WidgetPreferences
    private lateinit var imageReview: SearchWidgetReviewView
    private lateinit var backgroundColorPalette: ColorPaletteView
    private lateinit var backgroundRgbPalette: ColorRgbPaletteView
    private lateinit var textColorPalette: ColorPaletteView
    private lateinit var textRgbPalette: ColorRgbPaletteView
    private lateinit var tvSeekValue: TextView

    /**
     * Shared by the palette and RGB views, so whichever one is visible writes the same
     * backgroundColor field.
     */
    private val backgroundColorListener = object : OnColorChangedListener {
        override fun onColorChanged(@ColorInt color: Int) {
            searchWidgetSetting.backgroundColor = color
            updateReview()
        }
    }
    private val textColorListener = object : OnColorChangedListener {
        override fun onColorChanged(@ColorInt color: Int) {
            searchWidgetSetting.textColor = color
            updateReview()
        }
    }
    /**
     * Checked ids outside the two palette buttons are ignored, so the visible view stays as it
     * was.
     */
    private val backgroundColorTypeListener = RadioGroup.OnCheckedChangeListener { _, viewId ->
        when (viewId) {
            R.id.radio_background_color_palette -> showBackgroundColorPalette()
            R.id.radio_background_rgb_palette -> showBackgroundRgbPalette()
        }
    }
    /**
     * Progress is the background alpha, from 0 to 255, and it is stored as is.
     */
    private val transparencyListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            searchWidgetSetting.backgroundAlpha = progress
            // Shows alpha as a whole percentage. The default 0xd9 (217) gives 217 / 255 * 100 =
            // 85.09, which truncates to "85%".
            tvSeekValue!!.text = String.format(Locale.getDefault(), "%d%%", (progress / 255f * 100).toInt())
            updateReview()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }
    /**
     * Any checked id that is not a known shape button maps to the default shape through
     * toBackgroundShapeType.
     */
    private val shapeListener = RadioGroup.OnCheckedChangeListener { _, viewId ->
        searchWidgetSetting.backgroundShapeType = toBackgroundShapeType(viewId)
        updateReview()
    }
    private val textColorTypeListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
        when (checkedId) {
            R.id.radio_text_color_palette -> showTextColorPalette()
            R.id.radio_text_rgb_palette -> showTextRgbPalette()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_widget_color_setting)
        preferences = WidgetPreferences(this)
        searchWidgetSetting = preferences.getSearchWidgetSetting(this)
        initViews()
    }

    /**
     * Runs every time the screen leaves the foreground, so edits are saved and pushed to the
     * widgets even if the activity is later resumed.
     */
    override fun onStop() {
        super.onStop()
        preferences.setSearchWidgetSetting(searchWidgetSetting)
        AppWidgetUpdater.updateSearch(this)
    }

    /**
     * imageReview is assigned first because later init steps can fire listeners (seek progress,
     * radio checks, check boxes) that call updateReview.
     */
    private fun initViews() {
        imageReview = findViewById(R.id.image_review)
        findViewById<TextView>(R.id.text_settings_title).setText(R.string.setting_search_widget_color)
        findViewById<ImageButton>(R.id.button_settings_back).setOnClickListener { finish() }
        initBackgroundPalettes()
        initTransparencySeekBar()
        initShapeSetting()
        initTextPalettes()
        setupCheckBoxes()
    }

    /**
     * Records the chosen mode so it is restored next time, swaps which view is visible, and seeds
     * the palette with the current color.
     */
    private fun showBackgroundColorPalette() {
        searchWidgetSetting.lastBackgroundColorType = SettingColorType.PALETTE
        backgroundRgbPalette.visibility = View.GONE
        backgroundColorPalette.visibility = View.VISIBLE
        backgroundColorPalette.setDefaultColor(searchWidgetSetting.backgroundColor)
    }

    private fun showBackgroundRgbPalette() {
        searchWidgetSetting.lastBackgroundColorType = SettingColorType.RGB
        backgroundColorPalette.visibility = View.GONE
        backgroundRgbPalette.visibility = View.VISIBLE
        backgroundRgbPalette.setDefaultColor(searchWidgetSetting.backgroundColor)
    }

    private fun showTextColorPalette() {
        searchWidgetSetting.lastTextColorType = SettingColorType.PALETTE
        textRgbPalette.visibility = View.GONE
        textColorPalette.visibility = View.VISIBLE
        textColorPalette.setDefaultColor(searchWidgetSetting.textColor)
    }

    private fun showTextRgbPalette() {
        searchWidgetSetting.lastTextColorType = SettingColorType.RGB
        textColorPalette.visibility = View.GONE
        textRgbPalette.visibility = View.VISIBLE
        textRgbPalette.setDefaultColor(searchWidgetSetting.textColor)
    }

    private fun updateReview() {
        imageReview.bindSetting(searchWidgetSetting)
    }

    /**
     * Both views are found and given listeners before the radio group is checked, because checking
     * can call the show functions that use them.
     */
    private fun initBackgroundPalettes() {
        backgroundColorPalette = findViewById<ColorPaletteView>(R.id.view_background_color_palette).apply {
            setOnColorSelectedListener(backgroundColorListener)
        }
        backgroundRgbPalette = findViewById<ColorRgbPaletteView>(R.id.view_background_rgb_palette).apply {
            setOnColorSelectedListener(backgroundColorListener)
        }
        // Without the radio group, the stored mode is not applied, and both views keep the
        // visibility set in the layout.
        val radioGroup = findViewById<RadioGroup>(R.id.background_color_setting) ?: return
        radioGroup.setOnCheckedChangeListener(backgroundColorTypeListener)
        // The stored mode's index picks the child button. When the check changes,
        // backgroundColorTypeListener shows the matching view.
        checkRadioButton(radioGroup, searchWidgetSetting.lastBackgroundColorType.index)
    }

    private fun initTextPalettes() {
        textColorPalette = findViewById<ColorPaletteView>(R.id.view_text_color_palette).apply {
            setOnColorSelectedListener(textColorListener)
        }
        textRgbPalette = findViewById<ColorRgbPaletteView>(R.id.view_text_rgb_palette).apply {
            setOnColorSelectedListener(textColorListener)
        }
        val radioGroup = findViewById<RadioGroup>(R.id.text_color_setting) ?: return
        radioGroup.setOnCheckedChangeListener(textColorTypeListener)
        checkRadioButton(radioGroup, searchWidgetSetting.lastTextColorType.index)
    }

    /**
     * Tints the thumb and the progress layer with the accent color. The track and background
     * layers keep their own look.
     */
    private fun initTransparencySeekBar() {
        val color = ContextCompat.getColor(this, R.color.accent_n)
        tvSeekValue = findViewById(R.id.tv_seek_value)
        val seekBar = findViewById<SeekBar>(R.id.seek_background_transparency) ?: return
        seekBar.thumb?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        findProgressLayerDrawable(seekBar.progressDrawable)?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        // The listener is attached before progress is set. When the stored alpha differs from the
        // bar's current value, the percentage label and the preview are filled in at once.
        seekBar.setOnSeekBarChangeListener(transparencyListener)
        seekBar.progress = searchWidgetSetting.backgroundAlpha
    }

    /**
     * Only a LayerDrawable can hold the progress layer. For any other drawable this returns null
     * and the tint is skipped.
     */
    private fun findProgressLayerDrawable(drawable: Drawable): Drawable? {
        return when (drawable) {
            is LayerDrawable -> drawable.findDrawableByLayerId(android.R.id.progress)
            else -> null
        }
    }

    /**
     * Checking the stored shape's button fires shapeListener, which writes the same shape back and
     * refreshes the preview.
     */
    private fun initShapeSetting() {
        val radioGroup = findViewById<RadioGroup>(R.id.shape_of_background_setting) ?: return
        radioGroup.setOnCheckedChangeListener(shapeListener)
        checkRadioButton(radioGroup, searchWidgetSetting.backgroundShapeType.index)
    }

    private fun toBackgroundShapeType(checkedId: Int): BackgroundShapeType {
        return when (checkedId) {
            R.id.radio_square_corner -> BackgroundShapeType.SQUARE
            R.id.radio_rounded_corner -> BackgroundShapeType.ROUNDED_CORNERS
            R.id.radio_circle_corner -> BackgroundShapeType.CIRCLE
            else -> BackgroundShapeType.default
        }
    }

    /**
     * Each listener is attached before isChecked is restored. When the stored value differs from
     * the layout default, the preview updates too.
     */
    private fun setupCheckBoxes() {
        findViewById<CheckBox>(R.id.check_box_qr_code)?.run {
            setOnCheckedChangeListener { _, isChecked ->
                searchWidgetSetting.hasQRCode = isChecked
                updateReview()
            }
            isChecked = searchWidgetSetting.hasQRCode
        }
        findViewById<CheckBox>(R.id.check_box_voice_search)?.run {
            setOnCheckedChangeListener { _, isChecked ->
                searchWidgetSetting.hasVoiceSearch = isChecked
                updateReview()
            }
            isChecked = searchWidgetSetting.hasVoiceSearch
        }
    }

    /**
     * Relies on the group's child order matching the enum index. For example, index 1 checks the
     * second child.
     */
    private fun checkRadioButton(radioGroup: RadioGroup, index: Int) {
        val childView = radioGroup.getChildAt(index)
        radioGroup.check(childView.id)
    }

    companion object
}
