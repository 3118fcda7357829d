/*
 * Gives the lyrics screen a typed holder for its LyricsViewModel. A subclass implements
 * setViewModel, and getViewModel returns whatever it last stored, or null.
 */
package com.pelreto.infiny.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelreto.infiny.ui.lyrics.LyricsViewModel;

/**
 * Data binding for lyrics_fragment; the fragment fills the views itself from viewModel.
 */
public abstract class LyricsFragmentBinding extends ViewDataBinding {
    @Bindable
    protected LyricsViewModel mViewModel;

    protected LyricsFragmentBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable LyricsViewModel viewModel);

    @Nullable
    public LyricsViewModel getViewModel() {
        return mViewModel;
    }
}
