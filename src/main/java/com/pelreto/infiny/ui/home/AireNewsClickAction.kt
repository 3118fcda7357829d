/*
 * Used as a plain function value, this opens InfinyNewsDetailActivity for a tapped AireNewsItem
 * and passes its shortUrl as extraDetailUrl; it does nothing while the fragment has no activity.
 */
package com.pelreto.infiny.ui.home

import android.content.Intent
import com.pelreto.infiny.codebase.AireNewsItem
import com.pelreto.infiny.startActivityDefaultTransition
import com.pelreto.infiny.ui.infinynews.InfinyNewsDetailActivity

internal class AireNewsClickAction(val fragment: HomeFragment) :
    (AireNewsItem) -> Unit {
    override fun invoke(item: AireNewsItem) {
        fragment.activity?.run {
            startActivityDefaultTransition(Intent(this, InfinyNewsDetailActivity::class.java).apply {
                putExtra("extraDetailUrl", item.shortUrl)
            })
        }
    }
}
