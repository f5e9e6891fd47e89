package webview

import androidx.activity.OnBackPressedCallback
import com.tordeto.driver.MainActivity

/**
 * Back goes back in the page history, else leaves the screen.
 */
class AppBackPressedCallback(private val activity: MainActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (activity.webView.canGoBack()) activity.webView.goBack() else activity.finish()
    }
}
