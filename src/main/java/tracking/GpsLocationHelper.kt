package tracking

import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices

/**
 * The location client, with the callback of the running updates and the last fix they gave.
 */
class GpsLocationHelper(context: Context) {
    @JvmField
    val client = LocationServices.getFusedLocationProviderClient(context)
    var callback: LocationCallback? = null
    var lastLocation: Location? = null
}
