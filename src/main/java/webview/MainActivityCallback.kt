package webview

import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tordeto.driver.MainActivity

/**
 * Pull to refresh reloads the page; the file picker's result goes back to the page.
 */
class MainActivityCallback(private val activity: MainActivity) :
    ActivityResultCallback<ActivityResult>, SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.webView.reload()
    }

    override fun onActivityResult(result: ActivityResult) {
        activity.filePathCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data))
        activity.filePathCallback = null
    }
}
