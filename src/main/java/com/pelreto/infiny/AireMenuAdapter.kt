/*
 * Binds a nullable list of menu items to RecyclerView rows, one row per item. Each row shows the
 * item's name in upper case and passes the tapped item to an optional handler. A null list counts
 * as empty.
 */
package com.pelreto.infiny

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelreto.infiny.codebase.AireMenuItem

import java.util.Locale

class AireMenuAdapter(
    private val menu: List<AireMenuItem>?,
    private val itemTappedHandler: ((AireMenuItem) -> Unit)?
): RecyclerView.Adapter<AireMenuViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AireMenuViewHolder {
        return AireMenuViewHolder(parent)
    }

    override fun onBindViewHolder(holder: AireMenuViewHolder, position: Int) {
        // A position past the end of the list, or a null list, leaves the row unbound instead of
        // throwing.
        val item = menu?.getOrNull(position) ?: return

        val view = holder.itemView

        val titleView = view.findViewById<TextView>(R.id.textview_aire_menu_title)
        // Locale.ROOT keeps the upper-casing the same on every device language, so "radio" always
        // becomes "RADIO".
        titleView?.text = item.name?.toUpperCase(Locale.ROOT)

        view.setOnClickListener {
            itemTappedHandler?.invoke(item)
        }
    }

    override fun getItemCount(): Int {
        return menu?.size ?: 0
    }
}
