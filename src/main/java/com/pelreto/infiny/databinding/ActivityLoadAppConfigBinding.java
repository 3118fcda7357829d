/*
 * Gives typed access to the load-config screen's views and to the view model bound to them. The
 * constructor takes each view from its subclass, and the subclass's setViewModel stores the model
 * in mViewModel, which getViewModel reads back.
 */
package com.pelreto.infiny.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelreto.infiny.LoadAppConfigViewModel;

/**
 * Data binding for activity_load_app_config: the retry button and the spinner follow viewModel
 * (see ActivityLoadAppConfigBindingImpl).
 */
public abstract class ActivityLoadAppConfigBinding extends ViewDataBinding {
    @NonNull
    public final Button buttonLoadAppConfigRetry;

    @NonNull
    public final ImageButton buttonReport;

    @NonNull
    public final ImageView imageView2;

    @NonNull
    public final ProgressBar progressbarLoadAppConfig;

    @NonNull
    public final TextView textviewAppVersion;

    /**
     * Stays null until setViewModel is called, so getViewModel returns null before then.
     */
    @Bindable
    protected LoadAppConfigViewModel mViewModel;

    /**
     * localFieldCount tells ViewDataBinding how many observable fields it tracks for change
     * events.
     */
    protected ActivityLoadAppConfigBinding(Object bindingComponent, View root, int localFieldCount,
            Button buttonLoadAppConfigRetry, ImageButton buttonReport, ImageView imageView2,
            ProgressBar progressbarLoadAppConfig, TextView textviewAppVersion) {
        super(bindingComponent, root, localFieldCount);
        this.buttonLoadAppConfigRetry = buttonLoadAppConfigRetry;
        this.buttonReport = buttonReport;
        this.imageView2 = imageView2;
        this.progressbarLoadAppConfig = progressbarLoadAppConfig;
        this.textviewAppVersion = textviewAppVersion;
    }

    public abstract void setViewModel(@Nullable LoadAppConfigViewModel viewModel);

    @Nullable
    public LoadAppConfigViewModel getViewModel() {
        return mViewModel;
    }
}
