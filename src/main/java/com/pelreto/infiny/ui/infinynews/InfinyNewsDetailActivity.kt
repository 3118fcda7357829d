/*
 * Shows one news page, whose URL comes in the launch intent, inside a JavaScript-enabled WebView
 * with a toolbar. Link taps go through AppWebViewClient, which either lets the WebView load the
 * page or hands an ACTION_VIEW intent to the activity. The share and open-in-browser buttons act
 * on the page currently shown, not on the original URL. Back and toolbar presses step through the
 * WebView's history first, and only close the activity once no history is left.
 */
package com.pelreto.infiny.ui.infinynews

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.pelreto.infiny.R
import com.pelreto.infiny.databinding.ActivityInfinyNewsDetailBinding

class InfinyNewsDetailActivity : AppCompatActivity() {
    companion object {
        const val TAG = "InfinyNewsDetailAct"
        const val EXTRA_DETAIL_URL = "extraDetailUrl"
    }

    /**
     * Returning false lets the WebView load the URL itself. Returning true cancels the load, and
     * the else branch then passes the URL out as a view intent.
     */
    class AppWebViewClient(private val handleIntent: (intent: Intent) -> Unit) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) : Boolean {
            val requestHost = request?.url?.host
            Log.d(TAG, "Host: $requestHost")

            // Open internal urls in the WebView, and external elsewhere
            return if (request?.url?.host?.contains("") == true) {
                false
            } else if (request?.url == null) {
                true
            } else {
                val intent = Intent(Intent.ACTION_VIEW, request.url)
                handleIntent.invoke(intent)
                true
            }
        }
    }

    // Delegated arguments
    private val mUrl: String? by lazy {
        intent.getStringExtra(EXTRA_DETAIL_URL)
    }

    /**
     * Kept so that goBack can reach the WebView after onCreate; it stays null before then.
     */
    private var mBinding: ActivityInfinyNewsDetailBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityInfinyNewsDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mBinding = binding

        // Bar
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.let {
            it.setDisplayShowHomeEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
        }

        // Handle parameters
        mUrl?.let { url ->
            binding.webview.apply {
                settings.javaScriptEnabled = true
                webChromeClient = object : WebChromeClient() {}
                // Uses startActivity without a guard, unlike the open-in-browser button.
                webViewClient = AppWebViewClient{
                    startActivity(it)
                }
                loadUrl(url)
            }
        }

        // Share
        findViewById<View?>(R.id.imagebutton_share)?.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // Uses the WebView's current URL, so after navigating it shares the page being
                // viewed rather than the launch URL.
                binding.webview.url?.let {
                    share(this@InfinyNewsDetailActivity, it)
                }
            }
        }

        // Open in browser
        findViewById<View?>(R.id.imagebutton_open_in_browser)?.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                binding.webview.url?.let { url ->
                    runCatching {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the WebView had history and went back one step. It returns false when
     * there is no history or no binding yet.
     */
    private fun goBack(): Boolean {
        // Go back
        return mBinding?.webview?.let { webView ->
            if (webView.canGoBack()) {
                webView.goBack()
                true
            } else {
                false
            }
        } ?: run {
            false
        }
    }

    /**
     * For example, after following two links, the first two presses go back through pages and the
     * third closes the screen.
     */
    override fun onBackPressed() {
        if (!goBack()) {
            super.onBackPressed()
        }
    }

    /**
     * Every menu item, not just Up, is treated as back, so the toolbar arrow also walks back
     * through the WebView history first.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return true
    }
}
