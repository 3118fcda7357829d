/*
 * Button that replaces its background with a shared drawable and tints it from remotely configured
 * colors. setTint reads view.background, so each init sets the background before tinting. The init
 * also runs a subclass's override of setTint.
 */
package com.pelreto.infiny.ui.live

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.drawable.DrawableCompat
import com.pelreto.infiny.R
import com.pelreto.infiny.codebase.AppConfig

open class InfinyButton(
        context: Context, attrs: AttributeSet?
) : AppCompatButton(context, attrs) {
    init {
        isAllCaps = false
        setBackgroundResource(R.drawable.infiny_button_background)
        setTint()
    }

    open fun setTint() = setTint(this, true)
}

/**
 * State sets are matched in order, and a pressed button is also enabled, so pressed must come
 * first. When togglePrimaryColor is true, pressed gets secondary and enabled gets primary; false
 * swaps them. Missing config or colors fall back to black, and an unparsable color string makes
 * parseColor throw.
 */
internal fun setTint(view: View, togglePrimaryColor: Boolean) {
    val drawable = DrawableCompat.wrap(view.background)
    val colorStates = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_enabled)
    )
    val colors = intArrayOf(
            Color.parseColor(AppConfig.shared.remote?.colors?.run {
                if (togglePrimaryColor) secondary else primary
            } ?: "#000000"),
            Color.parseColor(AppConfig.shared.remote?.colors?.run {
                if (togglePrimaryColor) primary else secondary
            } ?: "#000000")
    )
    val stateList = ColorStateList(colorStates, colors)
    DrawableCompat.setTintList(drawable, stateList)
    view.background = drawable
}
