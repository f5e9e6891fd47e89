/*
 * Stores one GPS point through the DAO in a suspending call.
 */
package app.gps2

import com.tordeto.driver.gps.GpsPoint

class InsertPointTask(private val dao: GpsPointDao, private val point: GpsPoint) {
    suspend fun run() {
        dao.insert(point)
    }
}
