package com.pelreto.infiny.ui.live

import androidx.lifecycle.MutableLiveData

/**
 * A view model that loads in the background: a spinner while isLoading, a retry while
 * displayingError.
 */
interface AsyncViewModel {
    /**
     * Returned mutable, so callers can also post to them.
     */
    fun isLoading(): MutableLiveData<Boolean>
    fun getDisplayingError(): MutableLiveData<Boolean>
}
