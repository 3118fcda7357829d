/*
 * Robolectric tests for the live radio screen and the player service behind it. radioScreen starts
 * the home activity, sets whether the VAST ad counts as already shown, waits for the media
 * controller and navigates to the radio destination. Tests then tap the screen's buttons and read
 * state straight from DPSRadioPlayerService (mState, mExoPlayer, mPlayFromTimestamp) and from
 * TimelineSongsManager.shared. Stream URLs are told apart by a path segment: "now" for live, or
 * the picked moment in epoch seconds.
 */
package com.pelreto.infiny.ui

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.navigation.findNavController
import com.pelreto.infiny.AppTest
import com.pelreto.infiny.HomeActivity
import com.pelreto.infiny.InfinyApplication
import com.pelreto.infiny.R
import com.pelreto.infiny.TimelineSongsManager
import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.services.ACTION_LOAD
import com.pelreto.infiny.services.DPSRadioPlayerService
import com.pelreto.infiny.services.DPSRadioPlayerState
import com.pelreto.infiny.start.Host
import com.pelreto.infiny.ui.live.DatePickerFragment
import com.pelreto.infiny.ui.live.LiveFragment
import com.pelreto.infiny.ui.live.TimePickerFragment
import com.pelreto.infiny.ui.live.VastDialogFragment
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RadioTest : AppTest() {
    /**
     * Read through playerService each time, so each check sees the current service instance.
     */
    private val service: DPSRadioPlayerService get() = playerService.get()
    private fun HomeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun HomeActivity.liveScreen() =
        supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first() as LiveFragment
    /**
     * With no player this gives the string "null", so URL checks such as contains fail instead of
     * throwing.
     */
    private fun streamUrl() = service.mExoPlayer?.currentMediaItem?.localConfiguration?.uri.toString()

    /**
     * The ad flag is set after startHome but before any play tap. When it is true, playback starts
     * without the ad.
     */
    private fun radioScreen(intent: Intent? = null, vastShown: Boolean = true): HomeActivity {
        Host.registerDecoders()
        val home = startHome(intent)
        InfinyApplication.shared!!.didPresentVastAd = vastShown
        assertTrue(Host.waitUntil { MediaControllerCompat.getMediaController(home) != null })
        home.findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_online_radio)
        Host.frames(home)
        return home
    }

    private fun playAndWait(home: HomeActivity) {
        home.findViewById<View>(R.id.button_live_playback).performClick()
        assertTrue(Host.waitUntil(15_000) { service.mState == DPSRadioPlayerState.PLAYING })
    }

    @Test
    fun theRadioPlaysLiveWithItsNotificationAndPauses() {
        val home = radioScreen()
        assertEquals("Radio Perfil", home.text(R.id.textview_live_title))
        assertEquals("En vivo", home.text(R.id.textview_live_subtitle))
        playAndWait(home)
        // Live playback uses the config's timeline_new.go template with {{epoch}} replaced by
        // "now". The notification shows the same title and state text as the screen.
        assertEquals(AppConfig.shared.remote!!.timeline_new!!.go!!.replace("{{epoch}}", "now"), streamUrl())
        assertEquals("Al aire", home.text(R.id.button_live_player_state))
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Radio Perfil", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Al aire", notification.extras.getString(Notification.EXTRA_TEXT))

        // A second tap on the same button pauses, and the state label changes to match.
        home.findViewById<View>(R.id.button_live_playback).performClick()
        assertTrue(Host.waitUntil { service.mState == DPSRadioPlayerState.PAUSED })
        assertEquals("Pausado", home.text(R.id.button_live_player_state))
    }

    private fun pickAndHear(home: HomeActivity, hoursAgo: Int) {
        // The time picker only sets hour and minute, so the moment is cut to a whole minute to let
        // the expected timestamp match the app's.
        val moment = DateTime.now().minusHours(hoursAgo).withSecondOfMinute(0).withMillisOfSecond(0)
        home.findViewById<View>(R.id.button_live_pick_time).performClick()
        Host.frames(home)
        val screens = home.liveScreen().parentFragmentManager
        val datePicker = screens.fragments.last { it is DatePickerFragment } as DatePickerFragment
        // DatePicker months start at 0 and Joda's monthOfYear starts at 1, hence the -1.
        datePicker.onDateSet(DatePicker(home), moment.year, moment.monthOfYear - 1, moment.dayOfMonth)
        Host.frames(home)
        val timePicker = screens.fragments.last { it is TimePickerFragment } as TimePickerFragment
        timePicker.onTimeSet(TimePicker(home), moment.hourOfDay, moment.minuteOfHour)
        val timestamp = (moment.millis / 1000).toInt()
        assertTrue(Host.waitUntil { streamUrl().contains("/$timestamp/") })
        assertFalse(TimelineSongsManager.shared.synced)
        // A picked moment unsyncs the timeline. currentPlayable must become a song that started at
        // most 299 seconds before the moment: a moment of 1000 s matches a song started at 800 s
        // (difference 200) but not one started at 600 s (difference 400).
        assertTrue(Host.waitUntil { TimelineSongsManager.shared.currentPlayable.let { it?.type == "song" && timestamp - it.epoch_start!! in 0 until 300 } })
        val song = TimelineSongsManager.shared.currentPlayable!!
        assertTrue(Host.waitUntil { home.text(R.id.textview_live_title) == song.title })
    }

    @Test
    fun aPickedMomentPlaysWithItsSongAndBackToLiveReturnsToNow() {
        val home = radioScreen()
        pickAndHear(home, 6)
        // later than the songs loaded around the first moment
        pickAndHear(home, 5)
        // the newest songs join the timeline; a moment between them and the older ones
        var refreshed = false
        // syncLastSongs adds the newest songs to the timeline. The next pick, 3 hours back, then
        // falls between them and the older songs already loaded.
        TimelineSongsManager.shared.syncLastSongs { refreshed = true }
        assertTrue(Host.waitUntil { refreshed })
        pickAndHear(home, 3)

        // Back to live must switch the stream to "now", set synced, clear providedTimestamp and
        // restore the station title.
        home.findViewById<View>(R.id.button_live_back_to_live).performClick()
        assertTrue(Host.waitUntil { streamUrl().contains("/now/") })
        assertTrue(TimelineSongsManager.shared.synced)
        assertNull(TimelineSongsManager.shared.providedTimestamp)
        assertTrue(Host.waitUntil { home.text(R.id.textview_live_title) == "Radio Perfil" })
    }

    @Test
    fun theFirstPlayShowsTheVastAdWhichClosesIntoPlayback() {
        // With the ad not yet shown, the tap first shows the ad and creates no player. After the
        // ad closes, playback reaches PLAYING, the dialog with the player view is dismissed, its
        // fragment is removed and the flag is set.
        val home = radioScreen(vastShown = false)
        home.findViewById<View>(R.id.button_live_playback).performClick()
        assertNull(service.mExoPlayer)
        assertTrue(Host.waitUntil(15_000) { service.mState == DPSRadioPlayerState.PLAYING })
        val ad = ShadowDialog.getShownDialogs().single { it.findViewById<View>(R.id.playerview) != null }
        assertFalse(ad.isShowing)
        assertNull(home.liveScreen().childFragmentManager.findFragmentByTag(VastDialogFragment.TAG))
        assertTrue(InfinyApplication.shared!!.didPresentVastAd)
    }

    @Test
    fun theTimeoutCheckReloadsAStalledStreamAndPausesForAnotherApp() {
        val home = radioScreen()
        server.failing = true
        home.findViewById<View>(R.id.button_live_playback).performClick()
        // A failing server drives the service to NETWORK_INTERRUPTED. Once the server recovers,
        // the timeout check must reach PLAYING with a new ExoPlayer.
        assertTrue(Host.waitUntil { service.mState == DPSRadioPlayerState.NETWORK_INTERRUPTED })
        val stalled = service.mExoPlayer
        server.failing = false
        assertTrue(Host.waitUntil(25_000) { service.mState == DPSRadioPlayerState.PLAYING })
        assertNotSame(stalled, service.mExoPlayer)

        server.failing = true
        // Another app's music is reported active, so a load that stalls must end PAUSED instead of
        // reloading again.
        shadowOf(service.getSystemService(Context.AUDIO_SERVICE) as AudioManager).setIsMusicActive(true)
        MediaControllerCompat.getMediaController(home).sendCommand(ACTION_LOAD, null, null)
        assertTrue(Host.waitUntil(25_000) { service.mState == DPSRadioPlayerState.PAUSED })
    }

    @Test
    fun onConnectionTheDefaultRadioIsSeededAndADeepLinkTimestampPlaysOnce() {
        val home = radioScreen()
        // After connecting, the service is idle with no player, and the default radio is seeded as
        // currentPlayable with the timeline synced.
        assertEquals(DPSRadioPlayerState.IDLE, service.mState)
        assertEquals("radio-perfil", TimelineSongsManager.shared.currentPlayable?.id)
        assertTrue(TimelineSongsManager.shared.synced)
        assertFalse(TimelineSongsManager.shared.cleanStart)
        assertNull(service.mExoPlayer)
        homeController.pause().stop()

        // With the remote config cleared, a VIEW deep link whose last path segment is a timestamp
        // must reach the service as mPlayFromTimestamp.
        AppConfig.shared.remote = null
        val linked = radioScreen(Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.example/play/1767300000")))
        assertTrue(Host.waitUntil { service.mPlayFromTimestamp == "1767300000" })
        val player = service.mExoPlayer
        // A full stop and start cycle must keep the same player, so the deep link is played only
        // once.
        homeController.pause().stop().start().resume()
        Host.frames(linked)
        assertTrue(player === service.mExoPlayer)
    }
}
