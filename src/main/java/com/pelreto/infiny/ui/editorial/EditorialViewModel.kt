/*
 * Fetches the editorial feed in viewModelScope as soon as it is created and exposes it together
 * with loading and error flags for the fragment. A failed fetch only raises the error flag, so
 * callers retry by calling loadEditorialFeed again.
 */
package com.pelreto.infiny.ui.editorial

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelreto.infiny.codebase.EditorialEntry
import com.pelreto.infiny.codebase.InfinyRemoteAPI
import com.pelreto.infiny.codebase.Result
import com.pelreto.infiny.ui.home.Reloadable
import com.pelreto.infiny.ui.live.AsyncViewModel
import kotlinx.coroutines.launch

class EditorialViewModel : ViewModel(), AsyncViewModel, Reloadable {
    val editorialFeed = MutableLiveData<List<EditorialEntry>>()

    private val isLoading = MutableLiveData<Boolean>()
    private val displayingError = MutableLiveData<Boolean>()

    override fun isLoading(): MutableLiveData<Boolean> {
        return isLoading
    }

    override fun getDisplayingError(): MutableLiveData<Boolean> {
        return displayingError
    }

    init {
        loadEditorialFeed()
    }

    fun loadEditorialFeed() {
        viewModelScope.launch {
            // Both flags are reset before the request, so a retry hides the button and shows
            // progress at once.
            displayingError.value = false
            isLoading.value = true

            when (val result = InfinyRemoteAPI.shared.getEditorialFeed()) {
                is Result.Success -> {
                    editorialFeed.value = result.data
                }
                is Result.Error -> {
                    // On failure editorialFeed keeps its previous value, so earlier content stays
                    // visible.
                    displayingError.value = true
                }
            }
            // Runs after either branch, so the spinner clears on success and on error.
            isLoading.value = false
        }
    }
}
