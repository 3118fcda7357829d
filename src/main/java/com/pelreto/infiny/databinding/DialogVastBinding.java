/*
 * Binds the dialog_vast layout, a ConstraintLayout root holding one PlayerView. inflate builds the
 * layout, adds it to parent only when asked, and passes it to bind. bind finds the player by ID
 * and throws a NullPointerException with the resource name if it is absent. The root is cast to
 * ConstraintLayout, so a different root type fails with ClassCastException.
 */
package com.pelreto.infiny.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelreto.infiny.R;
import com.google.android.exoplayer2.ui.PlayerView;

public final class DialogVastBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final PlayerView playerview;

    private DialogVastBinding(@NonNull ConstraintLayout rootView, @NonNull PlayerView playerview) {
        this.rootView = rootView;
        this.playerview = playerview;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogVastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogVastBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps root as the layout's own view; parent, if given,
        // only shapes its layout params.
        View root = inflater.inflate(R.layout.dialog_vast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogVastBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.playerview;
            PlayerView playerview = rootView.findViewById(id);
            if (playerview == null) {
                break missingId;
            }

            return new DialogVastBinding((ConstraintLayout) rootView, playerview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
