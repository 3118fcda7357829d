/*
 * Ties news_feed_detail_fragment to typed fields for the web view and its loading bar. inflate
 * always inflates with attachToRoot false, attaches the root itself when asked, and then calls
 * bind. bind looks each view up by id and stops at the first one missing, throwing with its
 * resource name. The root is kept as a FrameLayout and returned by getRoot.
 */
package com.pelreto.infiny.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelreto.infiny.R;

/**
 * View binding for news_feed_detail_fragment: the web view under its loading bar.
 */
public final class NewsFeedDetailFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ProgressBar progressbarWebviewLoading;

    @NonNull
    public final WebView webview;

    private NewsFeedDetailFragmentBinding(@NonNull FrameLayout rootView,
            @NonNull ProgressBar progressbarWebviewLoading, @NonNull WebView webview) {
        this.rootView = rootView;
        this.progressbarWebviewLoading = progressbarWebviewLoading;
        this.webview = webview;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewsFeedDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while not attaching lets the root take layout params generated by that
        // parent.
        View root = inflater.inflate(R.layout.news_feed_detail_fragment, parent, false);
        // With attachToParent true, parent must be non-null; a null parent throws
        // NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        // By now the root is attached when requested, so bind sees the same tree either way.
        return bind(root);
    }

    @NonNull
    public static NewsFeedDetailFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The progress bar is checked before the web view, so it is the one reported when both
            // are absent.
            id = R.id.progressbar_webview_loading;
            ProgressBar progressbarWebviewLoading = rootView.findViewById(id);
            if (progressbarWebviewLoading == null) {
                break missingId;
            }

            id = R.id.webview;
            WebView webview = rootView.findViewById(id);
            if (webview == null) {
                break missingId;
            }

            // The cast requires the layout root to be a FrameLayout.
            return new NewsFeedDetailFragmentBinding((FrameLayout) rootView, progressbarWebviewLoading, webview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
