/*
 * Foreground service that tracks location while it has an access token. onStartCommand takes the
 * token, shipment and route from the intent, or else from default SharedPreferences. It then posts
 * an ongoing notification with a stop action and asks the helper's client for location updates,
 * which go to a GpsLocationCallback built with the app database's dao. It also posts the
 * uploader's delayed ticker and registers a network callback. Both callbacks are stored on the
 * helper and uploader, so a repeated start replaces them and onDestroy removes them. onCreate must
 * run first, because it creates the helper and uploader.
 */
package com.tordeto.driver.gps

import network.ConnectivityCallback

import location.GpsLocationListener

import app.gps.GpsLocationCallback
import tracking.GpsLocationHelper
import app.gps2.GpsUploader

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.IBinder
import android.os.Looper
import android.preference.PreferenceManager

import androidx.core.app.NotificationCompat

import com.tordeto.driver.TordetoApp
import com.tordeto.driver.MainActivity
import com.tordeto.driver.R
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class GpsTrackingService : Service() {

    @JvmField
    val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Set in onCreate, and reading it any earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var uploader: GpsUploader

    private lateinit var locationHelper: GpsLocationHelper

    /**
     * Returning null means the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        locationHelper = GpsLocationHelper(this)
        uploader = GpsUploader(this)
    }

    /**
     * Undoes what onStartCommand set up, and each release is skipped when its callback is already
     * null.
     */
    override fun onDestroy() {
        val helper = locationHelper
        helper.callback?.let { helper.client.removeLocationUpdates(it) }
        helper.callback = null
        helper.lastLocation = null

        val upl = uploader
        upl.handler.removeCallbacks(upl.uploadTicker)
        upl.networkCallback?.let {
            (upl.service.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .unregisterNetworkCallback(it)
        }
        upl.networkCallback = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // stopSelf leads to onDestroy, which does the teardown, and START_NOT_STICKY keeps the
        // system from recreating the service.
        if (intent?.action == ACTION_STOP) {
            stopSelf()
            return START_NOT_STICKY
        }

        // Token from the intent or SharedPreferences
        val token = intent?.getStringExtra(EXTRA_TOKEN)
            ?: PreferenceManager.getDefaultSharedPreferences(this).getString("access_token", null)
        // No token: stop the service.
        if (token == null) {
            stopSelf()
            return START_NOT_STICKY
        }

        // A missing shipment or route becomes "", so the notification body drops it.
        val shipment = intent?.getStringExtra(EXTRA_SHIPMENT)
            ?: PreferenceManager.getDefaultSharedPreferences(this).getString("shipment_number", null) ?: ""
        val route = intent?.getStringExtra(EXTRA_ROUTE)
            ?: PreferenceManager.getDefaultSharedPreferences(this).getString("route_info", null) ?: ""

        // Request codes 0 and 1 keep the tap and stop PendingIntents distinct.
        val tapIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val stopIntent = PendingIntent.getService(
            this, 1,
            Intent(this, GpsTrackingService::class.java).apply { action = ACTION_STOP },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Shipment "S1" with a blank route gives "S1", and both set gives "S1 · R".
        val body = listOf(shipment, route).filter { !it.isBlank() }.joinToString(" \u00b7 ")

        val notif = NotificationCompat.Builder(this, "gps_tracking")
            .setContentTitle("TORDETO - Location tracking")
            .setContentText(if (body.isBlank()) "Tracking in progress" else body)
            .setSmallIcon(R.drawable.driver_logo)
            .setOngoing(true)
            .setContentIntent(tapIntent)
            .addAction(0, "Stop tracking", stopIntent)
            .build()

        // The notification, under id 1001, keeps the service in the foreground while it tracks.
        startForeground(NOTIFICATION_ID, notif)

        // Every fix callback writes through the same app-wide dao.
        val dao = TordetoApp.instance.database.pointDao()

        val helper = locationHelper
        val listener = GpsLocationCallback(token, this, dao, 1)
        // High-accuracy fixes every 30 s, at most one every 15 s
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 30000L)
            .setMinUpdateIntervalMillis(15000L)
            .build()
        val callback = GpsLocationListener(helper, listener)
        // Kept on the helper so onDestroy, or a later start, can remove these updates.
        helper.callback?.let { helper.client.removeLocationUpdates(it) }
        helper.callback = callback
        // Updates arrive on the main looper.
        helper.client.requestLocationUpdates(request, callback, Looper.getMainLooper())

        val upl = uploader
        // First scheduled upload after five minutes; a later start reschedules it.
        upl.handler.removeCallbacks(upl.uploadTicker)
        upl.handler.postDelayed(upl.uploadTicker, 300000L)
        val connectivityManager =
            upl.service.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The callback is kept on the uploader so onDestroy, or a later start, can unregister it.
        upl.networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
        // The callback only fires for networks that offer internet capability.
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
            ConnectivityCallback(upl, 1).also { upl.networkCallback = it }
        )

        // After a kill the system may restart the service with a null intent, and the token then
        // comes from SharedPreferences.
        return START_STICKY
    }

    companion object {
        /**
         * ACTION_STOP is public so other code can build a stop intent, while the extra keys stay
         * private.
         */
        const val ACTION_STOP = "com.tordeto.driver.STOP_TRACKING"
        private const val EXTRA_TOKEN    = "token"
        private const val EXTRA_SHIPMENT = "shipment_number"
        private const val EXTRA_ROUTE    = "route_info"
        private const val NOTIFICATION_ID = 1001
    }
}
