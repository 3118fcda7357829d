/*
 * Binds the app-config loading screen to a LoadAppConfigViewModel, where two LiveData values drive
 * the retry button's text, its clickability and the progress bar's visibility. Setters and
 * LiveData change callbacks only set bits in mDirtyFlags and request a rebind. executeBindings
 * later reads and clears those bits under a lock and pushes just the affected values to the views.
 * Bit 1 stands for the reloading message, 2 for the error flag, 4 for a new view model and 8 for a
 * full refresh.
 */
package com.pelreto.infiny.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.pelreto.infiny.LoadAppConfigViewModel;
import com.pelreto.infiny.R;

public class ActivityLoadAppConfigBindingImpl extends ActivityLoadAppConfigBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views without binding expressions to slots 3 to 5 of the bindings array; the
     * constructor's casts show that slots 0 to 2 hold the root, the progress bar and the retry
     * button.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bit set of pending view updates, read and written only while holding this object's lock.
     */
    private long mDirtyFlags;
    @NonNull
    private final ConstraintLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.imageView2, 3);
        sViewsWithIds.put(com.dps.perfil.R.id.textview_app_version, 4);
        sViewsWithIds.put(R.id.button_report, 5);
    }

    public ActivityLoadAppConfigBindingImpl(@NonNull DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ActivityLoadAppConfigBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // 2 is the number of observed local fields: the two LiveData registered in executeBindings
        // under ids 0 and 1.
        super(bindingComponent, root, 2, (Button) bindings[2], (ImageButton) bindings[5], (ImageView) bindings[3],
                (ProgressBar) bindings[1], (TextView) bindings[4]);
        this.mDirtyFlags = -1L;
        this.buttonLoadAppConfigRetry.setTag(null);
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.rootLayout = constraintLayout;
        constraintLayout.setTag(null);
        this.progressbarLoadAppConfig.setTag(null);
        setRootTag(root);
        // Overwrites the -1 set above with bit 8, so the first pass refreshes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 8 lies in both masks 13 and 14, so it forces every view
            // update whatever other bits were pending.
            this.mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((LoadAppConfigViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override // com.pelreto.infiny.databinding.ActivityLoadAppConfigBinding
    public void setViewModel(@Nullable LoadAppConfigViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        // Bit 4 lies in both masks, so a new view model, or null, refreshes the text, the
        // clickability and the visibility on the next pass.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the reloading-message LiveData and 1 is the error LiveData, the same ids
        // passed to updateLiveDataRegistration.
        if (localFieldId == 0) {
            return onChangeViewModelReloadingButtonMessage((MutableLiveData) object, fieldId);
        }
        if (localFieldId != 1) {
            return false;
        }
        return onChangeViewModelDisplayingError((MutableLiveData) object, fieldId);
    }

    private boolean onChangeViewModelReloadingButtonMessage(MutableLiveData<String> ViewModelReloadingButtonMessage,
            int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeViewModelDisplayingError(MutableLiveData<Boolean> ViewModelDisplayingError,
            int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        int progressbarLoadAppConfigVisibleOrGone;
        boolean buttonLoadAppConfigRetryClickableAndroidBooleanTrue;
        String reloadingButtonMessageGet = null;
        // Reading and zeroing the flags together means a change that arrives during a pass sets a
        // fresh bit and is picked up by the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Boolean displayingErrorGet = null;
        LoadAppConfigViewModel viewModel = this.mViewModel;
        // Mask 13 is 1|4|8 and mask 14 is 2|4|8. For example, a message change alone leaves flags
        // at 1, so only the text is set; an error change alone leaves 2, so only clickability and
        // visibility are set.
        if ((15 & dirtyFlags) != 0) {
            if ((dirtyFlags & 13) != 0) {
                MutableLiveData<String> reloadingButtonMessage = viewModel != null ? viewModel.getReloadingButtonMessage() : null;
                // Registering on every pass moves the observer to the current view model's
                // LiveData; with no view model it registers null and the text value stays null.
                updateLiveDataRegistration(0, reloadingButtonMessage);
                if (reloadingButtonMessage != null) {
                    reloadingButtonMessageGet = reloadingButtonMessage.getValue();
                }
            }
            if ((dirtyFlags & 14) != 0) {
                MutableLiveData<Boolean> displayingError = viewModel != null ? viewModel.getDisplayingError() : null;
                updateLiveDataRegistration(1, displayingError);
                if (displayingError != null) {
                    displayingErrorGet = displayingError.getValue();
                }
                // safeUnbox turns a null Boolean into false, so a missing view model or an unset
                // value shows the progress bar and leaves the button unclickable.
                boolean displayingErrorGetBoolean = ViewDataBinding.safeUnbox(displayingErrorGet);
                if ((dirtyFlags & 14) != 0) {
                    dirtyFlags |= displayingErrorGetBoolean ? 32L : 16L;
                }
                // 8 is View.GONE and 0 is View.VISIBLE, so while an error is shown the progress
                // bar is hidden and the retry button becomes clickable.
                progressbarLoadAppConfigVisibleOrGone = displayingErrorGetBoolean ? 8 : 0;
                buttonLoadAppConfigRetryClickableAndroidBooleanTrue = displayingErrorGetBoolean;
            } else {
                progressbarLoadAppConfigVisibleOrGone = 0;
                buttonLoadAppConfigRetryClickableAndroidBooleanTrue = false;
            }
        } else {
            progressbarLoadAppConfigVisibleOrGone = 0;
            buttonLoadAppConfigRetryClickableAndroidBooleanTrue = false;
        }
        if ((13 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.buttonLoadAppConfigRetry, reloadingButtonMessageGet);
        }
        if ((dirtyFlags & 14) != 0) {
            this.buttonLoadAppConfigRetry.setClickable(buttonLoadAppConfigRetryClickableAndroidBooleanTrue);
            this.progressbarLoadAppConfig.setVisibility(progressbarLoadAppConfigVisibleOrGone);
        }
    }
}
