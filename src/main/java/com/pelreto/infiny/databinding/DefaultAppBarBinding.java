/*
 * Wraps the default_app_bar layout, whose root is an AppBarLayout, in final non-null fields for
 * its toolbar, buttons, version label and social-media group. Callers either inflate the layout,
 * optionally adding it to a parent, or pass an already inflated root to bind. bind checks each
 * child ID in a fixed order and stops at the first one that is not found. It turns that ID into
 * its resource name for the exception message. Most IDs come from another module's R class, and
 * the rest from this package's R.
 */
package com.pelreto.infiny.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelreto.infiny.R;
import com.google.android.material.appbar.AppBarLayout;

public final class DefaultAppBarBinding implements ViewBinding {
    /**
     * Same object as appBarLayout, kept separately so getRoot can return the AppBarLayout type.
     */
    @NonNull
    private final AppBarLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final ImageButton buttonMenu;

    @NonNull
    public final ImageButton buttonProfile;

    @NonNull
    public final ImageButton buttonSocialMediaFacebook;

    @NonNull
    public final ImageButton buttonSocialMediaInstagram;

    @NonNull
    public final ImageButton buttonSocialMediaTwitter;

    @NonNull
    public final ImageButton buttonWhatsapp;

    @NonNull
    public final ConstraintLayout constraintLayoutAppBar;

    @NonNull
    public final TextView textviewAppVersion;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ConstraintLayout viewgroupSocialMedia;

    private DefaultAppBarBinding(@NonNull AppBarLayout rootView,
            @NonNull AppBarLayout appBarLayout, @NonNull ImageButton buttonMenu,
            @NonNull ImageButton buttonProfile, @NonNull ImageButton buttonSocialMediaFacebook,
            @NonNull ImageButton buttonSocialMediaInstagram,
            @NonNull ImageButton buttonSocialMediaTwitter, @NonNull ImageButton buttonWhatsapp,
            @NonNull ConstraintLayout constraintLayoutAppBar, @NonNull TextView textviewAppVersion,
            @NonNull Toolbar toolbar, @NonNull ConstraintLayout viewgroupSocialMedia) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.buttonMenu = buttonMenu;
        this.buttonProfile = buttonProfile;
        this.buttonSocialMediaFacebook = buttonSocialMediaFacebook;
        this.buttonSocialMediaInstagram = buttonSocialMediaInstagram;
        this.buttonSocialMediaTwitter = buttonSocialMediaTwitter;
        this.buttonWhatsapp = buttonWhatsapp;
        this.constraintLayoutAppBar = constraintLayoutAppBar;
        this.textviewAppVersion = textviewAppVersion;
        this.toolbar = toolbar;
        this.viewgroupSocialMedia = viewgroupSocialMedia;
    }

    @Override
    @NonNull
    public AppBarLayout getRoot() {
        // Returns the AppBarLayout root, narrowing the ViewBinding return type so callers need no
        // cast.
        return rootView;
    }

    @NonNull
    public static DefaultAppBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DefaultAppBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. parent only supplies layout params, and attachment is
        // done by hand below, so root is always the inflated view rather than parent.
        View root = inflater.inflate(R.layout.default_app_bar, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and parent must then be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DefaultAppBarBinding bind(@NonNull View rootView) {
        // id holds the ID being checked, so after a break it names the one that failed.
        int id;
        // The labeled block acts as an early exit: any missing view breaks out to the throw below,
        // and only a full set of successful lookups reaches the return.
        missingId: {
            // The root itself is the app bar, so this cast throws ClassCastException if bind is
            // handed a view of another type.
            AppBarLayout appBarLayout = (AppBarLayout) rootView;

            id = com.dps.perfil.R.id.button_menu;
            ImageButton buttonMenu = rootView.findViewById(id);
            if (buttonMenu == null) {
                break missingId;
            }

            id = com.dps.perfil.R.id.button_profile;
            ImageButton buttonProfile = rootView.findViewById(id);
            if (buttonProfile == null) {
                break missingId;
            }

            id = com.dps.perfil.R.id.button_social_media_facebook;
            ImageButton buttonSocialMediaFacebook = rootView.findViewById(id);
            if (buttonSocialMediaFacebook == null) {
                break missingId;
            }

            id = com.dps.perfil.R.id.button_social_media_instagram;
            ImageButton buttonSocialMediaInstagram = rootView.findViewById(id);
            if (buttonSocialMediaInstagram == null) {
                break missingId;
            }

            id = com.dps.perfil.R.id.button_social_media_twitter;
            ImageButton buttonSocialMediaTwitter = rootView.findViewById(id);
            if (buttonSocialMediaTwitter == null) {
                break missingId;
            }

            id = com.dps.perfil.R.id.button_whatsapp;
            ImageButton buttonWhatsapp = rootView.findViewById(id);
            if (buttonWhatsapp == null) {
                break missingId;
            }

            id = R.id.constraint_layout_app_bar;
            ConstraintLayout constraintLayoutAppBar = rootView.findViewById(id);
            if (constraintLayoutAppBar == null) {
                break missingId;
            }

            id = com.dps.perfil.R.id.textview_app_version;
            TextView textviewAppVersion = rootView.findViewById(id);
            if (textviewAppVersion == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = com.dps.perfil.R.id.viewgroup_social_media;
            ConstraintLayout viewgroupSocialMedia = rootView.findViewById(id);
            if (viewgroupSocialMedia == null) {
                break missingId;
            }

            // rootView and appBarLayout are the same object, passed twice to fill both fields.
            return new DefaultAppBarBinding((AppBarLayout) rootView, appBarLayout, buttonMenu,
                    buttonProfile, buttonSocialMediaFacebook, buttonSocialMediaInstagram,
                    buttonSocialMediaTwitter, buttonWhatsapp, constraintLayoutAppBar,
                    textviewAppVersion, toolbar, viewgroupSocialMedia);
        }
        // getResourceName turns the numeric ID into a package:type/name string, so the message
        // shows which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
