/*
 * Used as a function value, this opens InfinyNewsDetailActivity for a tapped CooperativaNewsItem
 * and sends its link as extraDetailUrl.
 */
package com.pelreto.infiny.ui.home

import android.content.Intent
import com.pelreto.infiny.codebase.CooperativaNewsItem
import com.pelreto.infiny.startActivityDefaultTransition
import com.pelreto.infiny.ui.infinynews.InfinyNewsDetailActivity

internal class CooperativaNewsClickAction(val fragment: HomeFragment) :
    (CooperativaNewsItem) -> Unit {
    override fun invoke(item: CooperativaNewsItem) {
        // A detached fragment has a null activity, so the tap is dropped without error.
        fragment.activity?.run {
            startActivityDefaultTransition(Intent(this, InfinyNewsDetailActivity::class.java).apply {
                putExtra("extraDetailUrl", item.link)
            })
        }
    }
}
