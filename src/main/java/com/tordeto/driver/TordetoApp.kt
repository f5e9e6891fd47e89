/*
 * Sets up process-wide state at startup: a static handle to the application, the "gps_tracking"
 * notification channel and the Room database.
 */
package com.tordeto.driver

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import com.tordeto.driver.gps.GpsDatabase
import androidx.room.Room

class TordetoApp : Application() {

    companion object {
        lateinit var instance: TordetoApp
    }

    lateinit var database: GpsDatabase

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so code reading the companion during the rest of startup sees this
        // instance.
        instance = this

        val channel = NotificationChannel(
            "gps_tracking",
            "GPS Tracking",
            NotificationManager.IMPORTANCE_LOW
        )
        channel.description = "GPS location tracking notification"
        // Creating a channel that already exists does not fail, so this is safe to run on every
        // start.
        getSystemService(NotificationManager::class.java).createNotificationChannel(channel)

        database = Room.databaseBuilder(this, GpsDatabase::class.java, "fleet_gps.db")
            .build()
    }
}
