/*
 * Shows a scrolling list of timeline playables taken from TimelineSongsManager, bound through a
 * data-binding layout and the LiveData in SongsViewModel. The fragment asks the manager for songs
 * at a provided timestamp, or at the current time, and writes the result into the view model. Each
 * LiveData emission builds a fresh SongsAdapter holding only "song" entries and registers it on
 * the EventBus; onStart and onStop register and unregister it as the screen starts and stops.
 * SongsAdapter can put loader rows before and after its data rows, and binding a loader fetches
 * newer or older playables, which are spliced into mSongs while row indexes and the selection are
 * shifted to match. EventBus events about the current playable, new songs and out-of-range
 * timestamps keep the list and its highlighted row in step with playback.
 */
package com.pelreto.infiny.ui.drawertabs.music

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelreto.infiny.NewSongAvailable
import com.pelreto.infiny.R
import com.pelreto.infiny.RadioTimestampOutOfBounds
import com.pelreto.infiny.TimelineSongsManager
import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.codebase.InfinyRemoteAPI
import com.pelreto.infiny.codebase.Playable
import com.pelreto.infiny.codebase.PodcastShow
import com.pelreto.infiny.codebase.Song
import com.pelreto.infiny.codebase.getSecondsSince1970
import com.pelreto.infiny.databinding.FragmentSongsBinding
import com.pelreto.infiny.extensions.parseHexColor
import com.pelreto.infiny.ui.live.TintableImageButton
import com.squareup.picasso.Picasso

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

class SongsFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; it is cleared there so the fragment
     * does not keep the destroyed view tree alive.
     */
    private var mBinding: FragmentSongsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because the fragment framework adds the returned root to
        // container itself.
        mBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_songs,
            container,
            false
        )

        mBinding?.apply {
            // The view model is scoped to this fragment, and setting lifecycleOwner lets LiveData
            // expressions in the layout update while the fragment is active.
            viewModel = ViewModelProviders.of(this@SongsFragment)[SongsViewModel::class.java]
            lifecycleOwner = this@SongsFragment
        }

        return mBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The timestamp comes from the manager's providedTimestamp when one is set, and otherwise
        // from now in seconds since 1970. The callback writes into the view model's LiveData,
        // which triggers the observer registered below.
        TimelineSongsManager.shared.songsFrom(
            true,
            TimelineSongsManager.shared.providedTimestamp?.invoke() ?:
            DateTime.now().getSecondsSince1970(),
            null
        ) {
            mBinding?.viewModel?.songs?.value = it
        }

        // Bound to viewLifecycleOwner, so emissions stop once the view is destroyed. Each emission
        // rebuilds the adapter rather than updating the old one.
        mBinding?.viewModel?.songs?.observe(viewLifecycleOwner, Observer { playables ->
            val rv = this@SongsFragment.view?.findViewById<RecyclerView>(R.id.recyclerview_songs) ?: return@Observer
            // The adapter being replaced stops receiving events.
            rv.adapter?.takeIf { EventBus.getDefault().isRegistered(it) }?.let { EventBus.getDefault().unregister(it) }
            rv.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(rv.context)
                // Only entries whose type is "song" are kept. Top pagination is on and bottom
                // pagination keeps its default, so rows 0 and size+1 are loaders. Coroutines run
                // in the fragment's lifecycleScope and are cancelled with it.
                adapter = SongsAdapter(
                    playables.filter { it?.type == "song" },
                    true,
                    scope = lifecycleScope
                )
            }
            EventBus.getDefault().register(
                if (!EventBus.getDefault().isRegistered(rv)) rv.adapter else null
            )
        })
    }

    override fun onStart() {
        super.onStart()
        // The list's adapter gets events only while the screen is started.
        val rv = view?.findViewById<RecyclerView>(R.id.recyclerview_songs) ?: return
        if (rv.adapter != null) {
            EventBus.getDefault().register(rv.adapter!!)
        }
    }

    override fun onStop() {
        val rv = view?.findViewById<RecyclerView>(R.id.recyclerview_songs)
        // Unregistered before super.onStop, mirroring the registration in onStart.
        if (rv?.adapter != null) {
            EventBus.getDefault().unregister(rv.adapter!!)
        }
        super.onStop()
    }

    override fun onDestroyView() {
        mBinding = null
        super.onDestroyView()
    }

    companion object {
        const val TAG = "SongsFragment"

        fun newInstance() = SongsFragment()
    }

    /**
     * Holder for a data row; all binding happens in SongsAdapter through findViewById on itemView.
     */
    class SongViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.recycler_song_item, parent, false)
        )

    class LoadingViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.recycler_loading_item, parent, false)
        )

    /**
     * topPaginationEnabled makes row 0 a loader for newer songs, paginationEnabled adds a trailing
     * loader for older ones, nextPageData replaces the timeline query for the bottom page, and
     * deleteHandler makes the delete button appear.
     */
    class SongsAdapter(
        songs: List<Playable?>,
        private val topPaginationEnabled: Boolean = false,
        private val paginationEnabled: Boolean = true,
        private val podcastUI: Boolean = false,
        private val scope: CoroutineScope? = null,
        private val deleteHandler: ((Playable?) -> Unit)? = null,
        private val nextPageData: (suspend () -> List<Playable>)? = null
    ) : SelectableAdapter<RecyclerView.ViewHolder>() {
        /**
         * A mutable copy, so pages inserted here leave the caller's list unchanged.
         */
        private var mSongs = songs.toMutableList()

        /**
         * Guard flags, so a loader row that is rebound while its fetch is pending does not start a
         * second fetch; the result handlers clear them.
         */
        var mIsLoadingMoreTopSongs = false
        var mIsLoadingMoreBottomSongs = false
        /**
         * The loader's height when it was last bound; the hide helpers use it as the distance to
         * scroll a loader out of view.
         */
        private var mLoaderViewHeight = 0

        private var mRecyclerView: RecyclerView? = null

        private var mReturnToSelectedSongJob: Job? = null

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            // Kept so the adapter can scroll the list and check isComputingLayout before it
            // notifies changes.
            mRecyclerView = recyclerView
            recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(rv, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_SETTLING -> {
                            scheduleReturnToSelectedSongJob()
                        }
                    }
                }
            })
        }

        /**
         * The previous job is cancelled first, so only the last fling counts: after flings that
         * settle 3 s apart, the list scrolls back 5 s after the second. With no scope the job runs
         * in GlobalScope.
         */
        fun scheduleReturnToSelectedSongJob(seconds: Int = 5) {
            mReturnToSelectedSongJob?.cancel()
            mReturnToSelectedSongJob = (scope ?: GlobalScope).launch {
                delay((seconds*1000).toLong())
                scrollToSelected(smoothly = true, onlyIfSelectedDeleted = false)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                VIEW_TYPE_LOADING -> LoadingViewHolder(parent)
                else -> SongViewHolder(parent)
            }
        }

        override fun getItemCount(): Int {
            // Extra rows beyond mSongs: one bottom loader when paginationEnabled, and the top
            // loader at position 0 as well when both flags are on; two when only
            // topPaginationEnabled.
            return mSongs.size + if (paginationEnabled) (if (topPaginationEnabled) 2 else 1)
                                 else if (topPaginationEnabled) 2
                                 else 0
        }

        override fun getItemViewType(position: Int): Int {
            if (!paginationEnabled) {
                return VIEW_TYPE_DATA_ITEM
            }

            // Position 0 is the top loader when topPaginationEnabled; the row after the last song is
            // the bottom loader. With 10 songs and both flags on, rows 0 and 11 are loaders and
            // rows 1..10 show mSongs[0..9].
            return if ((position == 0 && topPaginationEnabled) ||
                       (mSongs.size == position && !topPaginationEnabled) ||
                       (mSongs.size + 1 == position))
                VIEW_TYPE_LOADING
            else
                VIEW_TYPE_DATA_ITEM
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)

            when (holder.itemViewType) {
                VIEW_TYPE_LOADING -> {
                    // The secondary colour from the remote config tints the spinner; a null tint
                    // list returns it to the theme default.
                    mLoaderViewHeight = holder.itemView.height
                    val loader = holder.itemView.findViewById<ProgressBar?>(R.id.progress_loading_item)

                    if (loader != null) {
                        val secondaryColor = AppConfig.shared.remote?.colors?.secondary?.parseHexColor()

                        loader.indeterminateTintList = if (secondaryColor != null)
                            ColorStateList.valueOf(secondaryColor) else null
                    }

                    // Row 0 is a loader only when top pagination is on, so this branch fetches
                    // songs newer than the first one.
                    if (position == 0) {
                        if (mIsLoadingMoreTopSongs) {
                            return
                        }
                        mIsLoadingMoreTopSongs = true
                        // Inside apply, epoch_start refers to the first, newest playable in
                        // mSongs.
                        mSongs.firstOrNull()?.apply {
                            // With sync true, the list came from syncLastSongs and may overlap
                            // mSongs, so only entries newer than the current first are kept: with
                            // the first at 1000 and synced epochs 900, 1000 and 1100, only 1100
                            // stays.
                            fun songsAvailableHandler(songs: List<Song?>, sync: Boolean) {
                                val filteredSongs = if (sync)
                                    songs.filter { (it?.epoch_start ?: 0) > (mSongs.firstOrNull()?.epoch_start ?: 0) }
                                    else songs

                                if (filteredSongs.isEmpty()) {
                                    mIsLoadingMoreTopSongs = false
                                    hideTopLoader()
                                } else {
                                    if (sync) mSongs.addAll(0, filteredSongs) else mSongs.addAll(0, songs)

                                    // New rows start at 1 because row 0 remains the top loader.
                                    notifyItemRangeInserted(1, filteredSongs.size)

                                    TimelineSongsManager.shared.insertNewSongs(songs)

                                    // The selection moves down by the number inserted so the same
                                    // song stays highlighted: selected row 4 plus 3 new songs
                                    // gives row 7.
                                    if (mSelectedPosition != -1) {
                                        mSelectedPosition += filteredSongs.size
                                    }
                                    
                                    mIsLoadingMoreTopSongs = false
                                    // selectDataItemPosition(n) is the row of the song that was
                                    // first before the insert, so the view stays on what the user
                                    // was looking at instead of jumping to the new top.
                                    mRecyclerView?.scrollToPosition(selectDataItemPosition(filteredSongs.size))
                                }
                            }

                            // If the current first song is no older than the last synced one, the
                            // synced list is used; otherwise the manager is queried from the first
                            // song's epoch.
                            TimelineSongsManager.shared.syncLastSongs { latestSongs ->
                                if ((epoch_start ?: 0) >= (latestSongs.lastOrNull()?.epoch_start ?: 0)) {
                                    songsAvailableHandler(latestSongs, true)
                                } else {
                                    TimelineSongsManager.shared.songsFrom(
                                        false,
                                        epoch_start ?: 0,
                                        null
                                    ) { songs ->
                                        songsAvailableHandler(songs, false)
                                    }
                                }
                            }
                        }
                    } else {
                        // Any other loader position is the bottom loader, which fetches older
                        // playables.
                        if (mIsLoadingMoreBottomSongs) {
                            return
                        }
                        mIsLoadingMoreBottomSongs = true
                        mSongs.lastOrNull()?.apply {
                            // The insert start row adds one for the top loader: 10 songs plus 5
                            // new gives a size of 15, and the rows inserted at 11 follow rows 1 to
                            // 10.
                            val morePlayables: (List<Playable?>) -> Unit = { newPlayables ->
                                if (newPlayables.isEmpty()) {
                                    Log.d("SelectableAdapter", "Empty playable list")
                                    hideBottomLoader()
                                } else {
                                    mSongs.addAll(newPlayables)
                                    notifyItemRangeInserted(mSongs.size - newPlayables.size + (if (topPaginationEnabled) 1 else 0), newPlayables.size)
                                }

                                mIsLoadingMoreBottomSongs = false
                            }

                            (nextPageData?.let {
                                // When scope is null, launch yields null, so the elvis branch runs
                                // the timeline query even though nextPageData was given.
                                scope?.launch {
                                    morePlayables(nextPageData.invoke())
                                }
                            } ?: run {
                                // Queries the timeline from the last, oldest song's epoch and also
                                // records the page in the manager's past songs.
                                TimelineSongsManager.shared.songsFrom(
                                    true,
                                    epoch_start ?: 0,
                                    null
                                ) { songs ->
                                    morePlayables(songs)
                                    TimelineSongsManager.shared.appendPastSongs(songs)
                                }
                            })
                        }
                    }
                }

                VIEW_TYPE_DATA_ITEM -> {
                    // dataItemPositionResolved removes the top loader offset, and getOrNull yields
                    // null for rows outside mSongs.
                    val song = mSongs.getOrNull(dataItemPositionResolved(position))

                    holder.itemView.apply {
                        findViewById<TextView>(R.id.textview_item_title)?.text = song?.title

                        // epoch_start is in seconds and DateTime takes milliseconds; a missing
                        // start is shown as the 1970 epoch.
                        val songDate = DateTime((song?.epoch_start ?: 0).toLong()*1000)
                        findViewById<TextView>(R.id.textview_item_date)?.text = songDate.toString("dd/MM | HH:mm 'hrs.'")

                        (song?.images?.medium ?: AppConfig.shared.remote?.radio_default?.images?.medium)?.run {
                            Picasso.get()
                                .load(this)
                                .placeholder(R.drawable.ic_infiny_placeholder)
                                .fit()
                                .into(holder.itemView.findViewById<ImageView>(R.id.imageview_item_cover))
                        }

                        when (song) {
                            is Song -> {
                                findViewById<TextView>(R.id.textview_item_subtitle)?.text = song.subtitle
                            }
                            is PodcastShow -> {
                                findViewById<TextView>(R.id.textview_item_subtitle)?.apply {
                                    // For podcast shows, the subtitle's visibility depends on
                                    // whether the announcer is blank, not on the subtitle itself.
                                    visibility = if (song.announcer?.isNotBlank() != true)
                                        View.GONE else View.VISIBLE

                                    text = song.subtitle
                                }

                                val currentSeconds = DateTime.now().getSecondsSince1970()
                                // Both sides are in seconds since 1970, so a show is in the future
                                // when its start is later than now.
                                val isFutureDate = (song.epoch_start ?: 0) > currentSeconds

                                findViewById<TextView>(R.id.textview_item_date)?.text =
                                    if (isFutureDate)
                                        "Hoy a las ${songDate.toString("HH:mm")}"
                                    else
                                        song.date

                                // This hides the play button and indicates that the user can't
                                // select it while the show is not available
                                alpha = if (isFutureDate) 0.5F else 1F
                                isClickable = !isFutureDate

                                findViewById<TintableImageButton?>(R.id.imagebutton_item_play)?.apply {
                                    visibility = if (isFutureDate) View.INVISIBLE else View.VISIBLE
                                }

                                if (isFutureDate) {
                                    // Wait until the show is available
                                    (scope ?: GlobalScope).launch {
                                        // A show starting 90 s from now waits 90000 ms and then
                                        // rebinds its row, which becomes clickable and fully
                                        // opaque. runCatching discards any exception from the
                                        // notify.
                                        val waitSeconds = (song.epoch_start?.minus(currentSeconds)) ?: 0
                                        delay(waitSeconds * 1000L)

                                        kotlin.runCatching {
                                            if (mRecyclerView?.isComputingLayout == false) {
                                                notifyItemChanged(position)
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (deleteHandler != null) {
                            // The click resolves the song again from the captured row when it is
                            // clicked, so the handler gets whatever mSongs holds at that index
                            // then.
                            findViewById<TintableImageButton?>(R.id.imagebutton_delete_favourite)?.let { button ->
                                button.visibility = View.VISIBLE
                                button.setOnClickListener {
                                    deleteHandler.invoke(mSongs.getOrNull(dataItemPositionResolved(position)))
                                }
                            }
                        }

                        // A row is highlighted when it is the selected row or when its id matches
                        // the manager's current playable; black is the default primary colour and
                        // gray is used when parsing fails.
                        setBackgroundColor(
                            if (mSelectedPosition == position ||
                                (TimelineSongsManager.shared.currentPlayable)?.id == song?.id) {
                                val playerPrimaryColor = AppConfig.shared.remote?.colors?.primary ?: "#000000"
                                playerPrimaryColor.parseHexColor(true) ?: Color.GRAY
                            } else
                                Color.TRANSPARENT)
                    }
                }
            }
        }

        /**
         * The playable is resolved from mSelectedPosition, not from the position argument, and is
         * sent to the manager only when context is an Activity; runCatching discards failures.
         */
        override fun onSelected(context: Context, position: Int) {
            runCatching {
                val selectedPlayable = mSongs.getOrNull(dataItemPositionResolved(mSelectedPosition))
                if (selectedPlayable != null) {
                    (context as? Activity)?.apply {
                        TimelineSongsManager.shared.selectAndNotify(this, selectedPlayable, podcastUI)
                    }
                }
            }
        }

        companion object {
            const val VIEW_TYPE_LOADING = 0
            const val VIEW_TYPE_DATA_ITEM = 1
        }

        private fun hideTopLoader() {
            // Scrolls down by the loader's height to move row 0 out of view, then rebinds row 0
            // after 500 ms; because mIsLoadingMoreTopSongs is already false, that bind can start
            // another fetch.
            try {
                mRecyclerView?.smoothScrollBy(0, mLoaderViewHeight)

                (scope ?: GlobalScope).launch {
                    delay(500)
                    if (mRecyclerView?.isComputingLayout == false) {
                        kotlin.runCatching {
                            notifyItemChanged(0)
                        }
                    }
                }
            } catch (t: Throwable) {
                Log.e("SelectableAdapter", t.localizedMessage ?: "")
            }
        }

        private fun hideBottomLoader() {
            try {
                (scope ?: GlobalScope).launch {
                    delay(500)
                    if (mRecyclerView?.isComputingLayout == false && paginationEnabled) {
                        mRecyclerView?.smoothScrollBy(0, -mLoaderViewHeight)
                        // The bottom loader is the last row.
                        notifyItemChanged(itemCount - 1)
                    }
                }
            } catch (t: Throwable) {
                Log.e("SelectableAdapter", t.localizedMessage ?: "")
            }
        }

        /**
         * Converts an adapter row to an mSongs index: with both flags on, row 1 maps to index 0.
         */
        private fun dataItemPositionResolved(position: Int): Int {
            return if (paginationEnabled && topPaginationEnabled)
                position - 1
            else
                position
        }

        /**
         * The inverse of dataItemPositionResolved: with both flags on, index 0 maps to row 1.
         */
        private fun selectDataItemPosition(position: Int): Int {
            return if (paginationEnabled && topPaginationEnabled)
                position + 1
            else
                position
        }

        /**
         * EventBus calls this on the main thread. Playables are matched by epoch_start, not by id.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onPlayableUpdated(playable: Playable) {
            val playableIndex = mSongs.indexOfFirst { it?.epoch_start == playable.epoch_start }

            if (playableIndex != -1) {
                if (selectDataItemPosition(playableIndex) != mSelectedPosition) {
                    // True only when the RecyclerView is attached and not computing layout, so the
                    // scroll and the selection are skipped during layout passes.
                    if (!(mRecyclerView?.isComputingLayout != false)) {
                        mRecyclerView?.scrollToPosition(selectDataItemPosition(playableIndex))
                        select(selectDataItemPosition(playableIndex))
                    }
                }
            } else {
                if (mSelectedPosition != -1) {
                    // The playable is not in this list, so any highlight is cleared.
                    select(-1)
                }
            }
        }

        /**
         * Only lists with a top loader accept live additions; a song newer than the current first
         * is prepended at row 1 below that loader, and the selection moves down by one.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onNewSongAvailable(e: NewSongAvailable) {
            if (!topPaginationEnabled) {
                return
            }

            if ((e.song.epoch_start ?: 0) > (mSongs.firstOrNull()?.epoch_start ?: 0)) {
                mSongs.add(0, e.song)

                notifyItemInserted(1)

                if (mSelectedPosition != -1) {
                    mSelectedPosition += 1
                }
            }
        }

        /**
         * Replaces the whole list with the API's songs for the event's timestamp, then runs
         * onPlayableUpdated again so the selection points at the current playable in the new list.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onRadioTimestampOutOfBounds(e: RadioTimestampOutOfBounds) {
            if (!topPaginationEnabled) {
                return
            }

            InfinyRemoteAPI.shared.songsFrom(
                null,
                e.timestamp,
                null
            ) { songs ->
                mSongs = songs.toMutableList()
                notifyDataSetChanged()
                TimelineSongsManager.shared.currentPlayable?.let { onPlayableUpdated(it) }
            }
        }
    }
}
