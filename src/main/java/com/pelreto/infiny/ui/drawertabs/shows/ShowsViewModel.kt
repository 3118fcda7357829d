/*
 * Holds the podcast show list and a label for the day being shown, loading today's shows as soon
 * as it is created. Each fetch stores the whole response, and the previous/next day values taken
 * from it drive goPreviousDay and goNextDay, so those two calls do nothing until a first response
 * has arrived.
 */
package com.pelreto.infiny.ui.drawertabs.shows

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelreto.infiny.codebase.InfinyRemoteAPI
import com.pelreto.infiny.codebase.PodcastShow
import com.pelreto.infiny.codebase.PodcastShowResponse
import org.joda.time.DateTime

class ShowsViewModel : ViewModel() {
    var shows = MutableLiveData<List<PodcastShow>>()
    val currentDay = MutableLiveData<String>()

    init {
        // Today's date is sent in year-month-day form.
        val today = DateTime.now().toString("yyyy-MM-dd")
        getShows(today)
    }

    private var mAvailableShowResponse: PodcastShowResponse? = null
    fun goPreviousDay() {
        // Nothing happens while no response has arrived or when the response gives no previous
        // day. The same holds for goNextDay.
        mAvailableShowResponse?.day_pre?.let {
            getShows(it)
        }
    }

    fun goNextDay() {
        mAvailableShowResponse?.day_post?.let {
            getShows(it)
        }
    }

    private var mLegacyCurrentDay: DateTime? = null

    private fun getShows(targetDate:String) {
        InfinyRemoteAPI.shared.getShows(targetDate, 1, 0, null){ response ->
            mAvailableShowResponse = response
            shows.value = response.data
            currentDay.value = response.day_now
        }
    }

    private fun getLegacyShows(timestamp:Int) {
        InfinyRemoteAPI.shared.getLegacyShows("perfil", timestamp, null) { shows ->
            this.shows.value = shows
            val date = DateTime(1000L * timestamp)
            currentDay.value = date.toString("E dd/MM/YYYY").capitalize()
            mLegacyCurrentDay = date
        }
    }
}
