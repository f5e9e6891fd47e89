/*
 * Robolectric tests of point uploading: points are stored through the Room DAO, a MockWebServer
 * answers each post, and the uploader is taken from a created GpsTrackingService. They cover
 * grouping by token, marking only on 200, stopping the service on 401, keeping points on failure,
 * trimming to 10000 rows, the five-minute ticker and uploads on a returning network.
 */
package app.gps2

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.google.gson.JsonParser
import com.tordeto.driver.TordetoApp
import com.tordeto.driver.gps.GpsPoint
import com.tordeto.driver.gps.GpsTrackingService
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UploadTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    private val network = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
    private lateinit var uploader: GpsUploader
    private val dao get() = TordetoApp.instance.database.pointDao()

    @Before
    fun startService() {
        // Set before the service is built, so the uploader it creates posts to the mock server.
        System.setProperty("tordeto.api.url", server.url("/driver/api/gps").toString())
        // Reads the service's private uploader field, so the tests drive the very object the
        // service uses.
        uploader = ReflectionHelpers.getField(Robolectric.buildService(GpsTrackingService::class.java).create().get(), "uploader")
    }

    @After
    fun stopServer() = server.shutdown()

    private fun store(vararg tokens: String) = runBlocking {
        // Point i gets latitude 50 + i and i as the last digit of its timestamp's seconds.
        tokens.forEachIndexed { i, token -> dao.insert(GpsPoint(0, token, 50.0 + i, 8.0, 36.0, 90.0, 5.0, "2026-01-01T00:00:0${i}Z")) }
    }
    private fun pending() = runBlocking { dao.getPendingPoints() }.map { it.token }
    /**
     * Gives the active network new capabilities, with INTERNET only when asked, and returns that
     * network for onAvailable.
     */
    private fun online(internet: Boolean) = app.getSystemService(ConnectivityManager::class.java).activeNetwork!!.also {
        network.setNetworkCapabilities(it, ShadowNetworkCapabilities.newInstance().apply {
            if (internet) shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }
    private fun pass() = runBlocking { UploadPendingTask(uploader).run() }

    @Test
    fun eachTokenGetsOnePostAndOnly200MarksItsGroup() {
        // In id order a, b, a: both a points must share the first post, with b's point in a second
        // one.
        store("a", "b", "a")
        server.enqueue(MockResponse().setResponseCode(200))
        // MockWebServer replies in queue order, so a's post gets 200 and b's gets 500.
        server.enqueue(MockResponse().setResponseCode(500))
        pass()
        val first = JsonParser.parseString(server.takeRequest().body.readUtf8()).asJsonObject
        assertEquals("a", first["token"].asString)
        assertEquals(2, first["points"].asJsonArray.size())
        assertEquals("""{"latitude":50.0,"longitude":8.0,"speed":36.0,"heading":90.0,"accuracy":5.0,"recorded_at":"2026-01-01T00:00:00Z"}""",
            first["points"].asJsonArray[0].toString())
        assertEquals("b", JsonParser.parseString(server.takeRequest().body.readUtf8()).asJsonObject["token"].asString)
        // The 500 left b unmarked while a's 200 marked both a points.
        assertEquals(listOf("b"), pending())
    }

    @Test
    fun unauthorizedStopsServiceAndKeepsPoints() {
        store("a")
        server.enqueue(MockResponse().setResponseCode(401))
        pass()
        assertEquals(GpsTrackingService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals(listOf("a"), pending())
    }

    @Test
    fun failedConnectionKeepsPoints() {
        store("a")
        // The failed connection must neither throw out of pass() nor mark the point.
        server.shutdown()
        pass()
        assertEquals(listOf("a"), pending())
    }

    @Test
    fun uploadTrimsTableToTenThousandRows() {
        // On the empty table this adds 10000 uploaded rows, ids 1 to 10000.
        TordetoApp.instance.database.openHelper.writableDatabase.execSQL(
            "WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 10000) " +
                "INSERT INTO gps_points (token, latitude, longitude, speed, heading, accuracy, recordedAt, uploaded) " +
                "SELECT 'old', 0, 0, 0, 0, 0, '', 1 FROM n")
        store("a", "a")
        server.enqueue(MockResponse().setResponseCode(200))
        pass()
        val rows = TordetoApp.instance.database.openHelper.readableDatabase.query("SELECT COUNT(*), MIN(id) FROM gps_points")
        rows.moveToFirst()
        // The two new points take ids 10001 and 10002; trimming 10002 rows to 10000 drops ids 1
        // and 2, leaving MIN(id) 3.
        assertEquals(listOf(10000L, 3L), listOf(rows.getLong(0), rows.getLong(1)))
    }

    @Test
    fun tickerUploadsAndRunsAgainInFiveMinutes() {
        store("a")
        server.enqueue(MockResponse().setResponseCode(200))
        online(true)
        uploader.uploadTicker.run()
        assertEquals("a", JsonParser.parseString(server.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8()).asJsonObject["token"].asString)
        val looper = shadowOf(Looper.getMainLooper())
        // The ticker reposts itself with a 300000 ms delay on the main looper, five minutes from
        // now.
        assertEquals(Duration.ofMinutes(5), looper.nextScheduledTaskTime.minusMillis(android.os.SystemClock.uptimeMillis()))
    }

    @Test
    fun offlineSendsNothingAndNetworkComingBackUploads() {
        store("a")
        online(false)
        uploader.uploadIfOnline()
        // Without INTERNET the pass sends nothing within a second.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS))
        val active = online(true)
        server.enqueue(MockResponse().setResponseCode(200))
        Robolectric.buildService(GpsTrackingService::class.java, Intent().putExtra("token", "a")).create().startCommand(0, 1)
        // single() needs exactly one registered callback, the started service's; its onAvailable
        // runs uploadIfOnline, which now sees INTERNET.
        network.networkCallbacks.single().onAvailable(active)
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS))
    }
}
