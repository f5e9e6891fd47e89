/*
 * Room entity for one location fix held in the gps_points table.
 */
package com.tordeto.driver.gps

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign the key on insert, and uploaded starts false for new rows.
 */
@Entity(tableName = "gps_points")
data class GpsPoint(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val token: String,
    val latitude: Double,
    val longitude: Double,
    val speed: Double,
    val heading: Double,
    val accuracy: Double,
    val recordedAt: String,
    val uploaded: Boolean = false,
)
