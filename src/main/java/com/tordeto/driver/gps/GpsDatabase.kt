package com.tordeto.driver.gps

import androidx.room.Database

import app.gps2.GpsPointDao

import g0.r_2

/**
 * Room needs the version raised whenever GpsPoint's columns change; no schema file is exported.
 */
@Database(
    entities = [GpsPoint::class],
    version = 2,
    exportSchema = false
)
abstract class GpsDatabase : r_2() {
    abstract fun pointDao(): GpsPointDao
}
