/*
 * Shows a text size setting screen where a seek bar steps through indexes that TextSizeUtils maps
 * to percentages. Each move updates a preview text, a percent label and its horizontal position,
 * the button states and the stored preference. onViewCreated reads the saved percent and binds the
 * views, then runs initSeekBars, updateButtons and updatePreview, all of which need those lateinit
 * views bound first. The minus, plus and reset controls only set the seek bar progress, so the
 * seek bar listener does the display and storage work for them. A second, disabled seek bar marks
 * the 100 percent position and is shown only while the percent differs from 100.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.TextSizeLog
import jp.co.weltalin.android.ybrowser.util.TextSizeUtils

class DisplayTextSizeFragment : Fragment(R.layout.fragment_display_text_size) {

    private lateinit var preference: AppPreferences
    private lateinit var seekbar: SeekBar
    private lateinit var seekbarScale: SeekBar
    private lateinit var imageMinus: View
    private lateinit var imagePlus: View
    private lateinit var textReset: TextView
    private lateinit var displayPercent: TextView
    private lateinit var parentConstraint: ConstraintLayout
    private lateinit var textPreview: TextView

    private lateinit var logger: TextSizeLog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        preference = AppPreferences(requireContext())
        logger = TextSizeLog(requireContext())
        logger.sendViewLog()

        // Read once here; later changes are written back by the seek bar listener rather than read
        // again.
        val initPercent = preference.textSizePercent

        seekbar = view.findViewById(R.id.seekbar)
        seekbarScale = view.findViewById(R.id.seekbar_scale)
        imageMinus = view.findViewById(R.id.image_minus)
        imagePlus = view.findViewById(R.id.image_plus)
        textReset = view.findViewById(R.id.text_reset)
        displayPercent = view.findViewById(R.id.text_size_percent)
        parentConstraint = view.findViewById(R.id.layout_seekbar_module)
        textPreview = view.findViewById(R.id.text_preview)

        initSeekBars(initPercent)
        updateButtons(initPercent)
        updatePreview(initPercent)
    }

    private fun initSeekBars(initPercent: Int) {
        seekbar.max = TextSizeUtils.getLastIndex()
        seekbar.progress = TextSizeUtils.indexOfPercent(initPercent)
        // Both bars share the same max, so an index means the same spot on each. The scale bar
        // sits at the default index as a fixed reference and is disabled so it cannot be dragged.
        seekbarScale.max = TextSizeUtils.getLastIndex()
        seekbarScale.progress = TextSizeUtils.getDefaultIndex()

        seekbarScale.isEnabled = false

        seekbarScale.visibility = if (initPercent != 100) {
            View.VISIBLE
        } else {
            View.GONE
        }

        view?.let { fragmentView ->
            fragmentView.findViewById<TextView>(R.id.text_scale_app_setting)?.text = getString(
                R.string.text_size_bottom_sheet_percent,
                100
            )
        }

        // Horizontal bias places the moving percent label and the fixed 100 label along the track
        // at the fraction that percentToScale returns. This ConstraintSet is kept and reused by
        // the listener, so each change only resets the moving label's bias and applies it again.
        val constraints = ConstraintSet().apply {
            clone(parentConstraint)
            setHorizontalBias(
                R.id.view_size_percent,
                TextSizeUtils.percentToScale(initPercent)
            )
            setHorizontalBias(
                R.id.text_scale_app_setting,
                TextSizeUtils.percentToScale(100)
            )
        }
        constraints.applyTo(parentConstraint)

        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Runs for user drags and also for setProgress calls from the buttons; Android
                // skips the call when the new progress equals the old one.
                val percent = TextSizeUtils.percentAt(progress)
                textPreview.textSize = TextSizeUtils.percentToSp(percent)
                displayPercent.text = getString(R.string.text_size_bottom_sheet_percent, percent)
                constraints.setHorizontalBias(
                    R.id.view_size_percent,
                    TextSizeUtils.percentToScale(percent)
                )
                constraints.applyTo(parentConstraint)
                seekbarScale.visibility =
                    if (100 != percent) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                textReset.isEnabled =
                    100 != percent
                // At progress 0 minus is disabled, and at getLastIndex plus is disabled, so the
                // buttons stop at the two ends.
                imageMinus.isEnabled =
                    progress > 0
                imagePlus.isEnabled =
                    progress < TextSizeUtils.getLastIndex()

                // The preference is written on every progress change, not only when a drag ends.
                preference.textSizePercent = percent
            }
            override fun onStartTrackingTouch(bar: SeekBar) {
            }
            override fun onStopTrackingTouch(bar: SeekBar) {
                // Only the end of a drag is logged, so one drag gives one log entry however many
                // steps it passes.
                logger.logTextSizeHandleClick()
            }
        })
    }

    private fun updateButtons(initPercent: Int) {
        imageMinus.isEnabled = seekbar.progress > 0
        imageMinus.setOnClickListener {
            // Changing progress fires onProgressChanged, which refreshes the preview, sets both
            // buttons' enabled state and saves the new percent.
            seekbar.progress = (seekbar.progress - 1)
            logger.logTextSizeMinusClick()
        }
        imagePlus.isEnabled = seekbar.progress < TextSizeUtils.getLastIndex()
        imagePlus.setOnClickListener {
            seekbar.progress = (seekbar.progress + 1)
            logger.logTextSizePlusClick()
        }
        textReset.text = getString(
            R.string.setting_text_size_reset,
            100
        )
        textReset.isEnabled =
            100 != initPercent
        textReset.setOnClickListener {
            // Jumps to the default index. If the bar is already there, no progress change fires,
            // but the click is still logged.
            seekbar.progress = TextSizeUtils.getDefaultIndex()
            logger.logTextSizeDefaultClick()
        }
    }

    /**
     * Repeats the bias, label and preview work of the listener, because initSeekBars sets the
     * starting progress before the listener is attached.
     */
    private fun updatePreview(initPercent: Int) {
        val constraints = ConstraintSet().apply {
            clone(parentConstraint)
            setHorizontalBias(
                R.id.view_size_percent,
                TextSizeUtils.percentToScale(initPercent)
            )
        }
        constraints.applyTo(parentConstraint)
        displayPercent.text = getString(R.string.text_size_bottom_sheet_percent, initPercent)
        textPreview.textSize = TextSizeUtils.percentToSp(initPercent)
    }
}
