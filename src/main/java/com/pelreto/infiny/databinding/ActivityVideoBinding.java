/*
 * Ties activity_video to typed fields for the player view and its spinner. inflate creates the
 * layout without a parent and passes it to bind. bind finds each view by id in turn, and the first
 * one missing stops the search and raises an error naming it.
 */
package com.pelreto.infiny.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pelreto.infiny.R;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * View binding for activity_video: the player and its loading spinner.
 */
public final class ActivityVideoBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final PlayerView playerview;

    @NonNull
    public final ProgressBar progressbarLiveVideo;

    private ActivityVideoBinding(@NonNull FrameLayout rootView, @NonNull PlayerView playerview,
            @NonNull ProgressBar progressbarLiveVideo) {
        this.rootView = rootView;
        this.playerview = playerview;
        this.progressbarLiveVideo = progressbarLiveVideo;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the inflated root itself, unattached.
        return bind(inflater.inflate(R.layout.activity_video, null, false));
    }

    @NonNull
    public static ActivityVideoBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in order, player view first, so when both views are missing only the
        // player view's id is reported.
        missingId: {
            id = R.id.playerview;
            PlayerView playerview = rootView.findViewById(id);
            if (playerview == null) {
                break missingId;
            }

            id = R.id.progressbar_live_video;
            ProgressBar progressbarLiveVideo = rootView.findViewById(id);
            if (progressbarLiveVideo == null) {
                break missingId;
            }

            // The root must be a FrameLayout; a different root type fails with ClassCastException.
            return new ActivityVideoBinding((FrameLayout) rootView, playerview, progressbarLiveVideo);
        }
        // id still holds the last id looked up, which is the one that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
