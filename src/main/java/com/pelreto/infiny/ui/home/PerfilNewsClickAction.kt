/*
 * Used as a function value, this opens InfinyNewsDetailActivity for a tapped PerfilNewsItem;
 * nothing happens while the fragment has no activity.
 */
package com.pelreto.infiny.ui.home

import android.content.Intent
import com.pelreto.infiny.codebase.PerfilNewsItem
import com.pelreto.infiny.startActivityDefaultTransition
import com.pelreto.infiny.ui.infinynews.InfinyNewsDetailActivity

internal class PerfilNewsClickAction(val fragment: HomeFragment) :
    (PerfilNewsItem) -> Unit {
    override fun invoke(item: PerfilNewsItem) {
        fragment.activity?.run {
            startActivityDefaultTransition(Intent(this, InfinyNewsDetailActivity::class.java).apply {
                // This uses the same extraDetailUrl key as the Aire and Cooperativa actions.
                putExtra("extraDetailUrl", item.link)
            })
        }
    }
}
