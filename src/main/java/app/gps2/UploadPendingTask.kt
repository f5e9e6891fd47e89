/*
 * Sends all pending GPS points to the server, one JSON POST per token, and marks a group uploaded
 * only when its POST returns 200. The store is trimmed after each success, and a 401 stops the
 * tracking service. Any exception is logged and ends the run, leaving unsent points pending for a
 * later call.
 */
package app.gps2

import android.content.Intent
import android.util.Log
import com.tordeto.driver.gps.GpsTrackingService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class UploadPendingTask(private val uploader: GpsUploader) {
    suspend fun run() {
        try {
                val pending = uploader.dao.getPendingPoints()
                if (pending.isEmpty()) return

                // Group by token — each group gets its own POST
                val grouped = pending.groupBy { it.token }

                for ((token, groupPoints) in grouped) {
                    val points = groupPoints.map { p ->
                        mapOf(
                            "latitude"    to p.latitude,
                            "longitude"   to p.longitude,
                            "speed"       to p.speed,
                            "heading"     to p.heading,
                            "accuracy"    to p.accuracy,
                            "recorded_at" to p.recordedAt
                        )
                    }
                    // Body shape: the token plus an array of point objects with the six fields
                    // above.
                    val payload = mapOf("token" to token, "points" to points)
                    val json = uploader.gson.toJson(payload)

                    // The endpoint comes from a system property, with a fixed default when it is
                    // unset.
                    val request = Request.Builder()
                        .url(System.getProperty("tordeto.api.url", "https://fleet.example/driver/api/gps"))
                        .post(json.toRequestBody("application/json".toMediaType()))
                        .build()

                    // execute blocks the thread, which suits the IO dispatcher this task is
                    // launched on.
                    val response = uploader.httpClient.newCall(request).execute()
                    if (response.code == 200) {
                        uploader.dao.markUploaded(groupPoints.map { it.id })
                        // Trim old points after successful upload (not before)
                        uploader.trimOldPoints()
                        response.close()
                    } else {
                        // Other non-200 codes leave the group pending, and the loop moves on to
                        // the next token.
                        if (response.code == 401) {
                            Log.w("GpsUploader", "Token expired, stopping GPS service")
                            uploader.service.stopService(
                                Intent(uploader.service, GpsTrackingService::class.java)
                            )
                        }
                        response.close()
                    }
                }
            } catch (e: Exception) {
                // Groups already marked uploaded stay marked; the failing group and any later
                // groups are retried next time.
                Log.e("GpsUploader", "Upload failed, will retry next cycle", e)
            }
    }
}
