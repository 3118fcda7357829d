/*
 * Restyles an activity from AppConfig's remote configuration: the app bar, status bar and bottom
 * navigation get the configured colors, and the navigation logo is loaded with Picasso. Color
 * strings go through parseHexColor, and a null result for a bad value makes each caller stop
 * early. Views are found by id, so a missing one is simply skipped. refreshDrawerMenu builds the
 * options list's adapter around the pager it has just given a new adapter.
 */
package com.pelreto.infiny.extensions

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.pelreto.infiny.R
import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.ui.live.TintableImageButton
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.squareup.picasso.Picasso

fun Activity.applyRemoteBarColor() {
    // A missing remote config, a missing primary color or an unparsable hex string ends the call
    // before any view is touched.
    val remoteConfig = AppConfig.shared.remote ?: return
    val primaryHex = remoteConfig.colors?.primary ?: return
    val primaryColor = primaryHex.parseHexColor() ?: return
    
    findViewById<View>(R.id.constraint_layout_app_bar)?.setBackgroundColor(primaryColor)
    val barLayout = findViewById<View>(R.id.app_bar_layout) ?: findViewById(R.id.toolbar)
    barLayout?.setBackgroundColor(primaryColor)
    
    val drawerStatusBar = findViewById<ViewGroup>(R.id.nav_view_drawer)
    drawerStatusBar?.apply {
        findViewById<TintableImageButton>(com.dps.perfil.R.id.imagebutton_hide_menu)?.setTint()
    }
    
    window?.apply {
        // statusBarColor only takes effect when the window draws the system bar backgrounds, which
        // this flag turns on.
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        statusBarColor = primaryColor
    }
    
    // The bottom navigation is tinted only when a secondary color is set and parses; the bars
    // above are already colored by then.
    val secondaryHex = AppConfig.shared.remote?.colors?.secondary ?: return
    val secondaryColor = secondaryHex.parseHexColor() ?: return
    
    runCatching { findViewById<BottomNavigationView>(com.dps.perfil.R.id.nav_view) }.getOrNull()?.apply {
        // The first matching state wins: selected or pressed items get the primary color, and
        // other enabled items get dark gray.
        val csl = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_enabled),
            ), intArrayOf(primaryColor, primaryColor, Color.DKGRAY)
        )
        itemIconTintList = csl
        itemTextColor = csl
    }
}

/**
 * Rebuilds the contents of the drawer (tabs pager + tab options list).
 */
fun InfinyDrawerActivity.refreshDrawerMenu() {
    val drawer = findViewById<ViewGroup>(R.id.nav_view_drawer) ?: return
    val pager = drawer.findViewById<ViewPager2?>(com.dps.perfil.R.id.drawer_view_pager) ?: return
    
    pager.adapter = setupDrawerTabsAdapter()
    
    drawer.findViewById<RecyclerView?>(com.dps.perfil.R.id.recyclerview_tabs_options)?.run {
        adapter = this@refreshDrawerMenu.setupTabsAdapter(pager)
    }
}

/**
 * Parses a hex color string, optionally forcing a ~70% alpha; returns null if it is not a valid color.
 */
fun String.parseHexColor(addTransparency: Boolean = false): Int? =
    runCatching { 
        // With addTransparency, "ff0000" or "#ff0000" becomes "#B3ff0000"; without it the string
        // is parsed as given, so a value lacking "#" gives null.
        val hex = if (addTransparency) "#B3${replace("#", "")}" else this
        Color.parseColor(hex) 
    }.getOrNull()

fun FragmentActivity.loadNavigationLogo() {
    val url = AppConfig.shared.remote?.images_cover?.small ?: return
    findViewById<ImageView?>(R.id.imageview_navigation_logo)?.let {
        Picasso.get().load(url).into(it)
    }
}
