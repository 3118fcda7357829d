/*
 * Binds the fragment_editorial layout: a ConstraintLayout root with a retry button, a progress
 * bar, a feed RecyclerView, and an icon and label pair. inflate creates the layout without
 * attaching it, adds it to parent when attachToParent is set, and passes it to bind. bind checks
 * the five IDs in order, all from this package's R. It throws a NullPointerException naming the
 * first missing one, so a binding is never returned with a null field.
 */
package com.pelreto.infiny.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelreto.infiny.R;

public final class FragmentEditorialBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button buttonRetry;

    @NonNull
    public final ImageView imageviewInfinitaNewsIcon;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerviewEditorialFeed;

    @NonNull
    public final TextView textviewInfinitaNewsLabel;

    private FragmentEditorialBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button buttonRetry, @NonNull ImageView imageviewInfinitaNewsIcon,
            @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerviewEditorialFeed,
            @NonNull TextView textviewInfinitaNewsLabel) {
        this.rootView = rootView;
        this.buttonRetry = buttonRetry;
        this.imageviewInfinitaNewsIcon = imageviewInfinitaNewsIcon;
        this.progressBar = progressBar;
        this.recyclerviewEditorialFeed = recyclerviewEditorialFeed;
        this.textviewInfinitaNewsLabel = textviewInfinitaNewsLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEditorialBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for inflating with no parent; the result has no parent layout params until it
        // is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEditorialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only for layout params. false keeps root as the inflated
        // ConstraintLayout, so bind receives the layout's root.
        View root = inflater.inflate(R.layout.fragment_editorial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEditorialBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block so the code after it can still read the last ID
        // that was tried.
        int id;
        missingId: {
            id = R.id.button_retry;
            Button buttonRetry = rootView.findViewById(id);
            if (buttonRetry == null) {
                break missingId;
            }

            id = R.id.imageview_infinita_news_icon;
            ImageView imageviewInfinitaNewsIcon = rootView.findViewById(id);
            if (imageviewInfinitaNewsIcon == null) {
                break missingId;
            }

            // If the progress bar is missing, the break leaves id equal to R.id.progress_bar, and
            // the message names that resource.
            id = R.id.progress_bar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.recyclerview_editorial_feed;
            RecyclerView recyclerviewEditorialFeed = rootView.findViewById(id);
            if (recyclerviewEditorialFeed == null) {
                break missingId;
            }

            id = R.id.textview_infinita_news_label;
            TextView textviewInfinitaNewsLabel = rootView.findViewById(id);
            if (textviewInfinitaNewsLabel == null) {
                break missingId;
            }

            // Reached only when all five lookups found their view.
            return new FragmentEditorialBinding((ConstraintLayout) rootView, buttonRetry,
                    imageviewInfinitaNewsIcon, progressBar, recyclerviewEditorialFeed,
                    textviewInfinitaNewsLabel);
        }
        // Runs only after a break; getResourceName gives the full resource name of the failing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
