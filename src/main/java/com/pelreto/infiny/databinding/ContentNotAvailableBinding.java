/*
 * Holds typed references to the views of the content_not_available layout. inflate adds that
 * layout to a caller-given parent and then hands the parent itself to bind. bind looks up the one
 * FrameLayout by ID and throws a NullPointerException naming the missing resource if it is absent.
 */
package com.pelreto.infiny.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pelreto.infiny.R;

import java.util.Objects;

public final class ContentNotAvailableBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final FrameLayout viewContentNotAvailable;

    private ContentNotAvailableBinding(@NonNull View rootView,
            @NonNull FrameLayout viewContentNotAvailable) {
        this.rootView = rootView;
        this.viewContentNotAvailable = viewContentNotAvailable;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentNotAvailableBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        // With a non-null parent, this inflate overload attaches the result to parent. That is why
        // parent, not the returned view, is passed to bind and becomes the binding's root.
        inflater.inflate(R.layout.content_not_available, parent);
        return bind(parent);
    }

    @NonNull
    public static ContentNotAvailableBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.view_content_not_available;
            FrameLayout viewContentNotAvailable = rootView.findViewById(id);
            if (viewContentNotAvailable == null) {
                break missingId;
            }

            return new ContentNotAvailableBinding((View) rootView, viewContentNotAvailable);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
