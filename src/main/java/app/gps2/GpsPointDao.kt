/*
 * Room queries on gps_points: inserting, reading un-uploaded rows in id order, flagging rows
 * uploaded, counting and trimming.
 */
package app.gps2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.tordeto.driver.gps.GpsPoint

@Dao
interface GpsPointDao {
    @Insert
    suspend fun insert(point: GpsPoint)

    @Query("SELECT * FROM gps_points WHERE uploaded = 0 ORDER BY id")
    suspend fun getPendingPoints(): List<GpsPoint>

    @Query("UPDATE gps_points SET uploaded = 1 WHERE id IN (:ids)")
    suspend fun markUploaded(ids: List<Long>)

    @Query("SELECT COUNT(*) FROM gps_points")
    suspend fun countPoints(): Int

    /**
     * Deletes the count lowest ids, uploaded or not, so the oldest rows go first.
     */
    @Query("DELETE FROM gps_points WHERE id IN (SELECT id FROM gps_points ORDER BY id LIMIT :count)")
    suspend fun deleteOldest(count: Int)
}
