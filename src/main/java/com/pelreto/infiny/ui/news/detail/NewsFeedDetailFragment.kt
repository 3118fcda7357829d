/*
 * Shows a news article from a URL passed as a navigation argument inside a JavaScript-enabled
 * WebView, with a progress bar that tracks loading. The binding is created in onCreateView,
 * configured in onViewCreated and cleared in onDestroyView, so every use goes through null-safe
 * calls. Links to the allowed host load in place, and other links leave the app as VIEW intents.
 * goBack lets the host screen consume a back press by stepping through the WebView history.
 */
package com.pelreto.infiny.ui.news.detail

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.pelreto.infiny.databinding.NewsFeedDetailFragmentBinding

class NewsFeedDetailFragment : Fragment() {
    companion object {
        const val TAG = "NewsFeedDetailFragment"
    }

    private val mViewModel by viewModels<NewsFeedDetailViewModel>()
    private val args: NewsFeedDetailFragmentArgs by navArgs()
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var mBinding: NewsFeedDetailFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return NewsFeedDetailFragmentBinding.inflate(inflater, container, false).apply {
            mBinding = this
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null detailUrl leaves the WebView unconfigured and loads nothing.
        args.detailUrl?.let { detailUrl ->
            mBinding?.run {
                webview?.run {
                    settings.apply {
                        javaScriptEnabled = true
                    }
                    webChromeClient = object : WebChromeClient() {
                        override fun onProgressChanged(view: WebView?, newProgress: Int) {
                            // `progress` here resolves to the WebView's own progress, not
                            // newProgress, so the bar hides once the page reports 100.
                            if (progress == 100)
                                mBinding?.progressbarWebviewLoading?.visibility = View.GONE
                            else {
                                mBinding?.progressbarWebviewLoading?.run {
                                    if (visibility == View.GONE)
                                        visibility = View.VISIBLE

                                    // Inside this run, progress is the ProgressBar's, so the bar
                                    // shows the callback's value.
                                    progress = newProgress
                                }
                            }
                        }
                    }
                    // If the fragment is detached, activity is null and the intent is dropped.
                    webViewClient = AppWebViewClient {
                        activity?.startActivity(it)
                    }
                    loadUrl(detailUrl)
                }
            }
        }
    }

    /**
     * Returns true only if the WebView had history and stepped back, so the caller must handle the
     * back press itself when this returns false.
     */
    fun goBack(): Boolean {
        val canGo = mBinding?.webview?.canGoBack() ?: false

        if (canGo)
            mBinding?.webview?.goBack()

        return canGo
    }

    override fun onDestroyView() {
        // Cleared before super so late callbacks see no binding.
        mBinding = null
        super.onDestroyView()
    }

    class AppWebViewClient(
        private val handleIntent: (Intent) -> Unit,
    ): WebViewClient() {
        // Pages on www.perfil.cl stay in the WebView; any other link is handed off as a VIEW intent.
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            val host = request?.url?.host
            Log.d(TAG, "Host: ${host}")

            return (
                    host?.let {
                        when (it) {
                            "www.perfil.cl" -> false
                            else -> null
                        }
                    } ?: run {
                        request?.url?.let {
                            val intent = Intent(Intent.ACTION_VIEW, it)
                            handleIntent.invoke(intent)
                        }
                        // True tells the WebView not to load the URL itself.
                        true
                    }
                    )
        }
    }
}
