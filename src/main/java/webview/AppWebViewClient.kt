/*
 * Turns off the activity's pull-to-refresh spinner whenever a page finishes loading, whatever its
 * url.
 */
package webview

import android.webkit.WebView
import android.webkit.WebViewClient
import com.tordeto.driver.MainActivity

class AppWebViewClient(private val activity: MainActivity) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        activity.swipeRefresh.isRefreshing = false
    }
}
