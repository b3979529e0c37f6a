/*
 * Looks up places matching the title passed in the fragment arguments, shows a progress view while
 * the search runs, then lists the results. Picking a result saves its location and name to
 * WidgetPreferences and finishes the host activity with RESULT_OK. onViewCreated starts the first
 * search. The ForwardGeocoder calls back onResults, which moves the list to the main thread before
 * showAddresses swaps progress for the list. onStop cancels the search and remembers whether it
 * was unfinished, so onStart can run it again.
 */
package jp.co.weltalin.android.ybrowser.setting.location

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import geocoding.ForwardGeocoder
import geocoding.GeoFeature
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils

class AreaFragment : Fragment(), SearchAddressAdapter.AddressListener, ForwardGeocoder.GeocodeCallback {
    /**
     * Holds the main-thread delivery of results; clearing it in onDestroyView stops a pending
     * delivery from touching views that no longer exist.
     */
    private val compositeDisposable = CompositeDisposable()
    private lateinit var viewLoading: View
    private lateinit var recyclerViewAddress: RecyclerView
    /**
     * Stays false through the first onStart, so the first search comes only from onViewCreated.
     */
    private var searchStopped = false

    /**
     * Built with this fragment as its callback, so results come back through onResults.
     */
    private val presenter = ForwardGeocoder(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutId = R.layout.fragment_area_search_result
        val root = inflater.inflate(layoutId, container, false)

        viewLoading = root.findViewById(R.id.pbLoading)

        // Turning off motion event splitting sends a touch to only one child, so a second finger
        // cannot tap another row at the same time.
        recyclerViewAddress = root.findViewById<RecyclerView>(R.id.recycler_view_list_address).apply {
            layoutManager = LinearLayoutManager(this@AreaFragment.context)
            setHasFixedSize(true)
            isMotionEventSplittingEnabled = false
        }

        return root
    }

    override fun onStart() {
        super.onStart()
        if (searchStopped) {
            searchStopped = false
            // The title is not kept in a field; it is read again from the arguments and is empty
            // if none was given.
            presenter.search(AreaSettingActivity.IntentHelper.getTitle(arguments))
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancels any search in flight. A search still showing progress is started again in
        // onStart when coming back from stop.
        searchStopped = viewLoading.visibility == View.VISIBLE
        presenter.cancel()
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = AreaSettingActivity.IntentHelper.getTitle(arguments)
        // Per the inverted flag on showLoading, false makes the progress view visible and hides
        // the list until results arrive.
        showLoading(false)
        presenter.search(title)
    }

    // true hides the progress view and shows the list, false does the opposite
    private fun showLoading(isLoading: Boolean) {
        // Example: showLoading(true) sets viewLoading to GONE and the list to VISIBLE.
        viewLoading.setVisibility(if (isLoading) View.GONE else View.VISIBLE)

        recyclerViewAddress.setVisibility(if (isLoading) View.VISIBLE else View.GONE)
    }

    private fun showAddresses(list: List<GeoFeature>) {
        showLoading(true)
        val ctx = recyclerViewAddress.context

        // Each result list gets a new adapter, which replaces any earlier list.
        recyclerViewAddress.adapter = SearchAddressAdapter(ctx, list, this)
    }

    // Callback by presenter
    override fun onResults(list: List<GeoFeature>?) {
        // A null list counts as a failure. An empty list still goes through showAddresses, which
        // hides the progress view and shows an empty list.
        if (list == null) {
            SnackbarUtils.showViewSnackbar(view, R.string.error_unknown)
        } else {
            // Wrapping the list that has already arrived and observing on the main thread runs
            // showAddresses on the UI thread, whichever thread the geocoder calls back on.
            Observable.fromCallable { list }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { showAddresses(it) }
                    .addTo(compositeDisposable)
        }
    }

    override fun onAddressSelected(addressGeoCoder: GeoFeature) {
        // If the fragment is detached, the selection is dropped and nothing is saved.
        activity?.let { act ->
            val weatherLocationStore = WidgetPreferences(act)
            weatherLocationStore.setLocation(addressGeoCoder.toLocation())
            // A null name is stored as an empty string.
            weatherLocationStore.setWeatherAreaName(addressGeoCoder.name.orEmpty())
            act.setResult(Activity.RESULT_OK)
            act.finish()
        }
    }
}
