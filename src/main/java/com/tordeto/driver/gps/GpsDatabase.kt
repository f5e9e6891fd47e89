/*
 * Room database at schema version 2 holding GpsPoint rows, which callers reach through pointDao.
 */
package com.tordeto.driver.gps

import androidx.room.Database

import app.gps2.GpsPointDao

import androidx.room.RoomDatabase

@Database(
    entities = [GpsPoint::class],
    version = 2,
    exportSchema = false
)
abstract class GpsDatabase : RoomDatabase() {
    abstract fun pointDao(): GpsPointDao
}
