/*
 * Hosts individual screens in a plain AppCompatActivity under Robolectric and checks what each one
 * renders and does: the lyrics, editorial and gallery fragments, the Aire menu adapter, and two
 * view bindings. host() attaches a fragment and then runs frames so that layout, loading and
 * drawing take place. texts() reads one TextView from each row that has been laid out. The
 * editorial test turns the failing flag of the inherited server on and off to drive the
 * error-and-retry path, and it builds the expected detail URL from that server's baseUrl.
 */
package com.pelreto.infiny.ui

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.pelreto.infiny.AireMenuAdapter
import com.pelreto.infiny.AppTest
import com.pelreto.infiny.R
import com.pelreto.infiny.codebase.AireMenuItem
import com.pelreto.infiny.codebase.Song
import com.pelreto.infiny.databinding.ActivityMainBinding
import com.pelreto.infiny.databinding.ContentNotAvailableBinding
import com.pelreto.infiny.start.Host
import com.pelreto.infiny.ui.editorial.EditorialFragment
import com.pelreto.infiny.ui.gallery.GalleryFragment
import com.pelreto.infiny.ui.infinynews.InfinyNewsDetailActivity
import com.pelreto.infiny.ui.lyrics.LyricsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The screens no menu reaches, each hosted by an activity as the app would host it.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensTest : AppTest() {

    /**
     * The intent becomes the activity's own intent, which is where the lyrics test puts its song
     * extra. commitNow attaches the fragment synchronously, so its views exist before frames runs
     * the looper for the default 1000 ms and draws.
     */
    private fun host(fragment: Fragment, intent: Intent = Intent()): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java, intent).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        Host.frames(activity)
        return activity
    }

    /**
     * Reads only attached children, so rows that have not been laid out are missing from the
     * result. A row without that id makes the call fail.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun theLyricsScreenShowsTheSongAndItsLinesOrTheSongAlone() {
        // The lyrics contain a CRLF, a blank line and padding, and the test expects them split
        // into trimmed lines with the blank line kept as an empty string.
        val song = Song().apply { name = "Luz de otoño"; artist = "Los Andes"; lyrics = "Cae la tarde\r\n\n  sobre el valle " }
        val screen = host(LyricsFragment(), Intent().putExtra("extra_song", Gson().toJson(song)))
        assertEquals("Luz de otoño", screen.findViewById<TextView>(R.id.textview_lyrics_title).text)
        assertEquals("Los Andes", screen.findViewById<TextView>(R.id.textview_lyrics_subtitle).text)
        assertEquals(listOf("Cae la tarde", "", "sobre el valle"), screen.findViewById<RecyclerView>(R.id.recyclerview_lyrics).texts(R.id.textview_lyrics_line))

        // apply changes the same song object, so this second screen gets identical fields except
        // for null lyrics, and the list then gets no adapter.
        val plain = host(LyricsFragment(), Intent().putExtra("extra_song", Gson().toJson(song.apply { lyrics = null })))
        assertEquals("Luz de otoño", plain.findViewById<TextView>(R.id.textview_lyrics_title).text)
        assertNull(plain.findViewById<RecyclerView>(R.id.recyclerview_lyrics).adapter)
        plain.findViewById<View>(R.id.button_close).performClick()
        assertTrue(plain.isFinishing)
    }

    @Test
    fun theEditorialScreenListsTheFeedOpensAnEntryAndRetriesAFailure() {
        // The server is set to fail before hosting, so the first load fails and the retry button
        // appears.
        server.failing = true
        val screen = host(EditorialFragment())
        val retry = screen.findViewById<View>(R.id.button_retry)
        assertTrue(Host.waitUntil { retry.visibility == View.VISIBLE })
        // The failure is switched off only after the retry button shows, so the click is what
        // loads the three entries.
        server.failing = false
        retry.performClick()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview_editorial_feed)
        assertTrue(Host.waitUntil { list.adapter?.itemCount == 3 })
        // Extra frames lay out the new rows, so that childCount and the retry button's visibility
        // reflect the loaded state.
        Host.frames(screen)
        assertEquals(View.GONE, retry.visibility)
        assertEquals(listOf("Editorial: la economía que viene", "Una ciudad para todos", "El transporte de mañana"), list.texts(R.id.textview_news_feed_title))
        list.getChildAt(1).performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(InfinyNewsDetailActivity::class.java.name, detail.component?.className)
        assertEquals("${server.baseUrl}news/editorial-ciudad.html", detail.getStringExtra(InfinyNewsDetailActivity.EXTRA_DETAIL_URL))

        // a row reused for the entry with no image shows none
        val reused = list.findViewHolderForAdapterPosition(1)!!
        val image = reused.itemView.findViewById<ImageView>(R.id.imageview_news_feed_image)
        // The test waits until the image has actually loaded, so a null drawable after rebinding
        // shows that it was cleared and not merely that it was still loading.
        assertTrue(Host.waitUntil { image.drawable != null })
        // Position 2 is the entry without an image, bound into the holder that showed position 1.
        list.adapter!!.bindViewHolder(reused, 2)
        Host.frames(screen)
        assertNull(image.drawable)
    }

    @Test
    fun theGalleryShowsItsText() {
        assertEquals("Galería", host(GalleryFragment()).findViewById<TextView>(R.id.text_gallery).text)
    }

    @Test
    fun theAireMenuListsUpperCasedNamesAndReportsTaps() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tapped = mutableListOf<AireMenuItem>()
        // The second item has a null name and a null link. Its row must show an empty title, while
        // the first name is upper-cased with its accent kept ("POLÍTICA").
        val items = listOf(AireMenuItem("política", "https://aire.example/politica"), AireMenuItem(null, null))
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = AireMenuAdapter(items) { tapped.add(it) }
        }
        activity.setContentView(list)
        Host.frames(activity)
        assertEquals(listOf("POLÍTICA", ""), list.texts(R.id.textview_aire_menu_title))
        list.getChildAt(0).performClick()
        // Exactly one callback is recorded, carrying the tapped item.
        assertEquals(items.take(1), tapped)
        // A null item list gives an adapter with zero rows and no failure.
        assertEquals(0, AireMenuAdapter(null, null).itemCount)
    }

    @Test
    fun theJavaBindingsInflateTheirLayouts() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val main = ActivityMainBinding.inflate(activity.layoutInflater)
        assertEquals(R.id.drawer_view_pager, main.drawerViewPager.id)
        assertEquals(main.root, main.drawerLayout.parent)
        val parent = FrameLayout(activity)
        // When a parent is passed, the binding's root is that parent itself and the inflated view
        // is attached under it.
        val notAvailable = ContentNotAvailableBinding.inflate(activity.layoutInflater, parent)
        assertEquals(parent, notAvailable.root)
        assertEquals(parent, notAvailable.viewContentNotAvailable.parent)
    }
}
