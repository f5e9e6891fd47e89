/*
 * Robolectric tests of MainActivity, each launched with a VIEW intent whose data is the optional
 * link. They check the first load, bridge, permission requests, notification channel and database
 * name, the splash listener's removal, which links store a token and load, the background-location
 * follow-up, pull-to-refresh, back handling and the file chooser's answers to the page.
 */
package com.tordeto.driver

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebViewFactory
import android.webkit.WebViewFactoryProvider
import android.window.SplashScreenView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.gps.GpsJsBridge
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The page loaded whenever the intent carries no accepted link.
     */
    private val dashboard = "https://fleetportal.example/driver/dashboard"
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Null until a link has stored a token.
     */
    private fun token() = PreferenceManager.getDefaultSharedPreferences(app).getString("access_token", null)
    /**
     * A null link leaves the intent without data; setup() takes the activity through create, start
     * and resume.
     */
    private fun launch(link: String? = null) = Robolectric.buildActivity(
        MainActivity::class.java, Intent(Intent.ACTION_VIEW, link?.let(Uri::parse), app, MainActivity::class.java)).setup()

    @Test
    fun startOpensDashboardWithBridgeAndAsksPermissions() {
        val activity = launch().get()
        val web = shadowOf(activity.webView)
        assertEquals(dashboard, web.lastLoadedUrl)
        assertTrue(activity.webView.settings.javaScriptEnabled)
        assertTrue(activity.webView.settings.userAgentString.endsWith(" FleetDriver/1.0"))
        assertTrue(web.getJavascriptInterface("NativeBridge") is GpsJsBridge)
        val request = shadowOf(activity).lastRequestedPermission
        // 1001 is the first request, asking for fine and coarse location and notifications
        // together.
        assertEquals(1001, request.requestCode)
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, POST_NOTIFICATIONS), request.requestedPermissions)
        assertEquals("gps_tracking", app.getSystemService(NotificationManager::class.java).getNotificationChannel("gps_tracking").id)
        assertEquals("fleet_gps.db", TordetoApp.instance.database.openHelper.databaseName)
    }

    @Test
    fun splashListenerLeavesOnceTheSplashViewIsAttached() {
        val activity = launch().get()
        val decor = activity.window.decorView as ViewGroup
        // Reads ViewGroup's private listener field to see what is installed on the decor view.
        fun listener() = ReflectionHelpers.getField<Any?>(decor, "mOnHierarchyChangeListener")
        decor.addView(View(activity))
        // An ordinary child leaves the splash listener in place.
        assertTrue(listener() is app.splash.SplashScreenListener)
        decor.addView(SplashScreenView(activity))
        // Once a SplashScreenView is added the listener is cleared, so it reacts only once.
        assertNull(listener())
    }

    @Test
    fun deepLinkStoresTokenAndLoadsAtStartAndAsNewIntent() {
        val controller = launch("https://fleetportal.example/d/abc123")
        // A link on the dashboard's host whose path is /d/ and a token is loaded as given, and its
        // last segment is saved as access_token.
        assertEquals("https://fleetportal.example/d/abc123", shadowOf(controller.get().webView).lastLoadedUrl)
        assertEquals("abc123", token())
        // A later link through onNewIntent replaces both the page and the stored token.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://fleetportal.example/d/xyz")))
        assertEquals("https://fleetportal.example/d/xyz", shadowOf(controller.get().webView).lastLoadedUrl)
        assertEquals("xyz", token())
    }

    @Test
    fun otherLinksStoreAndLoadNothing() {
        val controller = launch("https://other.example/d/abc123")
        assertEquals(dashboard, shadowOf(controller.get().webView).lastLoadedUrl)
        // Neither another host nor another path on the dashboard's host changes the page or stores
        // a token.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://fleetportal.example/x/abc123")))
        assertEquals(dashboard, shadowOf(controller.get().webView).lastLoadedUrl)
        assertNull(token())
    }

    @Test
    fun grantedLocationAsksForBackgroundLocation() {
        val activity = launch().get()
        // A denial brings no new request: the last one is still the first, 1001.
        activity.onRequestPermissionsResult(1001, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(PERMISSION_DENIED))
        assertEquals(1001, shadowOf(activity).lastRequestedPermission.requestCode)
        // A grant of fine location follows up with request 1002 for background location alone.
        activity.onRequestPermissionsResult(1001, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(PERMISSION_GRANTED))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1002, request.requestCode)
        assertArrayEquals(arrayOf(ACCESS_BACKGROUND_LOCATION), request.requestedPermissions)
    }

    @Test
    fun refreshReloadsAndPageLoadStopsSpinner() {
        val activity = launch().get()
        activity.swipeRefresh.isRefreshing = true
        // Calls the layout's private refresh listener as a pull would.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(activity.swipeRefresh, "mListener").onRefresh()
        assertEquals(1, shadowOf(activity.webView).reloadInvocations)
        // Finishing any page load stops the spinner the pull left on.
        shadowOf(activity.webView).webViewClient.onPageFinished(activity.webView, dashboard)
        assertFalse(activity.swipeRefresh.isRefreshing)
    }

    @Test
    fun backGoesBackInHistoryElseFinishes() {
        val activity = launch().get()
        // Two entries put the history at its second page, so one back step is possible.
        shadowOf(activity.webView).pushEntryToHistory("https://fleetportal.example/a")
        shadowOf(activity.webView).pushEntryToHistory("https://fleetportal.example/b")
        // The first back returns to the first page; the second finds no history and finishes.
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fileChooserHandsPickedFileOrNothingToThePage() {
        // Robolectric has no WebView app to parse a picker's result: this one gives the picked uri, or none
        val statics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebViewFactoryProvider.Statics::class.java)) { _, _, args ->
            (args[1] as Intent?)?.data?.takeIf { args[0] == Activity.RESULT_OK }?.let { arrayOf(it) } }
        // Every WebViewFactoryProvider call returns the statics proxy above, so parseResult
        // reaches it.
        ReflectionHelpers.setStaticField(WebViewFactory::class.java, "sProviderInstance",
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebViewFactoryProvider::class.java)) { _, _, _ -> statics })
        val activity = launch().get()
        val answers = mutableListOf<Array<Uri>?>()
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        }
        fun choose() = shadowOf(activity.webView).webChromeClient
            .onShowFileChooser(activity.webView, ValueCallback { answers.add(it) }, params)
        choose()
        // A second chooser while the first is open answers the first with null, hence one null
        // answer.
        choose()
        assertEquals(listOf<Array<Uri>?>(null), answers)
        val picked = Uri.parse("content://files/1")
        // The picker intent comes from the page's createIntent.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        // The result reaches the second, still open callback with the picked uri.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertArrayEquals(arrayOf(picked), answers[1])
        // The result cleared filePathCallback, so this chooser answers no earlier callback.
        choose()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // A canceled pick answers the page with null and again clears the callback.
        assertNull(answers[2])
        assertNull(activity.filePathCallback)
    }
}
