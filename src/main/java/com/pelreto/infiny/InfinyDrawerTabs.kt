/*
 * Builds two adapters from one list of (title, page factory) pairs: the drawer's ViewPager2 pages,
 * and a row of tappable titles that switches between them. Each adapter reads drawerTabs once when
 * it is built, so it reflects the config and sign-in state of that moment; a later change shows
 * only when the adapters are built again. Both casts require the implementer to be a
 * FragmentActivity.
 */
package com.pelreto.infiny

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.ui.auth.signup.InfinyUserManager
import com.pelreto.infiny.ui.drawertabs.music.SongsFragment
import com.pelreto.infiny.ui.drawertabs.shows.ShowsFragment
import com.pelreto.infiny.ui.drawertabs.userrequired.UserRequiredFragment
import com.pelreto.infiny.ui.live.dpToPixel

/**
 * The drawer's pages, for the activity that implements this: the songs timeline, the shows when
 * the config enables them, and the sign-in page when login is enabled and nobody is signed in.
 */
interface InfinyDrawerTabs {

    /**
     * Only the factories are kept, so each page's fragment is created when the pager first asks
     * for its position.
     */
    fun setupDrawerTabsAdapter(): FragmentStateAdapter {
        val tabs = drawerTabs()
        return object : FragmentStateAdapter(this as FragmentActivity) {
            override fun getItemCount() = tabs.size
            // The factory is invoked on every call, so each request gets a new fragment instance.
            override fun createFragment(position: Int) = tabs[position].second()
        }
    }

    /**
     * The titles of the pages; tapping one shows its page in pager.
     */
    fun setupTabsAdapter(pager: ViewPager2): RecyclerView.Adapter<*> {
        // Titles follow drawerTabs order, so position n names page n of a pager built under the
        // same state.
        val titles = drawerTabs().map { it.first }
        return object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = titles.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                    setPadding(16.dpToPixel, 12.dpToPixel, 16.dpToPixel, 12.dpToPixel)
                    setTextColor(context.getColor(R.color.colorTextOnDark))
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = titles[position]
                // The listener captures this row's position, so a tap jumps the pager straight to
                // that page.
                holder.itemView.setOnClickListener { pager.currentItem = position }
            }
        }
    }

    private fun drawerTabs(): List<Pair<String, () -> Fragment>> {
        val remote = AppConfig.shared.remote
        // listOfNotNull drops each pair whose takeIf failed. With shows disabled and a user signed
        // in, only "Canciones" remains; while remote is null, both checks fail the same way.
        return listOfNotNull(
            "Canciones" to { SongsFragment() },
            ("Programas" to { ShowsFragment() }).takeIf { remote?.getShowsEnabled() == true },
            ("Mi cuenta" to { UserRequiredFragment() }).takeIf {
                // The account page appears only while login is enabled and no user is stored.
                remote?.loginEnabled == true && InfinyUserManager.get(this as FragmentActivity) == null
            }
        )
    }
}
