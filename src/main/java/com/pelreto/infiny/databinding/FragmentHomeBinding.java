/*
 * Exposes the views of the home screen layout as final fields and carries the HomeViewModel they
 * are bound to. A subclass passes every view into the constructor in a fixed parameter order and
 * implements setViewModel. inflate goes through DataBindingUtil, which returns the binding
 * registered for fragment_home, so the object it yields is that subclass. The fields cover the app
 * bar, the expanded and minimised video containers with their buttons, the cast and
 * picture-in-picture overlays, the feed list with its refresh and spinners, and a retry button.
 */
package com.pelreto.infiny.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelreto.infiny.R;
import com.pelreto.infiny.ui.home.HomeViewModel;
import com.pelreto.infiny.ui.live.InfinyButton;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Data binding for fragment_home: the live video over the news feed (see FragmentHomeBindingImpl).
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout barLayout;
    /**
     * Several controls are typed only as View, so callers must cast them before using anything
     * beyond View's own methods.
     */
    @NonNull
    public final View buttonCast;
    @NonNull
    public final View buttonEnterFullscreen;
    @NonNull
    public final Button buttonRetry;
    /**
     * A custom button class, unlike the plain Button used for retry.
     */
    @NonNull
    public final InfinyButton buttonToggleVolume;
    @NonNull
    public final View buttonVideoMaximize;
    @NonNull
    public final View buttonVideoMinimize;
    @NonNull
    public final FrameLayout cardVideoContainer;
    @NonNull
    public final CollapsingToolbarLayout collapseToolbar;
    /**
     * The expanded and minimised video containers exist side by side in the layout.
     */
    @NonNull
    public final FrameLayout containerExpandedVideo;
    @NonNull
    public final FrameLayout containerMinVideo;
    @NonNull
    public final MediaRouteButton mediaRouteButton;
    @NonNull
    public final PlayerView playerview;
    @NonNull
    public final ProgressBar progressbarFeed;
    @NonNull
    public final ProgressBar progressbarLiveVideo;
    @NonNull
    public final RecyclerView recyclerviewHome;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final View textviewLiveDescription;
    @NonNull
    public final View textviewMinLiveDescription;
    /**
     * Overlay shown while the video is cast, next to the picture-in-picture overlay below.
     */
    @NonNull
    public final FrameLayout viewGoogleCast;
    @NonNull
    public final FrameLayout viewRunningInPip;

    /**
     * Null until setViewModel runs; getViewModel returns this field as it stands.
     */
    @Bindable
    protected HomeViewModel mViewModel;

    /**
     * Arguments are matched by position, so the subclass must pass views in exactly this order or
     * fields would hold the wrong views of the same type.
     */
    protected FragmentHomeBinding(Object bindingComponent, View root, int localFieldCount,
            AppBarLayout barLayout, View buttonCast, View buttonEnterFullscreen, Button buttonRetry,
            InfinyButton buttonToggleVolume, View buttonVideoMaximize, View buttonVideoMinimize,
            FrameLayout cardVideoContainer, CollapsingToolbarLayout collapseToolbar,
            FrameLayout containerExpandedVideo, FrameLayout containerMinVideo,
            MediaRouteButton mediaRouteButton, PlayerView playerview, ProgressBar progressbarFeed,
            ProgressBar progressbarLiveVideo, RecyclerView recyclerviewHome,
            SwipeRefreshLayout swipeRefreshLayout, View textviewLiveDescription,
            View textviewMinLiveDescription, FrameLayout viewGoogleCast, FrameLayout viewRunningInPip) {
        super(bindingComponent, root, localFieldCount);
        this.barLayout = barLayout;
        this.buttonCast = buttonCast;
        this.buttonEnterFullscreen = buttonEnterFullscreen;
        this.buttonRetry = buttonRetry;
        this.buttonToggleVolume = buttonToggleVolume;
        this.buttonVideoMaximize = buttonVideoMaximize;
        this.buttonVideoMinimize = buttonVideoMinimize;
        this.cardVideoContainer = cardVideoContainer;
        this.collapseToolbar = collapseToolbar;
        this.containerExpandedVideo = containerExpandedVideo;
        this.containerMinVideo = containerMinVideo;
        this.mediaRouteButton = mediaRouteButton;
        this.playerview = playerview;
        this.progressbarFeed = progressbarFeed;
        this.progressbarLiveVideo = progressbarLiveVideo;
        this.recyclerviewHome = recyclerviewHome;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.textviewLiveDescription = textviewLiveDescription;
        this.textviewMinLiveDescription = textviewMinLiveDescription;
        this.viewGoogleCast = viewGoogleCast;
        this.viewRunningInPip = viewRunningInPip;
    }

    /**
     * The subclass decides what storing a new model does to the bound views.
     */
    public abstract void setViewModel(@Nullable HomeViewModel viewModel);

    @Nullable
    public HomeViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * When root is null, attachToRoot has no effect and the returned root has no parent.
     */
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The generic result is inferred as FragmentHomeBinding; a layout registered with another
        // binding type would fail the cast at run time.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_home, root, attachToRoot);
    }
}
