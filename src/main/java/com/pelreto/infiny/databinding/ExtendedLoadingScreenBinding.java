/*
 * Binds extended_loading_screen, whose single ConstraintLayout root is also the only exposed view.
 * inflate builds it detached and adds it to parent only when attachToParent is set. bind performs
 * no ID lookups and simply casts the root.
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

import java.util.Objects;

public final class ExtendedLoadingScreenBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Refers to the same object as rootView, since the container is the layout's root.
     */
    @NonNull
    public final ConstraintLayout containerExtendedLoading;

    private ExtendedLoadingScreenBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout containerExtendedLoading) {
        this.rootView = rootView;
        this.containerExtendedLoading = containerExtendedLoading;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExtendedLoadingScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExtendedLoadingScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.extended_loading_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExtendedLoadingScreenBinding bind(@NonNull View rootView) {
        // Casting null succeeds, so without this check a null root would be stored silently
        // instead of failing here.
        Objects.requireNonNull(rootView, "rootView");

        // A root of any other view type throws ClassCastException here.
        ConstraintLayout containerExtendedLoading = (ConstraintLayout) rootView;

        return new ExtendedLoadingScreenBinding((ConstraintLayout) rootView,
                containerExtendedLoading);
    }
}
