/*
 * Gives the songs screen a typed holder for its SongsViewModel. A subclass implements
 * setViewModel, and getViewModel returns whatever it last stored, or null.
 */
package com.pelreto.infiny.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelreto.infiny.ui.drawertabs.music.SongsViewModel;

/**
 * Data binding for fragment_songs; the fragment fills the list itself from viewModel.
 */
public abstract class FragmentSongsBinding extends ViewDataBinding {
    @Bindable
    protected SongsViewModel mViewModel;

    protected FragmentSongsBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable SongsViewModel viewModel);

    @Nullable
    public SongsViewModel getViewModel() {
        return mViewModel;
    }
}
