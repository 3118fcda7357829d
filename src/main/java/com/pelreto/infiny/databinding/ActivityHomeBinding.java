/*
 * Holds direct references to the views of the home screen layout so callers avoid repeated
 * lookups. A binding comes either from inflating the layout and passing its root to bind, or from
 * calling bind on a root that is already inflated. bind looks up each required view in a fixed
 * order, wraps three included sub-layouts in their own binding objects, and fails on the first
 * view it cannot find. The resulting fields are final and fixed for the life of the binding.
 */
package com.pelreto.infiny.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.pelreto.infiny.DrawerLayoutHorizontalSupport;
import com.pelreto.infiny.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

public final class ActivityHomeBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot; it is the same object as the public
     * container field, because bind passes the cast root for both.
     */
    @NonNull
    private final CoordinatorLayout rootView;
    /**
     * Holds the wrapper binding for the included app bar layout, built by
     * DefaultAppBarBinding.bind, rather than the raw view.
     */
    @NonNull
    public final DefaultAppBarBinding appBar;
    @NonNull
    public final ImageButton buttonPlayerTogglePlayback;
    @NonNull
    public final ConstraintLayout compactPlayer;
    @NonNull
    public final ConstraintLayout constraintlayoutAdContainer;
    @NonNull
    public final CoordinatorLayout container;
    /**
     * Like appBar and drawerContent, this is a nested binding over an included layout, so its
     * child views are reached through it.
     */
    @NonNull
    public final ExtendedLoadingScreenBinding containerExtendedLoading;
    @NonNull
    public final DrawerContentBinding drawerContent;
    @NonNull
    public final DrawerLayoutHorizontalSupport drawerLayout;
    @NonNull
    public final ImageView imageviewPlayerCover;
    @NonNull
    public final BottomNavigationView navView;
    @NonNull
    public final NavigationView navViewDrawer;
    @NonNull
    public final ProgressBar progressbarPlayer;
    @NonNull
    public final TextView textviewPlayerSubtitle;
    @NonNull
    public final TextView textviewPlayerTitle;

    /**
     * Private so every instance goes through bind, which has already checked that each argument
     * was found; it only stores references and does no lookups.
     */
    private ActivityHomeBinding(@NonNull CoordinatorLayout rootView, @NonNull DefaultAppBarBinding appBar,
            @NonNull ImageButton buttonPlayerTogglePlayback, @NonNull ConstraintLayout compactPlayer,
            @NonNull ConstraintLayout constraintlayoutAdContainer, @NonNull CoordinatorLayout container,
            @NonNull ExtendedLoadingScreenBinding containerExtendedLoading,
            @NonNull DrawerContentBinding drawerContent, @NonNull DrawerLayoutHorizontalSupport drawerLayout,
            @NonNull ImageView imageviewPlayerCover, @NonNull BottomNavigationView navView,
            @NonNull NavigationView navViewDrawer, @NonNull ProgressBar progressbarPlayer,
            @NonNull TextView textviewPlayerSubtitle, @NonNull TextView textviewPlayerTitle) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.buttonPlayerTogglePlayback = buttonPlayerTogglePlayback;
        this.compactPlayer = compactPlayer;
        this.constraintlayoutAdContainer = constraintlayoutAdContainer;
        this.container = container;
        this.containerExtendedLoading = containerExtendedLoading;
        this.drawerContent = drawerContent;
        this.drawerLayout = drawerLayout;
        this.imageviewPlayerCover = imageviewPlayerCover;
        this.navView = navView;
        this.navViewDrawer = navViewDrawer;
        this.progressbarPlayer = progressbarPlayer;
        this.textviewPlayerSubtitle = textviewPlayerSubtitle;
        this.textviewPlayerTitle = textviewPlayerTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attachment, so the inflater has no parent from which to
        // build the root's layout parameters.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached so the returned view is the layout root and not the parent,
        // then attaches it separately. When attachToParent is true, parent must be non-null or
        // addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attachment, so the lookups happen on the inflated root in either
        // case.
        return bind(root);
    }

    @NonNull
    public static ActivityHomeBinding bind(@NonNull View rootView) {
        // i always holds the id of the view currently being looked up. When a lookup returns null,
        // the nesting falls through to the end with i still set to that id, and that id names the
        // missing view in the exception.
        int i = R.id.app_bar;
        View appBar = rootView.findViewById(R.id.app_bar);
        if (appBar != null) {
            // The included layout's own bind checks its child views and can throw its own
            // missing-view exception before this method continues.
            DefaultAppBarBinding bindAppBar = DefaultAppBarBinding.bind(appBar);
            i = R.id.button_player_toggle_playback;
            ImageButton buttonPlayerTogglePlayback = (ImageButton) rootView.findViewById(R.id.button_player_toggle_playback);
            if (buttonPlayerTogglePlayback != null) {
                i = R.id.compact_player;
                ConstraintLayout compactPlayer = (ConstraintLayout) rootView.findViewById(R.id.compact_player);
                if (compactPlayer != null) {
                    i = R.id.constraintlayout_ad_container;
                    ConstraintLayout constraintlayoutAdContainer = (ConstraintLayout) rootView.findViewById(R.id.constraintlayout_ad_container);
                    if (constraintlayoutAdContainer != null) {
                        // The root itself serves as the container. A root that is not a
                        // CoordinatorLayout fails here with a ClassCastException, not with the
                        // missing-view error.
                        CoordinatorLayout container = (CoordinatorLayout) rootView;
                        i = R.id.container_extended_loading;
                        View containerExtendedLoading = rootView.findViewById(R.id.container_extended_loading);
                        if (containerExtendedLoading != null) {
                            ExtendedLoadingScreenBinding extendedLoadingScreenBinding = ExtendedLoadingScreenBinding.bind(containerExtendedLoading);
                            i = R.id.drawer_content;
                            View drawerContent = rootView.findViewById(R.id.drawer_content);
                            if (drawerContent != null) {
                                DrawerContentBinding drawerContentBinding = DrawerContentBinding.bind(drawerContent);
                                // A few ids come from the com.dps.perfil R class instead of this
                                // package's R; they are looked up the same way.
                                i = com.dps.perfil.R.id.drawer_layout;
                                DrawerLayoutHorizontalSupport drawerLayout = (DrawerLayoutHorizontalSupport) rootView.findViewById(com.dps.perfil.R.id.drawer_layout);
                                if (drawerLayout != null) {
                                    i = R.id.imageview_player_cover;
                                    ImageView imageviewPlayerCover = (ImageView) rootView.findViewById(R.id.imageview_player_cover);
                                    if (imageviewPlayerCover != null) {
                                        i = com.dps.perfil.R.id.nav_view;
                                        BottomNavigationView navView = (BottomNavigationView) rootView.findViewById(com.dps.perfil.R.id.nav_view);
                                        if (navView != null) {
                                            i = R.id.nav_view_drawer;
                                            NavigationView navViewDrawer = (NavigationView) rootView.findViewById(R.id.nav_view_drawer);
                                            if (navViewDrawer != null) {
                                                i = R.id.progressbar_player;
                                                ProgressBar progressbarPlayer = (ProgressBar) rootView.findViewById(R.id.progressbar_player);
                                                if (progressbarPlayer != null) {
                                                    i = R.id.textview_player_subtitle;
                                                    TextView textviewPlayerSubtitle = (TextView) rootView.findViewById(R.id.textview_player_subtitle);
                                                    if (textviewPlayerSubtitle != null) {
                                                        i = R.id.textview_player_title;
                                                        TextView textviewPlayerTitle = (TextView) rootView.findViewById(R.id.textview_player_title);
                                                        if (textviewPlayerTitle != null) {
                                                            // Reached only when every lookup succeeded;
                                                            // container is passed twice, once as the root and
                                                            // once as the container field.
                                                            return new ActivityHomeBinding(container, bindAppBar, buttonPlayerTogglePlayback, compactPlayer, constraintlayoutAdContainer, container, extendedLoadingScreenBinding, drawerContentBinding, drawerLayout, imageviewPlayerCover, navView, navViewDrawer, progressbarPlayer, textviewPlayerSubtitle, textviewPlayerTitle);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // names the absent view. For example, a layout lacking the player progress bar reports the
        // progressbar_player entry.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
