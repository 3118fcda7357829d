/*
 * Inflates a fresh row; attachToRoot is false because RecyclerView attaches the view itself.
 */
package com.pelreto.infiny

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class PerfilMenuViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
        .inflate(R.layout.recycler_perfil_menu_item, parent, false))
