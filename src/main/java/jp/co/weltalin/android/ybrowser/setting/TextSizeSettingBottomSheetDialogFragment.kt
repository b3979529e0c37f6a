/*
 * Lets the user pick a text size on a seek bar for the site of the current page. show takes the
 * site from the page URL and keeps it, with the listener, in plain fields of the new fragment.
 * onViewCreated reads the starting percent and turns it into a seek bar index through
 * TextSizeUtils. Each change turns the index back into a percent, stores it for that site, updates
 * the label and reports the percent to the listener.
 */
package jp.co.weltalin.android.ybrowser.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.net.URI
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.TextSizeUtils

/**
 * The footer menu's text size sheet: the seek bar sets the text size of the current page's site
 * (the host that AppPreferences.getSiteTextSizePercentFromUrl reads), and each change is handed
 * to the listener as a percentage.
 */
class TextSizeSettingBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private var host: String? = null
    private var listener: ((Int) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_display_text_size, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val preference = AppPreferences(requireContext())
        val percentText = view.findViewById<TextView>(R.id.text_size_percent)
        val seekbar = view.findViewById<SeekBar>(R.id.seekbar)
        val percent = host?.let { preference.getSiteTextSizePercent(it) } ?: preference.textSizePercent
        percentText.text = TextSizeUtils.formatPercentLabel(requireContext(), percent)
        seekbar.max = TextSizeUtils.getLastIndex()
        // Progress is set before the change listener is attached, so placing the bar at its start
        // position neither stores nor reports a change.
        seekbar.progress = TextSizeUtils.indexOfPercent(percent)
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // fromUser is not checked, so any progress change is stored and reported, not only
                // a drag.
                val newPercent = TextSizeUtils.percentAt(progress)
                host?.let { preference.setSiteTextSizePercent(it, newPercent) }
                percentText.text = TextSizeUtils.formatPercentLabel(requireContext(), newPercent)
                listener?.invoke(newPercent)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    companion object {
        fun show(activity: FragmentActivity, url: String?, listener: (Int) -> Unit) {
            TextSizeSettingBottomSheetDialogFragment().apply {
                host = url?.let { runCatching { URI(it).rawAuthority }.getOrNull() }
                this.listener = listener
            }.show(activity.supportFragmentManager, TextSizeSettingBottomSheetDialogFragment::class.java.name)
        }
    }
}
