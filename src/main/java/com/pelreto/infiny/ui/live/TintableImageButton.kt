/*
 * Image button that keeps its own background and tints it primary when pressed and secondary when
 * enabled.
 */
package com.pelreto.infiny.ui.live

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

open class TintableImageButton(
        context: Context, attrs: AttributeSet?
) : AppCompatImageButton(context, attrs) {
    init {
        setTint()
    }

    fun setTint() = setTint(this, false)
}
