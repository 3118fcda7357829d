/*
 * Image button that replaces its background with the shared button drawable and tints it, using
 * secondary when pressed and primary when enabled.
 */
package com.pelreto.infiny.ui.live

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.pelreto.infiny.R

open class InfinyPlaybackButton(
        context: Context, attrs: AttributeSet?
) : AppCompatImageButton(context, attrs) {
    init {
        setBackgroundResource(R.drawable.infiny_button_background)
        setTint()
    }

    fun setTint() = setTint(this, true)
}
