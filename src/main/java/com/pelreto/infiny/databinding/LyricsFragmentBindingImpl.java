package com.pelreto.infiny.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.pelreto.infiny.ui.lyrics.LyricsViewModel;

/**
 * Data binding for the lyrics fragment with one variable, viewModel, from which no view property is bound.
 */
public class LyricsFragmentBindingImpl extends LyricsFragmentBinding {

    public LyricsFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero: this binding observes no LiveData or observable fields.
        super(bindingComponent, root, 0);
        // The root's layout tag is replaced by the binding's own.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever bound, so no rebind can be pending.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // binding variable id of viewModel
        if (2 == variableId) {
            // A variable of another type throws ClassCastException here.
            setViewModel((LyricsViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable LyricsViewModel viewModel) {
        // Only stored; no rebind follows, since no view reads it.
        this.mViewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
