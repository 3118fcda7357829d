/*
 * Drives HomeActivity end to end against the stub server: the app bar and drawer, navigation
 * between the feed, NetTV and live screens, the drawer's tab pages, signing in and out, a stored
 * session's sync, notification links and the battery dialog. Each test begins with startHome, so
 * the config is already loaded and the player service bound. Host.frames runs after every action
 * and before the assertions that depend on it. Screens are told apart by the nav host's current
 * child fragment and by the app bar's background colour.
 */
package com.pelreto.infiny

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.start.Host
import com.pelreto.infiny.ui.UserProfileActivity
import com.pelreto.infiny.ui.auth.signup.InfinyUserManager
import com.pelreto.infiny.ui.auth.signup.defaultPreferences
import com.pelreto.infiny.ui.drawertabs.music.SongsFragment
import com.pelreto.infiny.ui.drawertabs.userrequired.UserRequiredFragment
import com.pelreto.infiny.ui.home.HomeFragment
import com.pelreto.infiny.ui.infinynews.InfinyNewsDetailActivity
import com.pelreto.infiny.ui.live.LiveFragment
import com.pelreto.infiny.ui.nettv.NetTVFeedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeShellTest : AppTest() {

    private fun HomeActivity.idle() = Host.frames(this)
    /**
     * The screen shown is the first fragment of the navigation host's child manager; the !! fails
     * the test when no navigation fragment is primary.
     */
    private fun HomeActivity.fragment() = supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first()
    /**
     * Requires the bar's background to be a plain ColorDrawable; any other drawable fails with
     * ClassCastException.
     */
    private fun HomeActivity.barColor() = (findViewById<View>(R.id.constraint_layout_app_bar).background as ColorDrawable).color
    private val HomeActivity.drawer get() = findViewById<DrawerLayout>(R.id.drawer_layout)
    private val HomeActivity.profile get() = findViewById<ImageView>(R.id.button_profile)

    /** A finger's tap at the middle of view, through the window as the screen hands it on. */
    private fun HomeActivity.tap(view: View) {
        // The view's top-left corner in window coordinates, so the events below land at its
        // centre.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Sending DOWN and UP through the decor view lets the hierarchy choose the target by
            // hit-testing, so a view lying on top would take the tap; performClick would skip that
            // check.
            window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        idle()
    }

    @Test
    fun homeOpensOnTheFeedWithItsBarAndTheMenuButtonTogglesTheDrawer() {
        val home = startHome()
        home.idle()
        assertTrue(home.fragment() is HomeFragment)
        // The feed uses a black bar, while the status bar takes the stub config's primary colour.
        assertEquals(Color.BLACK, home.barColor())
        assertEquals(Color.parseColor("#C62828"), home.window.statusBarColor)
        val socialMedia = home.findViewById<View>(R.id.viewgroup_social_media)
        // The social buttons stay hidden while the drawer is closed and show only once it opens.
        assertEquals(View.INVISIBLE, socialMedia.visibility)

        home.findViewById<View>(R.id.button_menu).performClick()
        home.idle()
        assertTrue(home.drawer.isDrawerOpen(GravityCompat.START))
        assertEquals(View.VISIBLE, socialMedia.visibility)
        assertEquals(APP_VERSION, home.findViewById<TextView>(R.id.textview_app_version).text)
        // the drawer opens below the bar, so a tap on a social button reaches it
        home.tap(home.findViewById(R.id.button_social_media_facebook))
        // The Facebook button starts an activity for the page's address.
        assertEquals(Uri.parse("https://www.facebook.com/radioperfil"), shadowOf(home).nextStartedActivity?.data)
        // With no user signed in, the profile icon is tinted white.
        assertEquals(Color.WHITE, home.profile.imageTintList?.defaultColor)

        // The same menu button closes the open drawer and hides the social buttons again.
        home.findViewById<View>(R.id.button_menu).performClick()
        home.idle()
        assertFalse(home.drawer.isDrawerOpen(GravityCompat.START))
        assertEquals(View.INVISIBLE, socialMedia.visibility)
    }

    @Test
    fun theDrawerMenuAndTheBottomBarOpenTheThreeScreens() {
        val home = startHome()
        home.idle()
        val menu = home.findViewById<RecyclerView>(R.id.recyclerview_perfil_menu)
        // The drawer is opened directly, so that its menu rows are laid out and have view holders.
        home.drawer.openDrawer(GravityCompat.START)
        home.idle()
        // Row 1 opens NetTV and closes the drawer; NetTV uses a white bar.
        menu.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        home.idle()
        assertFalse(home.drawer.isDrawerOpen(GravityCompat.START))
        assertTrue(home.fragment() is NetTVFeedFragment)
        assertEquals(Color.WHITE, home.barColor())
        // Row 2 opens the live screen.
        menu.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        home.idle()
        assertTrue(home.fragment() is LiveFragment)

        val bottomBar = home.findViewById<BottomNavigationView>(R.id.nav_view)
        // Setting selectedItemId goes through the bottom bar's selection listener, as tapping that
        // item would.
        bottomBar.selectedItemId = R.id.navigation_home
        home.idle()
        // The home destination is checked by id on the nav controller rather than by fragment
        // type.
        assertEquals(R.id.navigation_home, home.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        bottomBar.selectedItemId = R.id.navigation_home_nettv
        home.idle()
        assertTrue(home.fragment() is NetTVFeedFragment)
    }

    @Test
    fun theTabsListSwitchesTheDrawerPages() {
        val home = startHome()
        home.idle()
        home.findViewById<View>(R.id.button_menu).performClick()
        home.idle()
        val pager = home.findViewById<ViewPager2>(R.id.drawer_view_pager)
        val tabs = home.findViewById<RecyclerView>(R.id.recyclerview_tabs_options)
        // With no one signed in, the tabs list shows three labels.
        assertEquals(listOf("Canciones", "Programas", "Mi cuenta"), (0 until tabs.adapter!!.itemCount).map {
            (tabs.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString()
        })
        // Tab 2 moves the pager to its third page, which, with no signed-in user, holds a resumed
        // UserRequiredFragment.
        tabs.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        home.idle()
        assertEquals(2, pager.currentItem)
        assertTrue(home.supportFragmentManager.fragments.any { it is UserRequiredFragment && it.isResumed })
        // Tab 0 goes back to the songs page.
        tabs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        home.idle()
        assertEquals(0, pager.currentItem)
        assertTrue(home.supportFragmentManager.fragments.any { it is SongsFragment })
    }

    @Test
    fun signingInStoresTheUserAndTheProfileSignsOut() {
        val home = startHome()
        home.idle()
        // With no user, the profile button opens AuthActivity, started for a result that is fed
        // back further down.
        home.findViewById<View>(R.id.button_profile).performClick()
        val auth = startNext<AuthActivity>(home)
        auth.findViewById<Button>(R.id.button_auth_sign_in).performClick()
        // Empty fields are rejected with a toast that is checked at once, with no wait.
        assertEquals("Ingresa tu correo y tu contraseña", ShadowToast.getTextOfLatestToast())

        auth.findViewById<EditText>(R.id.edittext_auth_email).setText("oyente@perfil.example")
        auth.findViewById<EditText>(R.id.edittext_auth_password).setText("wrong")
        auth.findViewById<Button>(R.id.button_auth_sign_in).performClick()
        // The stub server rejects the wrong password; the toast comes asynchronously, hence
        // waitUntil, and no user is stored.
        assertTrue(Host.waitUntil { ShadowToast.getTextOfLatestToast() == "No se pudo iniciar sesión" })
        assertNull(InfinyUserManager.get(auth))

        auth.findViewById<EditText>(R.id.edittext_auth_password).setText("radio123")
        auth.findViewById<Button>(R.id.button_auth_sign_in).performClick()
        // The right password signs in, stores the user from the server's answer and finishes
        // AuthActivity.
        assertTrue(Host.waitUntil { auth.isFinishing })
        assertEquals("Oyente Perfil", InfinyUserManager.get(auth)?.name)
        // Robolectric does not deliver the result by itself, so the result for the intent home
        // started is fed back by hand; home then rebuilds its tabs, which drop to two once a user
        // is signed in.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, null)
        home.idle()
        assertEquals(2, home.findViewById<RecyclerView>(R.id.recyclerview_tabs_options).adapter!!.itemCount)

        // With a user stored, the same button opens the profile screen instead of sign-in.
        home.findViewById<View>(R.id.button_profile).performClick()
        val profile = startNext<UserProfileActivity>(home)
        assertEquals("Oyente Perfil", profile.findViewById<TextView>(R.id.textview_user_profile_name).text)
        // Signing out finishes the profile screen and removes the stored user.
        profile.findViewById<View>(R.id.button_user_profile_sign_out).performClick()
        assertTrue(profile.isFinishing)
        assertNull(InfinyUserManager.get(profile))
    }

    @Test
    fun aStoredSessionIsSyncedOnStart() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // A stored user with an outdated name and a session token; the server's answer for this
        // session replaces the name.
        InfinyUserManager.set(app, com.pelreto.infiny.codebase.InfinyUser("Nombre viejo", null,
            com.pelreto.infiny.codebase.InfinyUser.Session("session-oyente")))
        val home = startHome()
        // On start the stored session is checked with the server, which renames the stored user.
        assertTrue(Host.waitUntil { InfinyUserManager.get(app)?.name == "Oyente Perfil" })
        // the user's photo shows in its own colours on every bar
        assertTrue(Host.waitUntil { home.profile.drawable?.javaClass?.simpleName == "PicassoDrawable" })
        // A loaded photo carries no tint, unlike the white-tinted icon shown without a user.
        assertNull(home.profile.imageTintList)
        // Switching to NetTV turns the bar white, and the photo must still stay untinted.
        home.findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_home_nettv)
        home.idle()
        assertEquals(Color.WHITE, home.barColor())
        assertNull(home.profile.imageTintList)

        // The stub server does not accept this session, so the next start signs the user out.
        InfinyUserManager.set(app, com.pelreto.infiny.codebase.InfinyUser("Sin sesión", null,
            com.pelreto.infiny.codebase.InfinyUser.Session("expired")))
        // Clearing the config makes startHome wait for a new load instead of passing at once on
        // the previous one.
        AppConfig.shared.remote = null
        startHome()
        assertTrue(Host.waitUntil { InfinyUserManager.get(app) == null })
    }

    @Test
    fun aNotificationUrlOpensTheNewsPage() {
        val home = startHome()
        home.idle()
        // Delivers a new intent to the running activity, as a tapped notification would, with the
        // news address in the extra.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, Intent().putExtra(HomeActivity.EXTRA_NOTIFICATION_URL, "https://news.example/nota"))
        val detail = shadowOf(home).nextStartedActivity
        // Home hands the address on to the news detail activity.
        assertEquals(InfinyNewsDetailActivity::class.java.name, detail.component?.className)
        assertEquals("https://news.example/nota", detail.getStringExtra(InfinyNewsDetailActivity.EXTRA_DETAIL_URL))
    }

    @Test
    fun theBatteryDialogShowsOnceUnlessAButtonAsks() {
        val home = startHome()
        home.idle()
        // The first start of home shows the dialog and records in preferences that it was shown.
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertTrue(home.defaultPreferences.getBoolean(KEY_IGNORE_BATTERY_OPTIMIZATION_DIALOG_PRESENTED, false))
        dialog.dismiss()
        // A second call without fromButton skips the dialog because the flag is set, so the latest
        // dialog is still the dismissed one.
        home.showIgnoreBatteryOptimizationDialog()
        home.idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // fromButton = true shows the dialog whatever the flag says.
        home.showIgnoreBatteryOptimizationDialog(fromButton = true)
        home.idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
