/*
 * Empty callbacks for picture-in-picture closing and leaving fullscreen.
 */
package com.pelreto.infiny.ui.livevideo

import androidx.fragment.app.Fragment

class LiveVideoFragment : Fragment() {

    fun pipClosed() {
    }

    fun backFromFullscreen(value: Int? = null) {
    }
}
