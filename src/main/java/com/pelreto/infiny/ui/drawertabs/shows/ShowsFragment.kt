/*
 * Shows one day of shows from ShowsViewModel. The fragment observes the view model's current day
 * label and show list, and the day buttons only ask the view model to move. That view model is
 * scoped to this fragment.
 */
package com.pelreto.infiny.ui.drawertabs.shows

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelreto.infiny.R
import com.pelreto.infiny.ui.drawertabs.music.SongsFragment

/**
 * The shows of one day, with buttons to the previous and next days; tapping a show plays it.
 */
class ShowsFragment : Fragment() {
    /**
     * Scoped to this fragment, so the chosen day survives rotation but is lost when the fragment
     * is destroyed.
     */
    private val viewModel: ShowsViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_shows, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.currentDay.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.textview_shows_day).text = it
        }
        // Each new list replaces the layout manager and adapter, so the scroll position starts
        // again at the top.
        viewModel.shows.observe(viewLifecycleOwner) { shows ->
            view.findViewById<RecyclerView>(R.id.recyclerview_shows).apply {
                layoutManager = LinearLayoutManager(context)
                // Pagination is off because the list holds one day, and podcastUI switches the
                // song row to the show layout.
                adapter = SongsFragment.SongsAdapter(shows, paginationEnabled = false, podcastUI = true,
                    scope = viewLifecycleOwner.lifecycleScope)
            }
        }
        // The buttons only ask for another day; the new label and list come back through the
        // observers above.
        view.findViewById<View>(R.id.button_shows_previous_day).setOnClickListener { viewModel.goPreviousDay() }
        view.findViewById<View>(R.id.button_shows_next_day).setOnClickListener { viewModel.goNextDay() }
    }
}
