/*
 * Holds direct references to the views of the main screen layout: a drawer with a view pager, a
 * navigation view, a tab-options list, separators and a floating action button. Instances come
 * only from bind, which either receives a root that is already inflated or is called by inflate
 * after it inflates the layout. bind checks each required view in turn and throws on the first one
 * that is absent, so every field of a returned binding is non-null.
 */
package com.pelreto.infiny.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.pelreto.infiny.DrawerLayoutHorizontalSupport;
import com.pelreto.infiny.R;
import com.pelreto.infiny.ui.live.TintableImageButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Root returned by getRoot; bind casts the view it receives, so that view must be a
     * CoordinatorLayout.
     */
    @NonNull
    private final CoordinatorLayout rootView;
    @NonNull
    public final DrawerLayoutHorizontalSupport drawerLayout;
    @NonNull
    public final ViewPager2 drawerViewPager;
    @NonNull
    public final FloatingActionButton fab;
    /**
     * Plain View fields such as this separator are typed only as View, so any widget with that id
     * is accepted without a narrowing cast.
     */
    @NonNull
    public final View horizontalSeparator;
    @NonNull
    public final ImageView imageNavigationBackgroundCover;
    @NonNull
    public final TintableImageButton imagebuttonHideMenu;
    @NonNull
    public final NavigationView navView;
    @NonNull
    public final RecyclerView recyclerviewTabsOptions;
    @NonNull
    public final View verticalSeparator;
    @NonNull
    public final View viewAlphaBackground;

    /**
     * Private, so only bind creates instances, after confirming that each view exists; no lookups
     * happen here.
     */
    private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull DrawerLayoutHorizontalSupport drawerLayout,
            @NonNull ViewPager2 drawerViewPager, @NonNull FloatingActionButton fab, @NonNull View horizontalSeparator,
            @NonNull ImageView imageNavigationBackgroundCover,
            @NonNull TintableImageButton imagebuttonHideMenu, @NonNull NavigationView navView,
            @NonNull RecyclerView recyclerviewTabsOptions, @NonNull View verticalSeparator,
            @NonNull View viewAlphaBackground) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.drawerViewPager = drawerViewPager;
        this.fab = fab;
        this.horizontalSeparator = horizontalSeparator;
        this.imageNavigationBackgroundCover = imageNavigationBackgroundCover;
        this.imagebuttonHideMenu = imagebuttonHideMenu;
        this.navView = navView;
        this.recyclerviewTabsOptions = recyclerviewTabsOptions;
        this.verticalSeparator = verticalSeparator;
        this.viewAlphaBackground = viewAlphaBackground;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent nothing is attached, and no parent is used to build the root's layout
        // parameters.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached so the returned view is always its root. If
        // attachToParent is true, parent must not be null or addView throws.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // i tracks the id of the view being looked up. On the first null result, control skips to
        // the end with i unchanged, so the exception names that view.
        int i = com.dps.perfil.R.id.drawer_layout;
        DrawerLayoutHorizontalSupport drawerLayout = (DrawerLayoutHorizontalSupport) rootView.findViewById(com.dps.perfil.R.id.drawer_layout);
        if (drawerLayout != null) {
            i = com.dps.perfil.R.id.drawer_view_pager;
            ViewPager2 drawerViewPager = (ViewPager2) rootView.findViewById(com.dps.perfil.R.id.drawer_view_pager);
            if (drawerViewPager != null) {
                i = R.id.fab;
                FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
                if (fab != null) {
                    i = R.id.horizontal_separator;
                    View horizontalSeparator = rootView.findViewById(R.id.horizontal_separator);
                    if (horizontalSeparator != null) {
                        i = com.dps.perfil.R.id.image_navigation_background_cover;
                        // Most ids here come from the com.dps.perfil R class and the rest from
                        // this package's R; both kinds are looked up the same way.
                        ImageView imageNavigationBackgroundCover = (ImageView) rootView.findViewById(com.dps.perfil.R.id.image_navigation_background_cover);
                        if (imageNavigationBackgroundCover != null) {
                            i = com.dps.perfil.R.id.imagebutton_hide_menu;
                            TintableImageButton imagebuttonHideMenu = (TintableImageButton) rootView.findViewById(com.dps.perfil.R.id.imagebutton_hide_menu);
                            if (imagebuttonHideMenu != null) {
                                i = com.dps.perfil.R.id.nav_view;
                                NavigationView navView = (NavigationView) rootView.findViewById(com.dps.perfil.R.id.nav_view);
                                if (navView != null) {
                                    i = com.dps.perfil.R.id.recyclerview_tabs_options;
                                    RecyclerView recyclerviewTabsOptions = (RecyclerView) rootView.findViewById(com.dps.perfil.R.id.recyclerview_tabs_options);
                                    if (recyclerviewTabsOptions != null) {
                                        i = R.id.vertical_separator;
                                        View verticalSeparator = rootView.findViewById(R.id.vertical_separator);
                                        if (verticalSeparator != null) {
                                            i = R.id.view_alpha_background;
                                            View viewAlphaBackground = rootView.findViewById(R.id.view_alpha_background);
                                            if (viewAlphaBackground != null) {
                                                // The root is cast to CoordinatorLayout only here,
                                                // after all ten lookups have succeeded; a root of
                                                // another type throws a ClassCastException.
                                                return new ActivityMainBinding((CoordinatorLayout) rootView, drawerLayout, drawerViewPager, fab, horizontalSeparator, imageNavigationBackgroundCover, imagebuttonHideMenu, navView, recyclerviewTabsOptions, verticalSeparator, viewAlphaBackground);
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
        // getResourceName gives the id's full package:type/entry name. For example, a layout
        // without the fab reports the fab entry in the message.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
