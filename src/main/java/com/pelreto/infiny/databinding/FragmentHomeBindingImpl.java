/*
 * Connects the fragment_home layout to a HomeViewModel variable through the data-binding runtime.
 * A static table maps 21 view IDs to slots 1 to 21. mapBindings fills a 22-slot array, with slot 0
 * holding the CoordinatorLayout root, and those views go to the superclass in its own field order.
 * mDirtyFlags is read and written under the object's lock. invalidateAll sets a bit and requests a
 * rebind, and executeBindings clears all bits without touching any view.
 */
package com.pelreto.infiny.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelreto.infiny.R;
import com.pelreto.infiny.ui.home.HomeViewModel;

public class FragmentHomeBindingImpl extends FragmentHomeBinding  {

    /**
     * No included layouts are resolved, so this table is null.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each child view ID to its index in the array mapBindings returns. The indices must
     * match the casts in the private constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bar_layout, 1);
        sViewsWithIds.put(R.id.collapse_toolbar, 2);
        sViewsWithIds.put(R.id.button_toggle_volume, 3);
        sViewsWithIds.put(R.id.playerview, 4);
        sViewsWithIds.put(R.id.progressbar_live_video, 5);
        sViewsWithIds.put(R.id.view_running_in_pip, 6);
        sViewsWithIds.put(R.id.view_google_cast, 7);
        sViewsWithIds.put(R.id.media_route_button, 8);
        sViewsWithIds.put(com.dps.perfil.R.id.recyclerview_home, 9);
        sViewsWithIds.put(R.id.progressbar_feed, 10);
        sViewsWithIds.put(R.id.button_retry, 11);
        sViewsWithIds.put(R.id.button_cast, 12);
        sViewsWithIds.put(R.id.container_expanded_video, 13);
        sViewsWithIds.put(R.id.button_enter_fullscreen, 14);
        sViewsWithIds.put(R.id.card_video_container, 15);
        sViewsWithIds.put(R.id.container_min_video, 16);
        sViewsWithIds.put(R.id.button_video_maximize, 17);
        sViewsWithIds.put(R.id.button_video_minimize, 18);
        sViewsWithIds.put(R.id.textview_live_description, 19);
        sViewsWithIds.put(R.id.textview_min_live_description, 20);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 21);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public FragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the slot count: the root at 0 plus the 21 IDs registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // These arguments follow the superclass constructor's order, not slot order. For example,
        // bindings[12], mapped from R.id.button_cast, comes second.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[14]
            , (android.widget.Button) bindings[11]
            , (com.pelreto.infiny.ui.live.InfinyButton) bindings[3]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[18]
            , (android.widget.FrameLayout) bindings[15]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[16]
            , (androidx.mediarouter.app.MediaRouteButton) bindings[8]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[4]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[21]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[20]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[6]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on root so the data-binding runtime can later find it from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full rebind. setViewModel sets no bit, so only this path marks
                // the binding dirty after construction.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // binding variable id of viewModel
        if (2 == variableId) {
            setViewModel((HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable HomeViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flags; no view in this layout reads from the view model here.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change ever marks the binding dirty.
        return false;
    }

    /**
     * Starts with every bit set, so the binding counts as dirty until the constructor's
     * invalidateAll narrows the flags to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
