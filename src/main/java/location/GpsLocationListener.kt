package location

import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import tracking.GpsLocationHelper

/**
 * Keeps each result's last fix on the helper and hands it to the listener.
 */
class GpsLocationListener(private val helper: GpsLocationHelper, private val listener: (Location?) -> Any?) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        helper.lastLocation = result.lastLocation
        listener.invoke(result.lastLocation)
    }
}
