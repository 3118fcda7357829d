/*
 * Hands a tapped SectionEntry's url to the host activity's navigateToDetailUrlActivity and ignores
 * entries with no url.
 */
package com.pelreto.infiny.ui.home

import com.pelreto.infiny.codebase.SectionEntry

internal class SectionEntryClickAction(val fragment: HomeFragment) :
    (SectionEntry) -> Unit {
    override fun invoke(entry: SectionEntry) {
        entry.url?.let {
            fragment.activity?.run {
                navigateToDetailUrlActivity(it)
            }
        }
    }
}
