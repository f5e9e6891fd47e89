/*
 * Robolectric tests of GPS tracking: the bridge's last-location JSON, starting and stopping
 * GpsTrackingService with saved preferences, the foreground notification, the token taken from
 * preferences, storing a fix as a pending point, and removing updates, ticker and network callback
 * on restart and destroy. Fixes come from the shadow LocationManager; points are read back through
 * the Room DAO.
 */
package com.tordeto.driver.gps

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import android.preference.PreferenceManager
import app.gps.GpsJsBridge
import com.tordeto.driver.MainActivity
import com.tordeto.driver.TordetoApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val locations = shadowOf(app.getSystemService(LocationManager::class.java))
    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Each call sets up a new MainActivity and returns its NativeBridge.
     */
    private fun bridge() = shadowOf(Robolectric.buildActivity(MainActivity::class.java).setup().get().webView)
        .getJavascriptInterface("NativeBridge") as GpsJsBridge
    private fun fix() = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 52.5; longitude = 13.4; accuracy = 4f; speed = 10f; bearing = 90f; time = 1700000000000
    }
    /**
     * Only create() runs; tests call startCommand themselves, passing extras as string pairs.
     */
    private fun track(vararg extras: Pair<String, String>) = Robolectric.buildService(GpsTrackingService::class.java,
        Intent(app, GpsTrackingService::class.java).apply { extras.forEach { putExtra(it.first, it.second) } }).create()
    private fun text(service: GpsTrackingService) = shadowOf(service).lastForegroundNotification.extras.getString("android.text")

    @Test
    fun lastLocationIsJsonOfTheLastFixOrEmpty() {
        // With no last known fix the bridge returns an empty JSON object.
        assertEquals("{}", bridge().lastLocation)
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix())
        // lat and lng come from the fix; timestamp is its time in milliseconds.
        assertEquals("""{"lat":52.5,"lng":13.4,"accuracy":4.0,"timestamp":1700000000000}""", bridge().lastLocation)
    }

    @Test
    fun bridgeSavesPreferencesAndStartsThenStopsTheService() {
        val bridge = bridge()
        bridge.startGpsTracking("tok", "A1", "R2")
        // Start saves the three values under access_token, shipment_number and route_info.
        assertEquals(listOf("tok", "A1", "R2"), listOf("access_token", "shipment_number", "route_info").map { prefs().getString(it, null) })
        val started = shadowOf(app).nextStartedService
        assertEquals(GpsTrackingService::class.java.name, started.component!!.className)
        // The service intent carries them as token, shipment_number and route_info extras.
        assertEquals(listOf("tok", "A1", "R2"), listOf("token", "shipment_number", "route_info").map { started.getStringExtra(it) })
        bridge.stopGpsTracking()
        assertEquals(GpsTrackingService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun serviceWithTokenShowsNotificationAndRequestsUpdates() {
        val service = track("token" to "tok", "shipment_number" to "A1", "route_info" to "R2").startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("TORDETO - Location tracking", notification.extras.getString("android.title"))
        // Shipment and route join with a middle dot.
        assertEquals("A1 \u00b7 R2", text(service))
        assertEquals("Stop tracking", notification.actions[0].title)
        assertEquals(GpsTrackingService.ACTION_STOP, shadowOf(notification.actions[0].actionIntent).savedIntent.action)
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        // One GPS listener shows that location updates were requested.
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size)
        // A blank route is dropped, leaving the shipment alone; with neither the text falls back.
        assertEquals("A1", text(track("token" to "tok", "shipment_number" to "A1", "route_info" to " ").startCommand(0, 1).get()))
        assertEquals("Tracking in progress", text(track("token" to "tok").startCommand(0, 1).get()))
    }

    @Test
    fun serviceTakesTokenFromPreferencesStopsWithoutOneAndOnStopAction() {
        // No token in the intent or preferences: the service stops itself.
        assertTrue(shadowOf(track().startCommand(0, 1).get()).isStoppedBySelf)
        prefs().edit().putString("access_token", "tok").putString("route_info", "R2").apply()
        val service = track().startCommand(0, 1).get()
        assertFalse(shadowOf(service).isStoppedBySelf)
        // With the token from preferences and only a route, the text is the route.
        assertEquals("R2", text(service))
        // ACTION_STOP in a later start command stops the running service.
        service.onStartCommand(Intent(GpsTrackingService.ACTION_STOP), 0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun fixIsStoredAsPendingPoint() {
        track("token" to "tok").startCommand(0, 1)
        val before = Instant.now()
        locations.simulateLocation(fix())
        // Running the main looper delivers the fix; the point may be written later, hence the
        // polling below.
        shadowOf(Looper.getMainLooper()).idle()
        val dao = TordetoApp.instance.database.pointDao()
        var points = runBlocking { dao.getPendingPoints() }
        for (i in 1..50) if (points.isEmpty()) { Thread.sleep(100); points = runBlocking { dao.getPendingPoints() } }
        val point = points.single()
        // Speed 10 m/s is stored as 36.0, times 3.6; bearing becomes heading and the point starts
        // not uploaded.
        assertEquals(GpsPoint(point.id, "tok", 52.5, 13.4, 36.0, 90.0, 4.0, point.recordedAt, false), point)
        // recordedAt must parse as an Instant no more than a second before the fix was simulated.
        assertFalse(Instant.parse(point.recordedAt).isBefore(before.minusSeconds(1)))
    }

    @Test
    fun restartReplacesAndDestroyRemovesUpdatesTickerAndNetworkCallback() {
        val controller = track("token" to "tok").startCommand(0, 1)
        val network = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMinutes(1))
        // Restarting a minute later with a new token must leave one listener, one network callback
        // and the ticker five minutes out, not four.
        controller.withIntent(Intent(app, GpsTrackingService::class.java).putExtra("token", "tok2")).startCommand(0, 2)
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size)
        assertEquals(Duration.ofMinutes(5), looper.nextScheduledTaskTime.minusMillis(android.os.SystemClock.uptimeMillis()))
        assertEquals(1, network.networkCallbacks.size)
        controller.destroy()
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty())
        // Destroy leaves no scheduled task on the main looper, so the ticker was removed.
        assertEquals(Duration.ZERO, looper.nextScheduledTaskTime)
        assertTrue(network.networkCallbacks.isEmpty())
    }
}
