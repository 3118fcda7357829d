/*
 * Shows one row per PerfilMenu entry in declaration order, filling its title and logo and sending
 * taps to the handler given at construction.
 */
package com.pelreto.infiny

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class PerfilMenuAdapter(val itemTappedHandler: (perfilMenu: PerfilMenu) -> Unit) :
    RecyclerView.Adapter<PerfilMenuViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PerfilMenuViewHolder {
        return PerfilMenuViewHolder(parent)
    }

    override fun onBindViewHolder(holder: PerfilMenuViewHolder, position: Int) {
        // Position indexes values() directly; an out-of-range position leaves the row unbound
        // rather than throwing.
        val menuItem = PerfilMenu.values().getOrNull(position) ?: return
        holder.itemView.apply {
            // With no else branch, a new enum constant won't compile until it gets a title and
            // drawable name here.
            val (title, logo) = when (menuItem) {
                PerfilMenu.CANAL_E -> "Canal E" to "canal_e"
                PerfilMenu.NET_TV -> "NetTV" to "nettv"
                PerfilMenu.PERFIL -> "Radio Perfil" to "ic_infiny_placeholder"
            }
            findViewById<TextView?>(R.id.textview_perfil_menu_title)?.text = title
            val logoResID = context.resourceFromName(logo)
            // A null lookup skips the call, so a recycled row keeps its previous image.
            if (logoResID != null) findViewById<ImageView?>(R.id.imageview_perfil_menu_logo)?.setImageResource(logoResID)
            setOnClickListener { itemTappedHandler(menuItem) }
        }
    }

    override fun getItemCount(): Int {
        return PerfilMenu.values().size
    }
}
