package com.pelreto.infiny.ui.drawertabs.music

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter with one selected row (mSelectedPosition, -1 for none): tapping a row selects it and
 * reports it through onSelected.
 */
abstract class SelectableAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    var mSelectedPosition = -1
    /**
     * Kept from onAttachedToRecyclerView; until then scrollToSelected does nothing.
     */
    private var mSelectableRecyclerView: RecyclerView? = null

    abstract fun onSelected(context: Context, position: Int)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mSelectableRecyclerView = recyclerView
    }

    /**
     * Subclasses call this first; it only sets the row's tap.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.setOnClickListener {
            // Read at tap time, not from position, since rows may have moved since binding.
            val tapped = holder.bindingAdapterPosition
            if (tapped != RecyclerView.NO_POSITION) {
                select(tapped)
                onSelected(it.context, tapped)
            }
        }
    }

    /**
     * Moves the highlight to position, redrawing the old and the new row.
     */
    fun select(position: Int) {
        val previous = mSelectedPosition
        mSelectedPosition = position
        // -1 means no row, so there is nothing to redraw.
        if (previous != -1) notifyItemChanged(previous)
        if (position != -1) notifyItemChanged(position)
    }

    /**
     * Brings the selected row into view; with onlyIfSelectedDeleted, only when that row is gone,
     * and then to the last row.
     */
    fun scrollToSelected(smoothly: Boolean, onlyIfSelectedDeleted: Boolean) {
        val recyclerView = mSelectableRecyclerView ?: return
        if (mSelectedPosition == -1 || itemCount == 0 || (onlyIfSelectedDeleted && mSelectedPosition < itemCount)) return
        // E.g. selected row 7 in a list now of 5 rows scrolls to row 4.
        val target = minOf(mSelectedPosition, itemCount - 1)
        if (smoothly) recyclerView.smoothScrollToPosition(target) else recyclerView.scrollToPosition(target)
    }
}
