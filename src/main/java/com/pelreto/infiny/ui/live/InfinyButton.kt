package com.pelreto.infiny.ui.live

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.pelreto.infiny.R

open class InfinyButton(
        context: Context, attrs: AttributeSet?
) : AppCompatButton(context, attrs) {
    init {
        isAllCaps = false
        // The background must be set before setTint, which wraps and tints the current background.
        setBackgroundResource(R.drawable.infiny_button_background)
        setTint()
    }

    /**
     * Open so subclasses can pick a different color order.
     */
    open fun setTint() = setTint(this, true)
}
