@file:JvmName("HomeFragmentKt")

package com.pelreto.infiny.ui.home

import android.app.Activity
import android.content.Intent
import com.pelreto.infiny.startActivityDefaultTransition
import com.pelreto.infiny.ui.infinynews.InfinyNewsDetailActivity

/**
 * Shared by click handlers so every path opens the detail screen with the same extra key and
 * transition.
 */
fun Activity.navigateToDetailUrlActivity(url: String) {
    startActivityDefaultTransition(Intent(this, InfinyNewsDetailActivity::class.java).apply {
        putExtra("extraDetailUrl", url)
    })
}
