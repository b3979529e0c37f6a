/*
 * Hosts the widget service-selection screen. onViewCreated reads the widget type from the
 * arguments, derives the service limit, writes it into the description text, then builds a
 * ServiceSelectionPresenter whose two adapters feed a horizontal preview list and a grid of all
 * services. The grid's column count comes from an integer resource, so the grid layout manager is
 * rebuilt on configuration change. onStop hands off to the presenter's apply, which relies on
 * onViewCreated having already created the presenter.
 */
package jp.co.weltalin.android.ybrowser.setting.widget

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import jp.co.weltalin.android.ybrowser.R

class ServiceSettingFragment : Fragment() {

    /**
     * Starts at 4 and is overwritten in onViewCreated: widget type 1 gives 5, any other type gives
     * 4.
     */
    private var maxServices: Int = 4
    private lateinit var serviceSettingRecyclerView: RecyclerView
    private lateinit var serviceSetting: ServiceSelectionPresenter

    private val widgetType: Int
        get() {
            // Missing arguments and a missing key both fall back to 1, so a fragment with no
            // arguments gets the 5-service limit.
            val bundle = arguments
            return bundle?.getInt("ybrowser.widgets.extra.widget_type", 1) ?: 1
        }

    private fun setupAllServicesList(view: View) {
        serviceSettingRecyclerView = view.findViewById(R.id.all_services)
        serviceSettingRecyclerView.adapter = serviceSetting.selectionAdapter
        updateGridColumns()
    }

    private fun updateGridColumns() {
        // A fresh GridLayoutManager is built on every call so the column count is re-read from
        // resources, which may differ by orientation.
        serviceSettingRecyclerView.layoutManager = GridLayoutManager(
            activity, resources.getInteger(R.integer.number_col_setting_service_widget)
        )
    }

    private fun setupPreviewList(view: View) {
        // Nullable lookup: if the layout has no preview list, the preview adapter and layout
        // manager are simply not attached.
        val previewRecyclerView: RecyclerView? = view.findViewById(R.id.preview_services)
        previewRecyclerView?.adapter = serviceSetting.previewAdapter
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        previewRecyclerView?.layoutManager = layoutManager
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //回転分の再設定
        updateGridColumns()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_service_setting, container, false)
    }

    override fun onStop() {
        // serviceSetting is lateinit, so this depends on onViewCreated having run before the
        // fragment stops.
        serviceSetting.apply()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val widgetType = widgetType
        maxServices = if (widgetType == 1) 5 else 4
        view.findViewById<TextView>(R.id.max_service_description)?.let { textView ->
            val descriptionText = getString(R.string.selected_widget_max_service_description)
            // The limit is passed as a string, e.g. "5", and the format runs under a fixed
            // Japanese locale rather than the device locale.
            val text = String.format(Locale.JAPANESE, descriptionText, maxServices.toString())
            textView.text = text
        }
        serviceSetting = ServiceSelectionPresenter(
            view, widgetType, maxServices, requireActivity()
        )
        // Both lists take their adapters from the presenter built just above, so the presenter
        // must exist before either setup call.
        setupPreviewList(view)
        setupAllServicesList(view)
    }
}
