/*
 * Shows the editorial feed as a list bound to EditorialViewModel's feed, loading and error
 * LiveData, and opens an entry's url in InfinyNewsDetailActivity when the entry is tapped. The
 * view binding exists only between onCreateView and onDestroyView, so every use of it goes through
 * a safe call. Each new feed replaces the adapter, and the retry button asks the view model to
 * load again.
 */
package com.pelreto.infiny.ui.editorial

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelreto.infiny.R
import com.pelreto.infiny.codebase.EditorialEntry
import com.pelreto.infiny.databinding.FragmentEditorialBinding
import com.pelreto.infiny.startActivityDefaultTransition
import com.pelreto.infiny.ui.infinynews.InfinyNewsDetailActivity
import com.squareup.picasso.Picasso

class EditorialFragment : Fragment() {
    /**
     * Nullable so the fragment can let go of its views in onDestroyView while the fragment
     * instance itself lives on.
     */
    private var binding: FragmentEditorialBinding? = null
    /**
     * Scoped to this fragment, so the feed and its flags survive configuration changes without a
     * new request.
     */
    private val viewModel:EditorialViewModel by viewModels()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return FragmentEditorialBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is tied to the view lifecycle and stops with the view. Each emission builds
        // a fresh layout manager and adapter rather than updating the existing ones.
        viewModel.editorialFeed.observe(viewLifecycleOwner) { feed ->
            if (feed != null) {
                binding?.recyclerviewEditorialFeed?.apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = EditorialAdapter(feed) {
                        // Entries without a url do nothing when tapped.
                        it.url?.let { targetURL ->
                            activity?.let {
                                startActivityDefaultTransition(
                                        it,
                                        Intent(it, InfinyNewsDetailActivity::class.java).apply {
                                            // The URL is passed to the detail screen under this
                                            // extra key.
                                            putExtra("extraDetailUrl", targetURL)
                                        }
                                )
                            }
                        }
                    }.apply {
                        // Holds back restoring the saved scroll position until the adapter has
                        // items, so it is not lost on an empty list.
                        stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
                    }
                }
            }
        }

        viewModel.isLoading().observe(viewLifecycleOwner) { isLoading ->
            binding?.progressBar?.visibility = if (isLoading == true) View.VISIBLE else View.GONE
        }

        viewModel.getDisplayingError().observe(viewLifecycleOwner) { isDisplayingError ->
            binding?.buttonRetry?.visibility = if (isDisplayingError == true) View.VISIBLE else View.GONE
        }

        binding?.buttonRetry?.setOnClickListener {
            viewModel.loadEditorialFeed()
        }
    }

    override fun onDestroyView() {
        // Cleared before super so that no callback can reach views that are being destroyed.
        binding = null
        super.onDestroyView()
    }

    /**
     * Binds rows by position from a fixed list, and passes the tapped entry to the optional
     * handler.
     */
    class EditorialAdapter(
            private val feed:List<EditorialEntry>,
            private val itemTappedHandler:((EditorialEntry) -> Unit)?
    ) : RecyclerView.Adapter<EditorialViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditorialViewHolder {
            return EditorialViewHolder(parent)
        }

        override fun onBindViewHolder(holder: EditorialViewHolder, position: Int) {
            holder.itemView.apply {
                // getOrNull skips any position outside the list and leaves that row as it is.
                feed.getOrNull(position)?.let { entry ->

                    // With no image URL, Picasso cancels the row's pending load and clears it.
                    findViewById<ImageView>(R.id.imageview_news_feed_image)?.let { imageView ->
                        Picasso.get()
                                .load(entry.imagen_src?.takeIf { it.isNotBlank() })
                                .fit()
                                .centerCrop()
                                .into(imageView)
                    }

                    findViewById<TextView>(R.id.textview_news_feed_title)?.apply {
                        // Titles are parsed as HTML so that tags and entities render. A null title
                        // clears the text.
                        text = entry.titulo?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
                    }

                    // Set again on every bind, so a recycled row reports the entry it currently
                    // shows.
                    setOnClickListener {
                        itemTappedHandler?.invoke(entry)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return feed.size
        }
    }

    /**
     * Each holder inflates its own row without attaching it, because RecyclerView adds the view
     * itself.
     */
    class EditorialViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.recycler_news_feed_entry, parent, false))
}
