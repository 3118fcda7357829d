/*
 * Fragment whose fullscreen-return and picture-in-picture-closed callbacks do nothing.
 */
package com.pelreto.infiny.ui.news

import androidx.fragment.app.Fragment

class NewsFeedFragment : Fragment() {
    fun backFromFullscreen() {
    }

    fun pipClosed() {
    }
}
