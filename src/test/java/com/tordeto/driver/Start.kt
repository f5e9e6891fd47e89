/*
 * Prints what a launch loaded and which token it stored, then, only when an upload URL property is
 * set, drives tracking through the bridge and a manually run service, waits for the stored fix,
 * advances the main looper five minutes and prints how many points stay pending.
 */
package com.tordeto.driver

import android.content.Intent
import android.net.Uri
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.preference.PreferenceManager
import app.gps.GpsJsBridge
import com.tordeto.driver.gps.GpsTrackingService
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * The app's start (README), not a test: Robolectric plays Android, which makes TordetoApp from the
 * manifest, then MainActivity from the launcher intent, or from a VIEW intent of -Dlink=URL.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val link = System.getProperty("link")
        // An empty or missing link property gives a launcher intent; any other value becomes a
        // VIEW intent's data.
        val intent = if (link.isNullOrEmpty()) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            else Intent(Intent.ACTION_VIEW, Uri.parse(link))
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        println("loaded: " + shadowOf(activity.webView).lastLoadedUrl)
        val token = PreferenceManager.getDefaultSharedPreferences(activity).getString("access_token", null)
        println("access_token: $token")
        // Without an upload URL only the launch is shown.
        if (System.getProperty("tordeto.api.url") == null) return
        // Plays the page, the phone's network and its GPS: tracking starts, one fix comes, and the
        // upload that the ticker runs after five minutes goes to tordeto.api.url.
        (shadowOf(activity.webView).getJavascriptInterface("NativeBridge") as GpsJsBridge).startGpsTracking(token ?: "", "A1", "R2")
        // Robolectric only records startService; building the service from that recorded intent
        // runs it with the bridge's extras.
        Robolectric.buildService(GpsTrackingService::class.java, shadowOf(activity.application).nextStartedService).create().startCommand(0, 1)
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        // The active network gains INTERNET, which uploads check before posting.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.52; longitude = 13.405; accuracy = 5f; speed = 12f; time = System.currentTimeMillis() })
        shadowOf(Looper.getMainLooper()).idle()
        val dao = TordetoApp.instance.database.pointDao()
        // Polls every 100 ms, without a limit, until the fix has been stored as a pending point.
        while (runBlocking { dao.getPendingPoints() }.isEmpty()) Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        // Waits up to 50 × 100 ms for the upload to empty the pending list.
        for (i in 1..50) if (runBlocking { dao.getPendingPoints() }.isNotEmpty()) Thread.sleep(100)
        println("points still pending: " + runBlocking { dao.getPendingPoints() }.size)
    }
}
