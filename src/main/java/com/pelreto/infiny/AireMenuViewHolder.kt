/*
 * Row holder that inflates the menu item layout against the parent without attaching it, because
 * RecyclerView does the attaching.
 */
package com.pelreto.infiny

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class AireMenuViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.recycler_aire_menu_item,parent,false))
