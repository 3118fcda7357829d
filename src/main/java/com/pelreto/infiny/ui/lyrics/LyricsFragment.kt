/*
 * Shows one song's lyrics screen: cover art, a blurred copy of the cover as the background, title,
 * subtitle and the lyrics one line per row. The song arrives as JSON in the hosting activity's
 * intent extra. onViewCreated parses it, stores it in the view model's song LiveData and observes
 * it. The song observer fills the header and calls setupRecyclerAdapter, which splits the lyrics
 * and publishes them to the lyrics LiveData. The lyrics observer then installs a LyricsAdapter
 * over them. The close button finishes the hosting activity.
 */
package com.pelreto.infiny.ui.lyrics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelreto.infiny.R
import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.codebase.Song
import com.pelreto.infiny.databinding.LyricsFragmentBinding
import com.pelreto.infiny.ui.live.TintableImageButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.BlurTransformation

open class LyricsFragment : Fragment() {

    companion object {
        fun newInstance() = LyricsFragment()
    }

    internal lateinit var mBinding: LyricsFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is kept in mBinding before returning, because onViewCreated and
        // setupRecyclerAdapter reach the view model only through it.
        DataBindingUtil.inflate<LyricsFragmentBinding>(inflater, R.layout.lyrics_fragment, container, false).run {
            mBinding = this
            // Scoped to this fragment, so the view model and its LiveData outlive configuration
            // changes but are not shared with other fragments.
            viewModel = ViewModelProviders.of(this@LyricsFragment).get(LyricsViewModel::class.java)
            lifecycleOwner = this@LyricsFragment
            return root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val songJson = activity?.intent?.getStringExtra("extra_song")
        // The anonymous TypeToken supplies Gson with the target type. With no extra, song stays
        // null and only the fallback cover is shown.
        val song = if (songJson != null) Gson().fromJson<Song>(songJson, object: TypeToken<Song>(){}.type) else null
        // The value is set before observing, so the observer below receives it, even a null, once
        // the view lifecycle starts.
        mBinding.viewModel?.song?.value = song
        
        mBinding.viewModel?.song?.observe(viewLifecycleOwner) { tvSong ->

            if (song != null) {
                // Lyrics are built from the parsed song, not from the emitted value; a null parse
                // never fills the list.
                setupRecyclerAdapter(song)
            }

            (tvSong?.images?.large ?: AppConfig.shared.remote?.radio_default?.images?.large)?.let { imageUrl ->
                Picasso.get()
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_infiny_placeholder)
                    .fit()
                    .into(view.findViewById<ImageView>(R.id.image_lyrics_cover))

                // The same URL is loaded a second time, with a blur of radius 20 and sampling 1,
                // for the background.
                Picasso.get()
                    .load(imageUrl)
                    .transform(
                        BlurTransformation(
                            context,
                            20,
                            1))
                    .into(view.findViewById<ImageView>(R.id.image_lyrics_background_cover))
            }
            // A null song clears both text views rather than leaving old text.
            view.findViewById<TextView>(R.id.textview_lyrics_subtitle)?.text = tvSong?.subtitle
            view.findViewById<TextView>(R.id.textview_lyrics_title)?.text = tvSong?.title
        }

        mBinding.viewModel?.lyrics?.observe(viewLifecycleOwner) { lyrics ->
            view.findViewById<RecyclerView>(R.id.recyclerview_lyrics)?.run {
                setHasFixedSize(true)
                // A new layout manager and adapter are installed on every lyrics emission.
                layoutManager = LinearLayoutManager(this.context)

                lyrics?.let {
                    view.findViewById<RecyclerView>(R.id.recyclerview_lyrics)?.adapter = LyricsAdapter(it)
                }
            }
        }

        view?.findViewById<TintableImageButton>(R.id.button_close)?.run {
            setOnClickListener { activity?.finish() }
        }
    }

    open fun setupRecyclerAdapter(song: Song) {
        song.lyrics?.let {
            // For example, "A\r\n  B \n" loses its \r, splits into "A", "  B " and "", then trims
            // to "A", "B", "". A trailing newline therefore gives an empty last row.
            mBinding.viewModel?.lyrics?.value = it.replace("\r", "").split("\n").map { s -> s.trim() }
        }
    }

    /**
     * Holds a fixed list; each string becomes one row.
     */
    class LyricsAdapter(
        private val lyrics: List<String>
    )  :
        RecyclerView.Adapter<LyricsViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LyricsViewHolder {
            return LyricsViewHolder(
                parent
            )
        }

        override fun getItemCount(): Int = lyrics.count()

        override fun onBindViewHolder(holder: LyricsViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.textview_lyrics_line)?.run {
                // getOrNull yields null text instead of throwing for a position outside the list.
                text = lyrics.getOrNull(position)
            }
        }
    }

    /**
     * The row is inflated without attaching it to the parent, because RecyclerView adds it itself.
     */
    class LyricsViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_lyrics_item, parent, false))
}
