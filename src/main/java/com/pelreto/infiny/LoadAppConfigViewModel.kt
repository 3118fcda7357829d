package com.pelreto.infiny

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelreto.infiny.codebase.InfinyAppConfig
import com.pelreto.infiny.codebase.InfinyRemoteAPI
import com.pelreto.infiny.codebase.Result
import kotlinx.coroutines.launch

/**
 * Loads the remote config. A failure shows its message on the retry button, which the layout
 * makes clickable while displayingError is true.
 */
class LoadAppConfigViewModel : ViewModel() {
    val remoteAppConfig = MutableLiveData<InfinyAppConfig>()
    val reloadingButtonMessage = MutableLiveData<String>()
    val displayingError = MutableLiveData<Boolean>()

    fun loadAppConfig(activity: Activity) {
        // Cleared first, so a retry disables the button while the request runs.
        displayingError.value = false
        viewModelScope.launch {
            // viewModelScope drops the result if the view model is cleared before the request
            // ends.
            when (val result = InfinyRemoteAPI.shared.getConfig(activity)) {
                is Result.Success -> remoteAppConfig.value = result.data
                is Result.Error -> {
                    // The error's message, then a new line, then the retry hint.
                    reloadingButtonMessage.value = "${result.message}\nToca para reintentar"
                    displayingError.value = true
                }
            }
        }
    }
}
