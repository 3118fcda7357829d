/*
 * Ties the activity_infiny_news_detail layout to typed fields. inflate builds the layout with no
 * parent and hands it to bind, which looks up the web view by id and keeps the root as a
 * LinearLayout. When a required view is absent, binding fails at once with that view's resource
 * name, not later at first use.
 */
package com.pelreto.infiny.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pelreto.infiny.R;

/**
 * View binding for activity_infiny_news_detail: a bar over the web view.
 */
public final class ActivityInfinyNewsDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final WebView webview;

    private ActivityInfinyNewsDetailBinding(@NonNull LinearLayout rootView, @NonNull WebView webview) {
        this.rootView = rootView;
        this.webview = webview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityInfinyNewsDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout params are not resolved against any container, and
        // nothing is attached.
        return bind(inflater.inflate(R.layout.activity_infiny_news_detail, null, false));
    }

    @NonNull
    public static ActivityInfinyNewsDetailBinding bind(@NonNull View rootView) {
        int id;
        // A break leaves this block with id still holding the id that was not found, which the
        // error message below reports.
        missingId: {
            id = R.id.webview;
            WebView webview = rootView.findViewById(id);
            if (webview == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ActivityInfinyNewsDetailBinding((LinearLayout) rootView, webview);
        }
        // getResourceName turns the numeric id into its "package:type/entry" name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
