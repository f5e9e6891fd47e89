/*
 * Hosts a WebView that shows the driver web portal and joins it to native pieces: a GPS bridge
 * exposed to page scripts, custom WebView and Chrome clients, a back-press handler and a
 * file-chooser launcher. onCreate applies the splash theme, wires the views and WebView settings,
 * asks for the location permissions still missing, then loads either a matching deep link or the
 * dashboard. A matching deep link also stores its token in default shared preferences. onNewIntent
 * reuses that link check, and a granted location request leads to a second request for background
 * location.
 */
package com.tordeto.driver

import webview.MainActivityCallback
import webview.AppWebViewClient
import webview.AppWebChromeClient
import webview.AppBackPressedCallback
import app.gps.GpsJsBridge
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.preference.PreferenceManager
import app.base.ActivityDelegate
import app.splash.SplashScreenSetup

class MainActivity : AppCompatActivity() {

    lateinit var webView: WebView
    lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Held between opening the file chooser and receiving its result, so the chosen files can be
     * handed back to the page.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * activity reaches STARTED.
     */
    val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), MainActivityCallback(this))

    /**
     * Returns the full link only for an https URI on the portal host whose path starts with "/d/";
     * any other intent, including one with no data, gives null.
     */
    fun handleDeepLink(intent: Intent?): String? {
        val data = intent?.data ?: return null
        if (data.scheme.equals("https", ignoreCase = true) &&
            data.host == "fleetportal.example" && data.path?.startsWith("/d/") == true) {
            // Keeps everything after the first "/d/", so "/d/abc123" stores "abc123" and
            // "/d/abc/x" stores "abc/x".
            val token = data.path!!.substringAfter("/d/")
            val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
            editor.putString("access_token", token)
            editor.apply()
            return data.toString()
        }
        return null
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        val splashScreen = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SplashScreenSetup(this)
        } else {
            ActivityDelegate(this, 3)
        }
        // Runs before super.onCreate and setContentView, since a theme change only affects views
        // inflated after it.
        splashScreen.applySplashTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        webView = findViewById(R.id.webView)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        swipeRefresh.setOnRefreshListener(MainActivityCallback(this))
        CookieManager.getInstance().setAcceptCookie(true)
        // Needs the WebView instance, so it has to come after findViewById.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            // Appends to the default agent string rather than replacing it.
            userAgentString = userAgentString + " FleetDriver/1.0"
        }

        // Exposes the bridge to page scripts as window.NativeBridge; it must be added before
        // loadUrl to be visible on that page.
        webView.addJavascriptInterface(GpsJsBridge(this), "NativeBridge")
        webView.webViewClient = AppWebViewClient(this)
        webView.webChromeClient = AppWebChromeClient(this)

        this.onBackPressedDispatcher.addCallback(this, AppBackPressedCallback(this))

        val permissions = mutableListOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add("android.permission.POST_NOTIFICATIONS")
        }

        // When every permission is already granted, nothing is requested, so
        // onRequestPermissionsResult is not called and background location is never asked for from
        // this path.
        val needed = permissions.filter {
            ContextCompat.checkSelfPermission(this, it) !=
                    PackageManager.PERMISSION_GRANTED
        }

        if (needed.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, needed.toTypedArray(), 1001)
        }

        val deepLinkUrl = handleDeepLink(intent)
        webView.loadUrl(deepLinkUrl ?: "https://fleetportal.example/driver/dashboard")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val deepLinkUrl = handleDeepLink(intent)
        if (deepLinkUrl != null) {
            webView.loadUrl(deepLinkUrl)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, which belongs to the first missing permission in the
        // list: fine location when it was missing, otherwise coarse.
        if (requestCode == 1001 && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android Q and later, background location is requested separately, after
                // foreground location has been granted.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf("android.permission.ACCESS_BACKGROUND_LOCATION"),
                    1002
                )
            }
        }
    }
}
