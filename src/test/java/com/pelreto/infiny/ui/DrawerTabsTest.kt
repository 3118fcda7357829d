/*
 * Robolectric UI tests for the home screen's drawer, covering the songs page, the shows page and
 * the sign-in page. Each test enters through drawerPage, which taps a drawer tab and returns that
 * page's list once it has rows. The tests then tap, scroll and set state on the shared singletons
 * TimelineSongsManager.shared and InfinyRemoteAPI.shared, and check the rows, backgrounds and the
 * player service's timestamp against the test server's data. One test pins the Joda clock, so
 * realClock restores the system clock after every test.
 */
package com.pelreto.infiny.ui

import android.graphics.drawable.ColorDrawable
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pelreto.infiny.AppTest
import com.pelreto.infiny.AuthActivity
import com.pelreto.infiny.HomeActivity
import com.pelreto.infiny.R
import com.pelreto.infiny.TimelineSongsManager
import com.pelreto.infiny.codebase.InfinyRemoteAPI
import com.pelreto.infiny.codebase.PodcastShow
import com.pelreto.infiny.codebase.Song
import com.pelreto.infiny.codebase.getSecondsSince1970
import com.pelreto.infiny.extensions.parseHexColor
import com.pelreto.infiny.start.Host
import com.pelreto.infiny.ui.drawertabs.music.SongsFragment
import com.pelreto.infiny.ui.drawertabs.music.SongsViewModel
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.format.DateTimeFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Every test gets the same screen size. That size decides how many rows are laid out, and so which
 * positions findViewHolderForAdapterPosition, and the row helper, can find without throwing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DrawerTabsTest : AppTest() {
    /**
     * The background color the tests expect on the row of the song or show that is currently
     * playing.
     */
    private val highlight = "#C62828".parseHexColor(true)

    /**
     * Runs after each test, failed ones included, so the fixed time set by setCurrentMillisFixed
     * in the shows test never reaches a later test.
     */
    @After
    fun realClock() = DateTimeUtils.setCurrentMillisSystem()

    /**
     * Returns the activity and the list on drawer page page. The same index picks the tab option
     * row and the ViewPager2 position. It also picks the list id: 0 selects the songs list and any
     * other value the shows list. The drawer is only used after the media controller is attached,
     * so playback taps in the tests reach the service.
     */
    private fun drawerPage(page: Int): Pair<HomeActivity, RecyclerView> {
        val home = startHome()
        assertTrue(Host.waitUntil { MediaControllerCompat.getMediaController(home) != null })
        home.findViewById<View>(R.id.button_menu).performClick()
        Host.frames(home)
        home.findViewById<RecyclerView>(R.id.recyclerview_tabs_options).findViewHolderForAdapterPosition(page)!!.itemView.performClick()
        // ViewPager2's first child is its internal RecyclerView, whose view holders are the pages,
        // so page n's view is the holder at adapter position n.
        val pages = home.findViewById<ViewPager2>(R.id.drawer_view_pager).getChildAt(0) as RecyclerView
        val listId = if (page == 0) R.id.recyclerview_songs else R.id.recyclerview_shows
        // Frames are advanced inside the wait because the page view is only bound after the pager
        // lays out. Without that, polling alone would never see the list.
        assertTrue(Host.waitUntil { Host.frames(home, 100); pages.findViewHolderForAdapterPosition(page)?.itemView?.findViewById<View>(listId) != null })
        val list = pages.findViewHolderForAdapterPosition(page)!!.itemView.findViewById<RecyclerView>(listId)
        // More than one row is required because row 0 of the songs list is not a song: the first
        // song is read from row 1.
        assertTrue(Host.waitUntil { (list.adapter?.itemCount ?: 0) > 1 })
        Host.frames(home)
        return home to list
    }

    /**
     * Throws a NullPointerException when the position has no view holder, that is, when it is not
     * laid out on screen.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Null when the row's background is not a ColorDrawable, including when it has no background.
     */
    private fun View.color() = (background as? ColorDrawable)?.color

    @Test
    fun theSongsTabListsTheTimelineNewestFirstAndPlaysATappedSong() {
        val (home, songs) = drawerPage(0)
        var latest: List<Song>? = null
        // Fetches the newest songs straight from the API, and the callback fills latest. Row 1
        // must hold latest[0] and row 2 latest[1], so the list shows newest first. Dates match the
        // two-digit "dd/dd | hh:mm hrs." shape.
        InfinyRemoteAPI.shared.songsFrom(true, DateTime.now().getSecondsSince1970(), null) { latest = it }
        assertTrue(Host.waitUntil { latest != null })
        val first = songs.row(1)
        val second = songs.row(2)
        assertEquals(latest!![0].title, first.text(R.id.textview_item_title))
        assertEquals(latest!![0].subtitle, first.text(R.id.textview_item_subtitle))
        assertEquals(latest!![1].title, second.text(R.id.textview_item_title))
        assertTrue(first.text(R.id.textview_item_date).matches(Regex("\\d{2}/\\d{2} \\| \\d{2}:\\d{2} hrs\\.")))

        // Tapping row 2 makes its song currentPlayable. The player service then receives that
        // song's epoch_start, as a string, in mPlayFromTimestamp.
        second.performClick()
        Host.frames(home)
        val tapped = TimelineSongsManager.shared.currentPlayable!!
        assertEquals(second.text(R.id.textview_item_title), tapped.title)
        assertTrue(Host.waitUntil { playerService.get().mPlayFromTimestamp == tapped.epoch_start.toString() })
        assertEquals(highlight, songs.row(2).color())

        // what plays changes to the song of the next row: the highlight follows it
        var older: List<Song>? = null
        // Songs older than the tapped one. The test expects older[0] to be the song shown one row
        // below, in row 3.
        InfinyRemoteAPI.shared.songsFrom(true, tapped.epoch_start!!, null) { older = it }
        assertTrue(Host.waitUntil { older != null })
        TimelineSongsManager.shared.currentPlayable = older!![0]
        Host.frames(home)
        assertEquals(3, (songs.adapter as SongsFragment.SongsAdapter).mSelectedPosition)
        assertEquals(highlight, songs.row(3).color())
        // takeIf maps a transparent background to null, so the old row passes whether its
        // highlight was removed or painted transparent.
        assertEquals(null, songs.row(2).color()?.takeIf { it != android.graphics.Color.TRANSPARENT })

        // a new songs list replaces the adapter: only the shown one gets events, while started
        val shown = songs.adapter!!
        // Assigning the SongsViewModel's songs LiveData makes the fragment set a new adapter. The
        // old adapter must leave EventBus and the new one joins. Stopping the screen then
        // unregisters the new one as well.
        ViewModelProvider(home.supportFragmentManager.fragments.single { it is SongsFragment })[SongsViewModel::class.java].songs.value = older
        Host.frames(home)
        assertFalse(EventBus.getDefault().isRegistered(shown))
        assertTrue(EventBus.getDefault().isRegistered(songs.adapter!!))
        homeController.pause().stop()
        assertFalse(EventBus.getDefault().isRegistered(songs.adapter!!))
    }

    @Test
    fun theSongsTabLoadsNewerSongsAtItsTopAndOlderAtItsEnd() {
        val from = DateTime.now().minusHours(3)
        // The list is anchored three hours back, so newer songs exist for the top loader to add.
        TimelineSongsManager.shared.providedTimestamp = { from.getSecondsSince1970() }
        val (home, songs) = drawerPage(0)
        val adapter = songs.adapter!!
        // a page is 20 songs up to that moment; the top loader adds the songs after it
        assertTrue(Host.waitUntil { adapter.itemCount > 21 })
        songs.scrollToPosition(0)
        Host.frames(home)
        // The row's date carries no year, so it parses with Joda's default year. withYear puts it
        // in the anchor's year before the comparison.
        val newest = DateTimeFormat.forPattern("dd/MM | HH:mm 'hrs.'").parseDateTime(songs.row(1).text(R.id.textview_item_date))
        assertTrue(newest.withYear(from.year).isAfter(from))
        val count = adapter.itemCount
        // Scrolling to the last row, the bottom loader, requests the next older page, so the row
        // count must grow.
        songs.scrollToPosition(count - 1)
        Host.frames(home)
        assertTrue(Host.waitUntil { adapter.itemCount > count })
        // the next page starts with the song before the page's last one (row count - 2)
        songs.scrollToPosition(count)
        Host.frames(home)
        // Rows count - 2 and count - 1 lie on either side of the old page boundary. Different
        // dates show that the new page does not repeat the last song.
        assertTrue(songs.row(count - 2).text(R.id.textview_item_date) != songs.row(count - 1).text(R.id.textview_item_date))
        // while no next page comes, the last song has its row, above the bottom loader
        server.failing = true
        val total = adapter.itemCount
        songs.scrollToPosition(total - 1)
        Host.frames(home)
        assertTrue(songs.row(total - 2).findViewById<View>(R.id.textview_item_date) != null)
        assertTrue(songs.row(total - 1).findViewById<View>(R.id.progress_loading_item) != null)
    }

    @Test
    fun theShowsTabMovesThroughTheDaysAndPlaysPastShows() {
        // Clock fixed at 10:30 today. The show at 12:00 is still ahead, while row 1's show has
        // already started.
        val today = DateTime.now().withTime(10, 30, 0, 0)
        DateTimeUtils.setCurrentMillisFixed(today.millis)
        val (home, shows) = drawerPage(1)
        val day = home.findViewById<TextView>(R.id.textview_shows_day)
        assertEquals(today.toString("yyyy-MM-dd"), day.text.toString())
        assertEquals("Primera mañana", shows.row(0).text(R.id.textview_item_title))
        val future = shows.row(2)
        assertEquals("Mediodía", future.text(R.id.textview_item_title))
        assertEquals("Hoy a las 12:00", future.text(R.id.textview_item_date))
        // A show that has not started yet is dimmed to half opacity, cannot be tapped and hides
        // its subtitle.
        assertEquals(0.5f, future.alpha)
        assertFalse(future.isClickable)
        assertEquals(View.GONE, future.findViewById<View>(R.id.textview_item_subtitle).visibility)
        assertTrue(shows.row(1).isClickable)

        // Next day from today is a no-op, so the day label stays on today. Previous day loads
        // yesterday asynchronously, hence the wait.
        home.findViewById<View>(R.id.button_shows_next_day).performClick()
        Host.frames(home)
        assertEquals(today.toString("yyyy-MM-dd"), day.text.toString())
        home.findViewById<View>(R.id.button_shows_previous_day).performClick()
        assertTrue(Host.waitUntil { day.text.toString() == today.minusDays(1).toString("yyyy-MM-dd") })
        Host.frames(home)
        // yesterday's adapter is captured so its mSelectedPosition can be read after the tap. It
        // must point at row 4, the tapped past show, which becomes a PodcastShow in
        // currentPlayable.
        val yesterday = (shows.adapter as SongsFragment.SongsAdapter)
        shows.row(4).performClick()
        Host.frames(home)
        val show = TimelineSongsManager.shared.currentPlayable as PodcastShow
        assertEquals("Noche de radio", show.title)
        assertTrue(Host.waitUntil { playerService.get().mPlayFromTimestamp == show.epoch_start.toString() })
        assertEquals(4, yesterday.mSelectedPosition)
        home.findViewById<View>(R.id.button_shows_next_day).performClick()
        assertTrue(Host.waitUntil { day.text.toString() == today.toString("yyyy-MM-dd") })
    }

    @Test
    fun theUserRequiredPageOpensSignIn() {
        val (home, _) = drawerPage(0)
        home.findViewById<RecyclerView>(R.id.recyclerview_tabs_options).row(2).performClick()
        Host.frames(home)
        val page = home.supportFragmentManager.fragments.single { it is com.pelreto.infiny.ui.drawertabs.userrequired.UserRequiredFragment }.requireView()
        page.findViewById<View>(R.id.button_user_required_sign_in).performClick()
        val signIn = shadowOf(home).nextStartedActivityForResult
        assertEquals(AuthActivity::class.java.name, signIn.intent.component?.className)
        assertEquals(1, signIn.requestCode)
        page.findViewById<View>(R.id.imagebutton_user_required_sign_in).performClick()
        assertEquals(AuthActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }
}
