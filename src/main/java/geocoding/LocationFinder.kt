package geocoding

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import java.util.concurrent.TimeUnit

class LocationFinder(context: Context) : LocationListener {

    interface LocationCallback {
        fun onLocation(location: Location)
    }

    companion object {
        private val UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1)
    }

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private var callback: LocationCallback? = null

    /** Forwards the location to the [callback] if it is not null */
    private fun deliverLocation(location: Location?) {
        if (location != null) {
            callback?.onLocation(location)
        }
    }

    /** Requests location updates for the given [provider] */
    @SuppressLint("MissingPermission")
    private fun requestUpdates(provider: String) {
        // Updates come at most about once a minute, with no minimum distance.
        locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0f, this)
        // The last known fix is delivered at once, so the caller need not wait for the first
        // update. A null fix is dropped.
        deliverLocation(locationManager.getLastKnownLocation(provider))
    }

    /** Returns true if network-based location is enabled */
    private fun isNetworkEnabled() = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    /** Returns true if GPS-based location is enabled */
    private fun isGpsEnabled() = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

    /** Returns true if no location provider is enabled */
    fun hasNoProvider() = !isNetworkEnabled() && !isGpsEnabled()

    /** Starts location updates from every enabled provider */
    fun start(callback: LocationCallback) {
        this.callback = callback
        // With both providers enabled, the callback may fire twice right away, once per last known
        // fix.
        if (isNetworkEnabled()) requestUpdates(LocationManager.NETWORK_PROVIDER)
        if (isGpsEnabled()) requestUpdates(LocationManager.GPS_PROVIDER)
    }

    /** Stop location updates */
    fun stop() {
        // Any fix that arrives after this point is dropped, because deliverLocation skips a null
        // callback.
        callback = null
        locationManager.removeUpdates(this)
    }

    override fun onLocationChanged(location: Location) = deliverLocation(location)

    override fun onProviderDisabled(provider: String) {}

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}
}
