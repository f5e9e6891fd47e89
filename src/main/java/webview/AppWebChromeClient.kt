package webview

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.tordeto.driver.MainActivity

/**
 * A page's file input opens a chooser; a chooser still open answers its page with nothing.
 */
class AppWebChromeClient(private val activity: MainActivity) : WebChromeClient() {
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        activity.filePathCallback?.onReceiveValue(null)
        activity.filePathCallback = filePathCallback
        activity.fileChooserLauncher.launch(fileChooserParams.createIntent())
        return true
    }
}
