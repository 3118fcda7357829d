/*
 * Gives typed access to the drawer_content layout: a ConstraintLayout root with a ViewPager2, two
 * RecyclerViews, a tintable button, a cover image, and three plain separator and background views.
 * inflate creates the layout detached, adds it to parent only when attachToParent is set, and
 * delegates to bind. bind resolves the eight children in declaration order, mixing IDs from this
 * package's R with IDs from another module's R. It raises a NullPointerException naming the first
 * one not found. Every field is final and set once in the private constructor.
 */
package com.pelreto.infiny.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.pelreto.infiny.R;
import com.pelreto.infiny.ui.live.TintableImageButton;

public final class DrawerContentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Public final fields give callers direct view access without repeated findViewById calls.
     */
    @NonNull
    public final ViewPager2 drawerViewPager;

    /**
     * Typed as a plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View horizontalSeparator;

    @NonNull
    public final ImageView imageNavigationBackgroundCover;

    @NonNull
    public final TintableImageButton imagebuttonHideMenu;

    @NonNull
    public final RecyclerView recyclerviewPerfilMenu;

    @NonNull
    public final RecyclerView recyclerviewTabsOptions;

    @NonNull
    public final View verticalSeparator;

    @NonNull
    public final View viewAlphaBackground;

    private DrawerContentBinding(@NonNull ConstraintLayout rootView,
            @NonNull ViewPager2 drawerViewPager, @NonNull View horizontalSeparator,
            @NonNull ImageView imageNavigationBackgroundCover,
            @NonNull TintableImageButton imagebuttonHideMenu,
            @NonNull RecyclerView recyclerviewPerfilMenu,
            @NonNull RecyclerView recyclerviewTabsOptions, @NonNull View verticalSeparator,
            @NonNull View viewAlphaBackground) {
        this.rootView = rootView;
        this.drawerViewPager = drawerViewPager;
        this.horizontalSeparator = horizontalSeparator;
        this.imageNavigationBackgroundCover = imageNavigationBackgroundCover;
        this.imagebuttonHideMenu = imagebuttonHideMenu;
        this.recyclerviewPerfilMenu = recyclerviewPerfilMenu;
        this.recyclerviewTabsOptions = recyclerviewTabsOptions;
        this.verticalSeparator = verticalSeparator;
        this.viewAlphaBackground = viewAlphaBackground;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DrawerContentBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates the drawer without a parent, leaving the caller to add getRoot() to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DrawerContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.drawer_content, parent, false);
        if (attachToParent) {
            // Adding the view by hand after inflate keeps root as the drawer's own
            // ConstraintLayout. When attachToParent is true, parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DrawerContentBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so a break leaves id set to the view
        // that was missing. For example, if the horizontal separator is absent, id is
        // R.id.horizontal_separator when the block exits.
        missingId: {
            id = com.dps.perfil.R.id.drawer_view_pager;
            ViewPager2 drawerViewPager = rootView.findViewById(id);
            if (drawerViewPager == null) {
                break missingId;
            }

            id = R.id.horizontal_separator;
            View horizontalSeparator = rootView.findViewById(id);
            if (horizontalSeparator == null) {
                break missingId;
            }

            id = com.dps.perfil.R.id.image_navigation_background_cover;
            ImageView imageNavigationBackgroundCover = rootView.findViewById(id);
            if (imageNavigationBackgroundCover == null) {
                break missingId;
            }

            id = com.dps.perfil.R.id.imagebutton_hide_menu;
            // findViewById is generic, so the result is assigned straight to the
            // TintableImageButton type. A view with this ID of another class fails with
            // ClassCastException.
            TintableImageButton imagebuttonHideMenu = rootView.findViewById(id);
            if (imagebuttonHideMenu == null) {
                break missingId;
            }

            id = R.id.recyclerview_perfil_menu;
            RecyclerView recyclerviewPerfilMenu = rootView.findViewById(id);
            if (recyclerviewPerfilMenu == null) {
                break missingId;
            }

            id = com.dps.perfil.R.id.recyclerview_tabs_options;
            RecyclerView recyclerviewTabsOptions = rootView.findViewById(id);
            if (recyclerviewTabsOptions == null) {
                break missingId;
            }

            id = R.id.vertical_separator;
            View verticalSeparator = rootView.findViewById(id);
            if (verticalSeparator == null) {
                break missingId;
            }

            id = R.id.view_alpha_background;
            View viewAlphaBackground = rootView.findViewById(id);
            if (viewAlphaBackground == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so a root that is not a ConstraintLayout
            // fails here with ClassCastException after all lookups succeed.
            return new DrawerContentBinding((ConstraintLayout) rootView, drawerViewPager,
                    horizontalSeparator, imageNavigationBackgroundCover, imagebuttonHideMenu,
                    recyclerviewPerfilMenu, recyclerviewTabsOptions, verticalSeparator,
                    viewAlphaBackground);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
