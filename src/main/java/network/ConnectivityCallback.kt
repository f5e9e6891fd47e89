package network

import android.net.ConnectivityManager
import android.net.Network
import app.gps2.GpsUploader

/**
 * Runs an upload pass whenever a network becomes available.
 */
class ConnectivityCallback(private val uploader: GpsUploader, mode: Int) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        uploader.uploadIfOnline()
    }
}
