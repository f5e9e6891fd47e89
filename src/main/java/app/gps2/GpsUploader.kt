/*
 * Holds the DAO, JSON encoder and HTTP client that the upload tasks share, and starts an upload on
 * an IO coroutine only when the device reports an internet-capable network. After uploads, stored
 * points are capped at 10,000 by removing the oldest excess.
 */
package app.gps2

import android.os.Handler
import android.os.Looper
import com.tordeto.driver.TordetoApp
import com.tordeto.driver.gps.GpsTrackingService
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class GpsUploader(val service: GpsTrackingService) {
    val handler = Handler(Looper.getMainLooper())
    val scope = CoroutineScope(Dispatchers.IO)
    val dao: GpsPointDao = TordetoApp.instance.database.pointDao()
    val gson = Gson()
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
    val uploadTicker: UploadTicker
    var networkCallback: android.net.ConnectivityManager.NetworkCallback? = null

    init {
        // The ticker receives this uploader once the fields declared above are already set.
        uploadTicker = UploadTicker(this)
    }

    suspend fun trimOldPoints() {
        val total = dao.countPoints()
        // With 10,250 rows, 250 is passed to deleteOldest; at 10,000 or fewer nothing is removed.
        if (total > 10000) {
            dao.deleteOldest(total - 10000)
        }
    }

    fun uploadIfOnline() {
            val cm = service.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
            // With no active network or no internet capability, this is false and no upload is
            // started.
            val isOnline = cm.activeNetwork?.let { cm.getNetworkCapabilities(it) }?.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
            if (isOnline) scope.launch { UploadPendingTask(this@GpsUploader).run() }
        }
}
