package com.pelreto.infiny

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

/**
 * A DrawerLayout whose open drawer leaves horizontal swipes on its horizontal list to the list,
 * instead of taking them as a drag that closes the drawer.
 */
class DrawerLayoutHorizontalSupport @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : DrawerLayout(context, attrs) {
    private var mDrawerView: View? = null
    private var mHorizontalList: View? = null

    /**
     * Until both views are set, this behaves as a plain DrawerLayout.
     */
    fun set(drawerView: View, horizontalList: View) {
        mDrawerView = drawerView
        mHorizontalList = horizontalList
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val drawerView = mDrawerView
        val list = mHorizontalList
        // Only an open drawer passes swipes through; a closed one keeps DrawerLayout's own edge
        // drag.
        if (drawerView != null && list != null && isDrawerOpen(drawerView)) {
            val bounds = Rect()
            // Returning false leaves the touch to the list; a list with no visible part never
            // matches.
            if (list.getGlobalVisibleRect(bounds) && bounds.contains(ev.rawX.toInt(), ev.rawY.toInt())) return false
        }
        return super.onInterceptTouchEvent(ev)
    }
}
