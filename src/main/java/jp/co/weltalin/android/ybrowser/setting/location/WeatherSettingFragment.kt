/*
 * Offers two ways to pick the weather area, and both end the activity with RESULT_OK. A prefecture
 * tap launches AreaSettingActivity, and the screen finishes only if that returns OK. The
 * current-location row first checks coarse location permission and asks for it if needed. It then
 * starts LocationFinder, takes the first fix and passes it to ReverseGeocoder. The location field
 * carries that fix from onLocation to onAddress, where both the fix and the address name are
 * saved. A refused permission, a missing provider or an empty address shows a snackbar and leaves
 * the screen open.
 */
package jp.co.weltalin.android.ybrowser.setting.location

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import geocoding.LocationFinder
import geocoding.ReverseGeocoder
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils

/**
 * The weather area: a prefecture opens the address search ([AreaSettingActivity]); the header row
 * takes the device's location and names it through the reverse geocoder. A chosen area is saved in
 * the widget preferences and ends the screen with RESULT_OK.
 */
class WeatherSettingFragment : Fragment(), JapanAreaAdapter.OnAreaClickListener,
    LocationFinder.LocationCallback, ReverseGeocoder.ReverseCallback {

    private var locationFinder: LocationFinder? = null
    private var location: Location? = null

    /**
     * registerForActivityResult has to be called while the fragment is being created, so both
     * launchers are set up as field initialisers.
     */
    private val areaLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) finishWithArea()
    }

    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startLocation() else showError()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_area_search_result, container, false)
        // The area list is fixed and shown at once, so the loading indicator from the shared
        // layout is hidden straight away.
        root.findViewById<View>(R.id.pbLoading).visibility = View.GONE
        root.findViewById<RecyclerView>(R.id.recycler_view_list_address).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = JapanAreaAdapter(context, this@WeatherSettingFragment)
        }
        return root
    }

    override fun onStop() {
        super.onStop()
        // Updates stop when the screen leaves the foreground. Nothing restarts them later, so the
        // user has to tap the current-location row again.
        locationFinder?.stop()
    }

    override fun onAreaClick(area: String) {
        areaLauncher.launch(AreaSettingActivity.createIntent(requireContext(), area))
    }

    override fun onCurrentLocationClick() {
        val granted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        if (granted) startLocation() else permissionLauncher.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun startLocation() {
        val finder = LocationFinder(requireContext())
        // With no provider the search never starts, and the error is shown instead of waiting for
        // a fix.
        if (finder.hasNoProvider()) {
            showError()
            return
        }
        locationFinder = finder
        finder.start(this)
    }

    override fun onLocation(location: Location) {
        // The first fix is enough: updates stop and the address is looked up once.
        locationFinder?.stop()
        locationFinder = null
        this.location = location
        ReverseGeocoder(this).lookup(location)
    }

    /**
     * The address may arrive on another thread, so the work is posted to the UI thread. The fix is
     * read first, and a null or empty address or a missing fix counts as a failure.
     */
    override fun onAddress(address: String?) {
        val found = location
        // If the fragment is no longer attached, activity is null and the result is dropped.
        activity?.runOnUiThread {
            if (address.isNullOrEmpty() || found == null) {
                showError()
            } else {
                WidgetPreferences(requireContext()).apply {
                    setLocation(found)
                    setWeatherAreaName(address)
                }
                finishWithArea()
            }
        }
    }

    private fun finishWithArea() {
        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun showError() {
        SnackbarUtils.showViewSnackbar(view, R.string.error_current_location)
    }
}
