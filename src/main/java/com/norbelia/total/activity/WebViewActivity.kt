package com.norbelia.total.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGWebPageUtils

/** In-app web page: extras "url" and "title" (the page's own title when empty); back walks the history. */
open class WebViewActivity : AGBaseActivity() {

    override val actionBarAndStatusBar: ActionBarAndStatusBar = ActionBarAndStatusBar.NoActionBar
    protected var webView: WebView? = null
    protected val pageTitle0 = mutableStateOf("")

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageTitle0.value = intent.getStringExtra("title") ?: ""
        val url = AGWebPageUtils.buildAuthedUrl(intent.getStringExtra("url") ?: "")
        val fixedTitle = pageTitle0.value.isNotEmpty()
        setContent {
            AGThemeCompose {
                BackHandler { goBack() }
                Column(Modifier.fillMaxSize()) {
                    TopBar()
                    AndroidView({ ctx ->
                        WebView(ctx).apply {
                            settings.javaScriptEnabled = true
                            settings.domStorageEnabled = true
                            webViewClient = object : WebViewClient() {
                                override fun onPageFinished(view: WebView?, u: String?) =
                                    AGWebPageUtils.injectUserAuth(view)
                            }
                            webChromeClient = object : WebChromeClient() {
                                override fun onReceivedTitle(view: WebView?, t: String?) {
                                    if (!fixedTitle) pageTitle0.value = t ?: ""
                                }
                            }
                            loadUrl(url)
                            webView = this
                        }
                    }, Modifier.fillMaxSize())
                }
            }
        }
    }

    @Composable
    protected open fun TopBar() {
        Surface(color = MaterialTheme.colorScheme.surface) {
            Row(Modifier.fillMaxWidth().statusBarsPadding(), verticalAlignment = Alignment.CenterVertically) {
                IconButton({ goBack() }) { WebViewBackIconContent() }
                Text(pageTitle0.value, Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }

    protected fun goBack() {
        if (webView?.canGoBack() == true) webView?.goBack() else finish()
    }

    override fun onDestroy() {
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}

/** Full-screen web page (extra "url") with back and close buttons. */
class WebViewFullActivity : WebViewActivity() {

    override val actionBarAndStatusBar: ActionBarAndStatusBar = ActionBarAndStatusBar.FullScreen

    @Composable
    override fun TopBar() {
        Row(Modifier.fillMaxWidth().statusBarsPadding(), verticalAlignment = Alignment.CenterVertically) {
            IconButton({ goBack() }) { WebViewFullBackIconContent() }
            IconButton({ finish() }) { CloseIconContent() }
            Text(pageTitle0.value, Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
