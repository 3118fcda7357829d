/*
 * Hosts the main screen: bottom navigation over a nav host, a side drawer with tabs and a profile
 * menu, a compact radio player, and an app bar whose logo, menu button and social buttons change
 * with the destination. Player updates arrive from the radio service as EventBus events, which
 * write into HomeViewModel's LiveData, and the observers set up in onCreate redraw the compact
 * player. Taps on the play button go back to the service through a MediaControllerCompat built
 * from the MediaBrowserCompat's session token. EventBus registration and the browser connection
 * start in onStart and end in onStop, so events and controls only work while the activity is
 * started. A deep-link timestamp waits in mPendingTimestamp until the media subscription loads, or
 * plays at once from onNewIntent if the browser is already connected.
 */
package com.pelreto.infiny

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.codebase.InfinyRemoteAPI
import com.pelreto.infiny.codebase.InfinyUser
import com.pelreto.infiny.codebase.Playable
import com.pelreto.infiny.codebase.Result
import com.pelreto.infiny.databinding.ActivityHomeBinding
import com.pelreto.infiny.extensions.InfinyDrawerActivity
import com.pelreto.infiny.extensions.applyRemoteBarColor
import com.pelreto.infiny.extensions.parseHexColor
import com.pelreto.infiny.services.DPSRadioPlayerService
import com.pelreto.infiny.services.DPSRadioPlayerServiceBeingCleared
import com.pelreto.infiny.services.DPSRadioPlayerState
import com.pelreto.infiny.services.description
import com.pelreto.infiny.ui.UserProfileActivity
import com.pelreto.infiny.ui.auth.signup.InfinyUserManager
import com.pelreto.infiny.ui.home.navigateToDetailUrlActivity
import com.pelreto.infiny.ui.live.dpToPixel
import com.pelreto.infiny.ui.home.HomeFragment
import com.pelreto.infiny.ui.news.detail.NewsFeedDetailFragment
import com.pelreto.infiny.ui.video.ExitedFromPipEvent
import com.pelreto.infiny.ui.video.VideoActivity
import com.pelreto.infiny.utils.RemoteNotifications
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.cast.framework.CastContext
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.BlurTransformation
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also serves as the bottom bar's item-selected listener, registered in onCreate after the
 * navigation setup.
 */
class HomeActivity : InfinyDrawerActivity(), BottomNavigationView.OnNavigationItemSelectedListener, RemoteNotifications {

    /**
     * Activity-scoped view model that outlives configuration changes, so the current song and
     * player state survive rotation.
     */
    private val mViewModel by viewModels<HomeViewModel>()
    private var mBinding: ActivityHomeBinding? = null

    /**
     * Both buttons are looked up on every read instead of being cached, so they are null before
     * setContentView and afterwards always match the current layout.
     */
    private val mButtonMenu get() = findViewById<ImageButton?>(R.id.button_menu)
    private val mButtonWhatsapp get() = findViewById<ImageButton?>(R.id.button_whatsapp)

    /**
     * Timestamp from a VIEW deep link, held until the media session can take it. It is cleared as
     * soon as it is handed to TimelineSongsManager.
     */
    private var mPendingTimestamp: Int? = null
    /**
     * True while the profile button shows the user's photo; applyColorToBar then leaves its tint
     * alone.
     */
    private var mProfilePhotoLoaded = false

    /**
     * Any exception from the lookup becomes null, so callers treat a missing logo as nothing to
     * update.
     */
    private val imageViewNavigationLogo: ImageView?
        get() = runCatching {
            mBinding?.appBar?.appBarLayout?.findViewById<ImageView?>(R.id.imageview_navigation_logo)
        }.getOrNull()

    // MediaBrowser connected to DPSRadioPlayerService
    private val mMediaBrowser: MediaBrowserCompat by lazy {
        // Created lazily on first access, normally in onStart, and the same instance is reused
        // across every start and stop cycle.
        MediaBrowserCompat(
            this,  // context
            ComponentName(this, DPSRadioPlayerService::class.java),
            ConnectionCallback(),  // callback
            null)
    }

    /**
     * Rebuilt from the session token on each read. It is null while the browser is disconnected,
     * so every ?. call on it does nothing before onConnected or after onStop.
     */
    private val mMediaController: MediaControllerCompat?
        get() = mMediaBrowser
            .let { mediaBrowser ->
                if (mediaBrowser.isConnected) mediaBrowser
                else null
            }
            ?.sessionToken
            ?.let {
                MediaControllerCompat(this@HomeActivity, it)
            }

    /**
     * Holds a loaded interstitial. The load callback sets it, and a failed load or a shown ad
     * clears it.
     */
    var mAdManagerInterstitialAd: AdManagerInterstitialAd? = null

    /**
     * Order matters: the binding has to be inflated and set as content before any findViewById or
     * binding access below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(checkNotNull(mBinding).root)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_menu_camera)
        setSupportActionBar(toolbar)

        val navView: BottomNavigationView = checkNotNull(mBinding).navView

        val navController = findNavController(R.id.nav_host_fragment)
        // Home and online radio are top-level destinations, so the action bar shows no up arrow on
        // them. The fallback listener reports up as unhandled when the graph cannot go up.
        val appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_home, R.id.navigation_online_radio
            )
        )
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener {
                false
            }
            .build()
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
        // Called after setupWithNavController, so this listener replaces the one that call
        // installed. Every bottom-bar tap then goes through onNavigationItemSelected, with its own
        // arguments and pop rules.
        navView.setOnNavigationItemSelectedListener(this)


        // Shows the default radio's large artwork, blurred, behind the bar until a playing song
        // supplies its own.
        AppConfig.shared.remote?.radio_default?.images?.large?.also {
            setImageBackgroundCover(it)
        }

        // Runs on every destination change and works out the whole app bar layout again from the
        // destination id.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            imageViewNavigationLogo?.visibility = when (destination.id) {
                R.id.navigation_news_detail, R.id.navigation_podcast_detail -> View.GONE
                else -> View.VISIBLE
            }

            // The menu button shows only on the live video, net TV, podcast, videos and home
            // destinations.
            mButtonMenu?.apply {
                visibility = when (destination.id) {
                    R.id.navigation_live_video, R.id.navigation_home_nettv,R.id.navigation_podcast,R.id.navigation_videos,R.id.navigation_home -> View.VISIBLE
                    else -> View.GONE
                }
            }

            // Reads the menu visibility set just above, so this block must stay after it. With the
            // button visible the logo is chained to its end; otherwise the logo is pinned 20dp
            // from the bar's start.
            val constraintSet = ConstraintSet()
            findViewById<ConstraintLayout?>(R.id.constraint_layout_app_bar)?.apply {
                constraintSet.clone(this)

                if (mButtonMenu?.visibility == View.VISIBLE) {
                    constraintSet.connect(R.id.imageview_navigation_logo,ConstraintSet.START, R.id.button_menu, ConstraintSet.END,0)
                } else {
                    constraintSet.connect(R.id.imageview_navigation_logo,ConstraintSet.START,R.id.constraint_layout_app_bar,ConstraintSet.START,20.dpToPixel)
                }
                constraintSet.applyTo(this)
            }


            // Every destination hides the compact player and the ad container here.
            mBinding?.compactPlayer?.visibility = when (destination.id) {
                else -> View.GONE
            }



            mBinding?.constraintlayoutAdContainer?.visibility = when (destination.id) {
                else -> View.GONE
            }


            // The primary colour is applied again on each change. A missing or unparseable value
            // leaves the background as it was.
            AppConfig.shared.remote?.colors?.primary?.parseHexColor()?.let { color ->
                mBinding?.compactPlayer?.setBackgroundColor(color)
            }



            // The drawer's profile menu is hidden only on the online radio screen.
            mBinding?.drawerContent?.recyclerviewPerfilMenu?.visibility = when (destination.id) {
                R.id.navigation_online_radio -> View.GONE
                else -> View.VISIBLE
            }

        }

        mBinding?.compactPlayer?.setOnClickListener {
            val lite = AppConfig.shared.remote?.lite
            navController.navigate(
                R.id.navigation_online_radio,
                bundleOf(getString(R.string.arg_live_show) to if (lite == true) null else null)
            )
        }


        // Each new song refreshes the title, subtitle, cover and blurred background. Setting
        // isSelected to true is what lets single-line marquee text scroll.
        mViewModel.currentlyPlayedSong.observe(this) { song ->
            mBinding?.textviewPlayerTitle?.apply {
                text = song?.title
                isSelected = true
            }
            mBinding?.textviewPlayerSubtitle?.apply {
                // A blank or missing subtitle falls back to the text for the current player state;
                // for example, "" while PLAYING shows PLAYING's description.
                text = song?.subtitle?.takeIf { it.isNotBlank() } ?: mViewModel.playerState.value?.description
                isSelected = true
            }
            // Without a song cover the default radio's medium image is loaded, and the placeholder
            // shows while the image arrives.
            mBinding?.imageviewPlayerCover?.apply {
                Picasso
                    .get()
                    .load(song?.images?.medium ?: AppConfig.shared.remote?.radio_default?.images?.medium)
                    .placeholder(R.drawable.ic_infiny_placeholder)
                    .fit()
                    .centerCrop()
                    .into(this)
            }
            song?.images?.large?.also {
                setImageBackgroundCover(url = it)
            }
            AppConfig.shared.remote?.lite == true
        }

        // LOADING and null give no icon. ENDED, FAILED and NETWORK_INTERRUPTED all show the reload
        // icon.
        mViewModel.playerState.observe(this) { state ->

            var icon: Int? = when (state) {
                DPSRadioPlayerState.LOADING -> null
                DPSRadioPlayerState.PLAYING -> R.drawable.infiny_playback_pause
                DPSRadioPlayerState.PAUSED -> R.drawable.infiny_playback_play
                DPSRadioPlayerState.IDLE -> R.drawable.infiny_playback_play
                DPSRadioPlayerState.ENDED -> R.drawable.infiny_playback_reload
                DPSRadioPlayerState.FAILED -> R.drawable.infiny_playback_reload
                DPSRadioPlayerState.NETWORK_INTERRUPTED -> R.drawable.infiny_playback_reload
                null -> null
            }

            mBinding?.buttonPlayerTogglePlayback?.apply {
                if (icon == null) {
                    // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                    // shift while loading.
                    visibility = View.INVISIBLE
                } else {
                    visibility = View.VISIBLE
                    setImageResource(icon)
                }
            }

            mBinding?.progressbarPlayer?.apply {
                visibility = if (state == DPSRadioPlayerState.LOADING) View.VISIBLE else View.GONE
            }

            // Uses the same fallback as the song observer, so a blank subtitle shows the latest
            // state text whichever LiveData changed last.
            mBinding?.textviewPlayerSubtitle?.apply {
                text = mViewModel.currentlyPlayedSong.value?.subtitle?.takeIf { it.isNotBlank() } ?: state?.description
                isSelected = true
            }
        }

        mViewModel.liveShow.observe(this) {
        }

        // The spinner shows from the start. The first playerState emission, LOADING as seeded by
        // the view model, keeps it visible until the service reports a state.
        mBinding?.progressbarPlayer?.visibility = View.VISIBLE
        // Commands are sent only while the controller exists, that is, while the browser is
        // connected. PLAYING pauses; every other state except LOADING and null sends play, so
        // reloading after a failure is also a play command.
        mBinding?.buttonPlayerTogglePlayback?.setOnClickListener {
            val state = mViewModel.playerState.value
            mMediaController?.apply {
                when (state) {
                    DPSRadioPlayerState.PLAYING -> transportControls.pause()
                    DPSRadioPlayerState.PAUSED -> transportControls.play()
                    DPSRadioPlayerState.IDLE -> transportControls.play()
                    DPSRadioPlayerState.ENDED -> transportControls.play()
                    DPSRadioPlayerState.FAILED -> transportControls.play()
                    DPSRadioPlayerState.NETWORK_INTERRUPTED -> transportControls.play()
                    null, DPSRadioPlayerState.LOADING -> print("Not handled")
                }
            }
        }

        mBinding?.apply {
            val recyclerviewTabsOptions = drawerContent.recyclerviewTabsOptions
            drawerLayout.set(navViewDrawer, recyclerviewTabsOptions)
            // The pager ignores swipes, so pages change only through the horizontal tab list,
            // whose adapter is built from this pager.
            drawerContent.drawerViewPager.apply {
                adapter = setupDrawerTabsAdapter()
                isUserInputEnabled = false
            }
            // A transparent scrim leaves the content under an open drawer undimmed.
            drawerLayout.setScrimColor(Color.TRANSPARENT)

            recyclerviewTabsOptions.apply {
                layoutManager = LinearLayoutManager(this@HomeActivity, RecyclerView.HORIZONTAL, false)
                adapter = this@HomeActivity.setupTabsAdapter(drawerContent.drawerViewPager)
            }
            drawerContent.imagebuttonHideMenu.setOnClickListener {
                drawerLayout.closeDrawers()
            }

        }

        if (mButtonMenu != null) {
            mButtonMenu?.visibility = View.VISIBLE
            // The menu button toggles the start drawer: a tap closes it when open and opens it
            // otherwise.
            mButtonMenu?.setOnClickListener {
                mBinding?.drawerLayout?.apply {
                    if (this.isDrawerOpen(GravityCompat.START)) {
                        closeDrawers()
                    } else {
                        openDrawer(GravityCompat.START)
                    }
                }
            }
        }
        mButtonWhatsapp?.visibility = View.GONE

        if (mButtonMenu != null) {
            mButtonMenu?.setOnClickListener {
                mBinding?.drawerLayout?.apply {
                    if (this.isDrawerOpen(GravityCompat.START)) {
                        closeDrawers()
                    } else {
                        openDrawer(GravityCompat.START)
                    }
                }
            }
        }

        mButtonWhatsapp?.setOnClickListener {
            val whatsappUrl = "https://api.whatsapp.com/send?phone=" + ""
            val socialIntent = Intent(Intent.ACTION_VIEW)
            socialIntent.data = Uri.parse(whatsappUrl)
            startActivity(socialIntent)
        }


        // Opening the drawer shows the version text and social buttons and hides the profile
        // button; closing reverses both.
        mBinding?.drawerLayout?.apply {
            addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {

                override fun onDrawerOpened(drawerView: View) {
                    toggleSocialMedia(View.VISIBLE)
                }

                override fun onDrawerClosed(drawerView: View) {
                    toggleSocialMedia(View.INVISIBLE)
                }

                fun toggleSocialMedia(visibility: Int) {
                    this@HomeActivity.findViewById<TextView?>(R.id.textview_app_version)?.apply {
                        this.visibility = visibility
                    }
                    this@HomeActivity.findViewById<ConstraintLayout?>(R.id.viewgroup_social_media)?.apply {
                        this.visibility = visibility
                    }

                    mBinding?.also {
                        this@HomeActivity.findViewById<ConstraintLayout?>(R.id.constraint_layout_app_bar)?.apply {
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(this)
                            // The logo's end edge follows whichever right-hand view is shown: the
                            // social group while the drawer is open, the whatsapp button while it
                            // is closed.
                            constraintSet.connect(R.id.imageview_navigation_logo, ConstraintSet.END, if (visibility == View.VISIBLE) R.id.viewgroup_social_media else R.id.button_whatsapp, ConstraintSet.START)
                            constraintSet.applyTo(this)
                        }
                    }

                    // The profile button gets the opposite visibility of the social views.
                    val visibilityProfile = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    // It is changed only when login is enabled. Otherwise it stays hidden, as set
                    // further down in onCreate.
                    if (AppConfig.shared.remote?.loginEnabled == true) {
                        this@HomeActivity.findViewById<ImageButton>(R.id.button_profile).apply {
                            this.visibility = visibilityProfile
                        }
                    }
                }
            })
        }


        // One listener serves all three social buttons by comparing the clicked view with each
        // looked-up button. The configured handle is appended to that network's base URL.
        val listener = View.OnClickListener {
            val targetUri = when (it) {
                findViewById<ImageButton?>(R.id.button_social_media_facebook) -> "https://www.facebook.com/" + AppConfig.shared.remote?.networks?.facebook
                findViewById<ImageButton?>(R.id.button_social_media_twitter) -> "https://twitter.com/" + AppConfig.shared.remote?.networks?.twitter
                findViewById<ImageButton?>(R.id.button_social_media_instagram) -> "https://www.instagram.com/" + AppConfig.shared.remote?.networks?.instagram
                else -> null
            }

            targetUri
                ?.let { Uri.parse(it) }
                ?.let { startActivity(Intent(Intent.ACTION_VIEW, it)) }
        }
        findViewById<ImageButton?>(R.id.button_social_media_facebook)?.setOnClickListener(listener)
        findViewById<ImageButton?>(R.id.button_social_media_twitter)?.setOnClickListener(listener)
        findViewById<ImageButton?>(R.id.button_social_media_instagram)?.setOnClickListener(listener)


        // Shows the stored user's photo straight away, before the session sync below has run.
        loadProfileImage(InfinyUserManager.get(this))

        // Runs only when a stored session exists. On success, the user is replaced with the
        // response's data when its code is "200", and null is passed to set otherwise; then the
        // photo and drawer tabs are refreshed. The coroutine is cancelled with the activity's
        // lifecycle.
        lifecycleScope.launch {
            InfinyUserManager.get(this@HomeActivity)?.session?.session?.also { oldSession ->
                val result = InfinyRemoteAPI.shared.syncUser(oldSession)
                if (result is Result.Success) {
                    InfinyUserManager.set(this@HomeActivity, result.data?.takeIf { it.code == "200" }?.data)
                    infinyUserUpdated()
                }
            }
        }

        // With login enabled, a tap opens the auth screen when no user is stored and the profile
        // screen otherwise. Request code 1 makes onActivityResult refresh the user. With login
        // disabled the button is hidden.
        findViewById<ImageButton?>(R.id.button_profile)?.takeIf {
            AppConfig.shared.remote?.loginEnabled == true
        }?.apply {
            setOnClickListener {
                val targetActivity =
                    if (InfinyUserManager.get(this@HomeActivity) == null) AuthActivity::class.java else UserProfileActivity::class.java
                val intent = Intent(this@HomeActivity, targetActivity)
                startActivityDefaultTransition(intent, 1)
            }
        } ?: run {
            findViewById<ImageButton>(R.id.button_profile).visibility = View.GONE
        }

        findViewById<TextView?>(R.id.textview_app_version)?.apply {
            text = APP_VERSION
        }

        // Reads a timestamp from the launch intent; SubscriptionCallback plays it once the media
        // root loads.
        handleTimestampIntent(intent)

        mBinding?.constraintlayoutAdContainer?.visibility = View.GONE

        applyRemoteBarColor()
        // The dialog appears only when it has not been presented before and battery optimisation
        // is still applied.
        showIgnoreBatteryOptimizationDialog()

        // Made visible here, but the destination listener hides it again while on the online radio
        // screen.
        checkNotNull(mBinding).also { binding ->
            binding.drawerContent.recyclerviewPerfilMenu.also { recyclerview ->
                recyclerview.visibility = View.VISIBLE
                recyclerview.layoutManager = LinearLayoutManager(recyclerview.context)
                // Each entry closes the drawer and navigates to a fixed destination. The when
                // covers every PerfilMenu value, so adding a value requires adding a destination
                // here.
                recyclerview.adapter = PerfilMenuAdapter {
                    mBinding?.drawerLayout?.closeDrawers()
                    findNavController(R.id.nav_host_fragment).navigate(
                        when (it) {
                            PerfilMenu.CANAL_E -> R.id.navigation_home
                            PerfilMenu.NET_TV -> R.id.navigation_home_nettv
                            PerfilMenu.PERFIL -> R.id.navigation_online_radio
                        }
                    )
                }
            }
        }

    }

    /**
     * Colours the bar and picks icon tints from the bar colour: black icons on a white bar, white
     * on any other colour. For example, Color.BLACK gives white menu, profile and social icons.
     */
    fun applyColorToBar(color: Int) {
        val appBar = mBinding?.appBar ?: return

        appBar.constraintLayoutAppBar.setBackgroundColor(color)
        appBar.toolbar.setBackgroundColor(color)

        // Only the whatsapp tint depends on this: white on a black bar, a fixed hex colour on any
        // other.
        val isBlack = color == Color.BLACK
        appBar.buttonMenu.imageTintList = ColorStateList.valueOf(if (color == Color.WHITE) Color.BLACK else Color.WHITE)
        // the user's photo keeps its own colours
        if (!mProfilePhotoLoaded) appBar.buttonProfile.imageTintList = ColorStateList.valueOf(if (color == Color.WHITE) Color.BLACK else Color.WHITE)

        mButtonWhatsapp?.run {
            if (isBlack) {
                mButtonWhatsapp?.imageTintList = ColorStateList.valueOf(Color.WHITE)
            } else {
                mButtonWhatsapp?.imageTintList = "#25D366".parseHexColor()?.let { ColorStateList.valueOf(it) }
            }
        }


        mBinding?.appBar?.also { bar ->
            bar.buttonSocialMediaFacebook.imageTintList = ColorStateList.valueOf(if (color == Color.WHITE) Color.BLACK else Color.WHITE)
            bar.buttonSocialMediaTwitter.imageTintList = ColorStateList.valueOf(if (color == Color.WHITE) Color.BLACK else Color.WHITE)
            bar.buttonSocialMediaInstagram.imageTintList = ColorStateList.valueOf(if (color == Color.WHITE) Color.BLACK else Color.WHITE)
        }
    }

    /**
     * Both logo setters do nothing when the logo view is absent, and a blank URL leaves the
     * current image in place.
     */
    fun setNavigationImageResource(resource: Int) {
        imageViewNavigationLogo?.setImageResource(resource)
    }

    fun setNavigationImageUrl(url: String) {
        imageViewNavigationLogo?.also { image ->
            url
                .takeIf { it.isNotBlank() }
                ?.also { Picasso.get().load(it).into(image) }
        }
    }

    /**
     * Requests an ad manager interstitial using the ad unit id from resources. The ad is shown as
     * soon as it loads.
     */
    private fun requestInterstitial() {
        val adRequest = AdManagerAdRequest.Builder().build()
        val adUnitId = getString(R.string.itt)
        AdManagerInterstitialAd.load(
            this,
            adUnitId,
            adRequest,
            object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.message)
                    mAdManagerInterstitialAd = null
                }

                // The ad is shown right away, hosted by this activity, and also kept in
                // mAdManagerInterstitialAd.
                override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    mAdManagerInterstitialAd = interstitialAd
                    interstitialAd.show(this@HomeActivity)
                }
            },
        )
        mAdManagerInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Ad was dismissed.")
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.d(TAG, "Ad failed to show.")
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Ad showed fullscreen content.")
                mAdManagerInterstitialAd = null
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Reselecting the current destination does nothing. Both branches return false, which
        // tells BottomNavigationView not to mark the tapped item as selected from this call.
        return findNavController(R.id.nav_host_fragment).let { navController ->
            if (item.itemId == navController.currentDestination?.id) {
                false
            } else {
                // Radio gets a null live show. The live-show screen gets the current liveShow as
                // JSON through Gson, where a null value becomes the text "null".
                val args: Bundle? = when (item.itemId) {
                    R.id.navigation_online_radio -> bundleOf(getString(R.string.arg_live_show) to null)

                    R.id.navigation_live_show -> bundleOf(getString(R.string.arg_live_show) to Gson().toJson(mViewModel.liveShow.value))
                    else -> null
                }
                // Pops back to home before navigating, and pops home itself only when home is the
                // target, so home is never stacked twice. For example, tapping radio from podcasts
                // leaves home then radio on the stack.
                val navOptions = NavOptions.Builder().setPopUpTo(R.id.navigation_home, item.itemId == R.id.navigation_home).build()
                navController.navigate(item.itemId, args, navOptions)
                false
            }
        }
    }

    // UI blur helpers
    private fun setImageBackgroundCover(url: String) {
        // Blurs with radius 20 and sampling 1. noPlaceholder leaves the previous cover on screen
        // until the new one arrives.
        Picasso.get()
            .load(url)
            .noPlaceholder()
            .transform(BlurTransformation(this, 20, 1))
            .into(findViewById<ImageView>(R.id.image_navigation_background_cover))
    }

    /**
     * Back closes an open drawer first; only with the drawer closed does the default back handling
     * run.
     */
    override fun onBackPressed() {
        val drawerLayout = mBinding?.drawerLayout
        if (drawerLayout?.isDrawerOpen(GravityCompat.START) == true) {
            drawerLayout.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The up button first gives the news detail fragment a chance; when its goBack returns true
     * the default handling runs too, otherwise up acts like back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (castNewsDetailFragment()?.goBack() == true) {
            super.onOptionsItemSelected(item)
        } else {
            onBackPressed()
            true
        }
    }

    /**
     * Hardware back goes to the news detail fragment first; a true result from goBack consumes the
     * key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (castNewsDetailFragment()?.goBack() == true) return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Returns null unless the nav host's first child fragment is a NewsFeedDetailFragment.
     */
    private fun castNewsDetailFragment(): NewsFeedDetailFragment? {
        return supportFragmentManager
            .primaryNavigationFragment?.childFragmentManager?.fragments
            ?.firstOrNull()
            ?.let { it as? NewsFeedDetailFragment }
    }

    /**
     * Opens the online radio screen with no live show; the restore-default-config event also lands
     * here.
     */
    fun navigateToLiveRadio() {
        findNavController(R.id.nav_host_fragment).navigate(
            R.id.navigation_online_radio,
            bundleOf(getString(R.string.arg_live_show) to null)
        )
    }

    /**
     * A playable with the same id as the current one is ignored, so repeated events do not reload
     * the cover and the blurred background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayableUpdated(playable: Playable) {
        mViewModel.currentlyPlayedSong.apply {
            if (playable.id != value?.id) value = playable
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRadioStateUpdateEvent(newState: DPSRadioPlayerState) {
        mViewModel.playerState.value = newState
    }

    /**
     * When the radio service is being cleared, the home screen finishes as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRadioPlayerReleased(event: DPSRadioPlayerServiceBeingCleared) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRestoringDefaultConfig(event: RestoringDefaultConfigEvent) {
        navigateToLiveRadio()
    }

    /**
     * Tells HomeFragment that picture-in-picture was closed, only when it is the nav host's first
     * child.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExitedFromPiPEvent(event: ExitedFromPipEvent) {
        supportFragmentManager
            .primaryNavigationFragment?.childFragmentManager?.fragments
            ?.firstOrNull()
            ?.let { it as? HomeFragment }
            ?.apply {
                pipClosed()
            }
    }

    /**
     * Does nothing when login is disabled. With a user photo URL it loads a bordered circle image
     * and clears the tint; otherwise it shows the placeholder icon.
     */
    private fun loadProfileImage(user: InfinyUser?) {
        if (AppConfig.shared.remote?.loginEnabled != true) return

        val isLoaded = if (user != null) {
            val url = user.images?.medium
            if (url != null) {
                Picasso
                    .get()
                    .load(url)
                    .transform(BorderedCircleTransformation(this))
                    .into(findViewById<ImageButton>(R.id.button_profile))
                true
            } else false
        } else false

        mProfilePhotoLoaded = isLoaded
        // The placeholder takes the menu button's tint, which applyColorToBar derives from the bar
        // colour, so it matches the bar. A loaded photo gets no tint and keeps its own colours.
        findViewById<ImageButton>(R.id.button_profile).imageTintList = if (isLoaded) null else findViewById<ImageButton>(R.id.button_menu).imageTintList
        if (!isLoaded) findViewById<ImageButton>(R.id.button_profile).setImageResource(R.drawable.ic_infiny_profile_user)
    }

    /**
     * Runs after the session sync and after the auth or profile screen returns. Both drawer
     * adapters are rebuilt so the tabs reflect the current user.
     */
    private fun infinyUserUpdated() {
        loadProfileImage(InfinyUserManager.get(this))
        mBinding?.drawerContent?.apply {
            recyclerviewTabsOptions.adapter = setupTabsAdapter(drawerViewPager)
            drawerViewPager.adapter = setupDrawerTabsAdapter()
        }
    }

    /**
     * A notification URL, taken from the extras or from the application's pending value, wins and
     * is consumed. Only when there is none is the intent checked for a timestamp.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        (intent?.extras?.getString(EXTRA_NOTIFICATION_URL) ?: InfinyApplication.shared?.pendingUrlNotification)
            ?.also {
                InfinyApplication.shared?.pendingUrlNotification = null
            }
            ?.also {
                navigateToDetailUrlActivity(it)
            } ?: kotlin.run {
            handleTimestampIntent(intent)
            // Already connected, no new subscription loads it: the timestamp plays now.
            mPendingTimestamp?.takeIf { mMediaBrowser.isConnected }?.let {
                TimelineSongsManager.shared.loadTimestamp(this, it)
                mPendingTimestamp = null
            }
        }
    }

    /**
     * Only VIEW intents with data count, and the last path segment must parse as an Int. For
     * example, ".../1200" stores 1200, while ".../abc" leaves any earlier pending value unchanged.
     */
    private fun handleTimestampIntent(intent: Intent?) {
        val action = intent?.action
        val data = intent?.data

        if (Intent.ACTION_VIEW == action && data != null) {
            data.lastPathSegment?.let {
                Log.d(TAG, it)
                it.toIntOrNull()?.also { timestamp ->
                    mPendingTimestamp = timestamp
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Results are handled only on RESULT_OK; code 1 refreshes the user, and code 3
                // tells the feed screen it is back from full screen.
                1 -> infinyUserUpdated()

                // The resume position is passed only when the extra is present and is null
                // otherwise, so getIntExtra's default of 0 never reaches the fragment.
                VideoActivity.ACTION_EXITED_FROM_FULLSCREEN -> {
                    supportFragmentManager
                        .primaryNavigationFragment?.childFragmentManager?.fragments
                        ?.firstOrNull()
                        ?.let { it as? HomeFragment }
                        ?.apply { backFromFullscreen(data?.takeIf { it.hasExtra(VideoActivity.EXTRA_RESUME_FROM_TIMESTAMP) }?.getIntExtra(VideoActivity.EXTRA_RESUME_FROM_TIMESTAMP, 0)) }
                }
            }
        }
    }

    /**
     * Registers with EventBus before connecting, so state events that follow the connection reach
     * this activity.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        // Connects only when disconnected and a remote config is loaded. runCatching discards the
        // IllegalStateException that connect throws when called in the wrong state.
        mMediaBrowser.takeIf {
            !it.isConnected && AppConfig.shared.remote != null
        }?.also { mediaBrowser ->
            runCatching {
                mediaBrowser.connect()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mViewModel.checkLiveShow()

    }


    /**
     * Undoes onStart. After disconnecting, mMediaController is null until the next connection.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        mMediaBrowser.disconnect()

        super.onStop()
    }


    /**
     * Gaining focus in landscape switches to full-screen mode.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (hasFocus && isLandscape) hideSystemUI()
    }

    // This snippet hides the system bars.
    private fun hideSystemUI() {
        // Immersive flags hide the status and navigation bars while content is laid out as if they
        // were absent; a swipe from the edge brings them back.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //hide nav bar
                        or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
        // The compact player, the bottom bar and the app bar are removed so the content can take
        // the whole screen.
        mBinding?.apply {
            compactPlayer.visibility = View.GONE
            navView.visibility = View.GONE
            findViewById<View>(R.id.app_bar_layout)?.visibility = View.GONE
            // The host's top margin is set to 0 and bar_layout is stretched to full height to fill
            // the freed space.
            findViewById<View>(R.id.nav_host_fragment)?.let {
                (it.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = 0
                    it.layoutParams = this
                }
            }
            findViewById<View>(R.id.bar_layout)?.let {
                it.layoutParams = it.layoutParams.apply { height = ConstraintLayout.LayoutParams.MATCH_PARENT }
            }
        }
    }

    /**
     * Handles the browser connection and hands the session to the activity.
     */
    inner class ConnectionCallback : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            if (mMediaBrowser.sessionToken != null) {
                val mediaController = mMediaController
                if (mediaController != null) {
                    // Asks the service to restore its state and timestamp, with no extras and no
                    // result callback, before the controller is registered.
                    mediaController.sendCommand("restoreState", null, null)
                    mediaController.sendCommand("restoreTimestamp", null, null)
                    // Registering the controller on the activity sends media buttons and volume
                    // keys to this session.
                    MediaControllerCompat.setMediaController(this@HomeActivity, mediaController)
                    // Subscribing to the root triggers onChildrenLoaded, which applies a pending
                    // timestamp or resets the timeline on a clean start.
                    mMediaBrowser.subscribe(mMediaBrowser.root, SubscriptionCallback())
                }
            }
        }
    }

    /**
     * Decides what local playback does once the media root has loaded.
     */
    inner class SubscriptionCallback : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
            // A Cast session counts when it is connected or still connecting. A failing
            // CastContext lookup counts as no Cast.
            val isCastEnabled = runCatching { CastContext.getSharedInstance(this@HomeActivity) }
                .getOrNull()
                ?.sessionManager
                ?.currentCastSession
                ?.takeIf { it.isConnected || it.isConnecting } != null

            // While casting, local playback is paused instead of loading anything.
            if (isCastEnabled) {
                mMediaController?.transportControls?.pause()
            } else {
                // A pending deep-link timestamp takes priority and is cleared once loaded.
                val timestampToLoad = mPendingTimestamp
                if (timestampToLoad != null) {
                    TimelineSongsManager.shared.loadTimestamp(this@HomeActivity, timestampToLoad)
                    mPendingTimestamp = null
                } else {

                    // The reset runs only on a clean start while the player is idle and not in
                    // picture-in-picture. A null application singleton also fails the PiP check.
                    // Clearing cleanStart makes it run once per config load.
                    if (mViewModel.playerState.value == DPSRadioPlayerState.IDLE && InfinyApplication.shared?.isRunningInPiP == false && TimelineSongsManager.shared.cleanStart) {
                        TimelineSongsManager.shared.liveVideoTimestamp = null
                        TimelineSongsManager.shared.currentPlayable = AppConfig.shared.remote?.radio_default
                        TimelineSongsManager.shared.synced = true
                        TimelineSongsManager.shared.cleanStart = false
                    }

                }
            }
        }
    }


    companion object {
        const val ACTION_NOTIFICATION = "url"
        const val EXTRA_NOTIFICATION_URL = "url"
        const val TAG = "HomeActivity"
    }
}

/**
 * Resolves a resource name in this package's folder, drawable by default, to an id. getIdentifier
 * returns 0 for an unknown name and that 0 is returned as is; only an exception gives null.
 */
fun Context.resourceFromName(name: String, folder: String = "drawable"): Int? {
    return kotlin.runCatching {
        resources.getIdentifier(name, folder, packageName)
    }.getOrNull()
}
