/*
 * Shows a three-column grid of wallpapers fetched from the server one page at a time. While the
 * first page loads, a skeleton shimmer covers the grid, and while later pages load, a small footer
 * view is shown instead. onViewCreated reads the sort, order, page size and start page from the
 * arguments, sets up the views and then calls getWallpapers. Each successful response appends its
 * images to mImagesList, which the adapter shows, and stores hasMore in canLoadMore. Scrolling,
 * swipe refresh and the error view's retry all call getWallpapers again, and mCurrentPage and
 * isFromLoadMore decide which page is requested and which loading indicator is cleared.
 */
package com.bratenia.backgrounds.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieDrawable
import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.ui.adapters.popular.RecyclerViewItem
import com.bratenia.backgrounds.ui.adapters.popular.WPImagesAdapter
import com.bratenia.backgrounds.ui.views.HandlingErrorsView
import com.bratenia.backgrounds.utils.lottie.LottieColors
import com.bratenia.backgrounds.utils.server.retrofit.client.BaseQueries
import com.bratenia.backgrounds.utils.server.retrofit.client.ResponseResult
import com.bratenia.backgrounds.utils.server.retrofit.client.ServerClient
import com.bratenia.backgrounds.utils.server.retrofit.handling.HandlingErrors
import com.bratenia.backgrounds.utils.server.retrofit.model.codables.WPPopular
import network.NetworkChecker
import handlers.ClickHandler
import skeleton.SkeletonScreen

/**
 * All state lives in instance fields that the view callbacks and the server callbacks change, so
 * the order in which those callbacks run decides which page and which indicator are affected.
 */
class TabWallpaperFragment : Fragment() {
    private var mRecyclerView: RecyclerView?        = null
    private var mErrorView: HandlingErrorsView?     = null
    private var mEndlessLoadingView: View?          = null
    private var mSwipeRefresh: SwipeRefreshLayout?  = null
    private var mImagesAdapter: WPImagesAdapter?    = null
    private var mSkeletonScreen: SkeletonScreen?    = null
    /**
     * Starts false, so no further page is requested until a response reports hasMore. loadMore
     * sets it back to false, so repeated onScrolled events during one request ask for only one
     * page.
     */
    private var canLoadMore: Boolean                = false
    /**
     * Set to true by loadMore and reset only by a refresh. Until it is reset, success hides the
     * footer instead of the shimmer, and a retry skips the shimmer.
     */
    private var isFromLoadMore: Boolean             = false
    /**
     * The same list object is handed to WPImagesAdapter. success appends to it, and a refresh
     * clears it.
     */
    private var mImagesList: ArrayList<RecyclerViewItem> = ArrayList()

    private var mSorting: String      = "latest"
    private var mOrdering: String     = "desc"
    private var mPerPage: Int         = 20
    private var mCurrentPage: Int     = 1

    companion object {
        /**
         * Lives in the companion object, so every instance of this fragment posts to this one
         * main-looper handler.
         */
        private val mHandler: Handler = Handler(Looper.getMainLooper())

        /**
         * The argument keys that parseArguments reads are sorting_extra, ordering_extra,
         * perpage_extra and current_page_extra.
         */
        fun newInstance(args: Bundle): TabWallpaperFragment {
            val fragment = TabWallpaperFragment()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Views are looked up only here. Later methods reach them through nullable fields with ?., so
     * any view that is not found makes its step a no-op.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View = inflater.inflate(R.layout.fragment_tab_items, container, false)
        this.mSwipeRefresh      = root.findViewById(R.id.swipeRefresh)
        this.mRecyclerView      = root.findViewById(R.id.recyclerView)
        this.mErrorView         = root.findViewById(R.id.errorView)
        this.mEndlessLoadingView = root.findViewById(R.id.loadingEndlessView)
        return root
    }


    /**
     * parseArguments has to run before getWallpapers so the first query uses the arguments.
     * initAdapter has to run before the request so the shimmer and the adapter exist when results
     * arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.parseArguments()
        this.initHandlingErrors()
        this.initAdapter()
        this.initScrollListener()
        this.getWallpapers()
    }


    /**
     * Always posts, so the runnable runs on a later turn of the main looper even when the caller
     * is already on it.
     */
    fun runOnUiThread(runnable: Runnable) {
        mHandler.post(runnable)
    }


    /**
     * mImagesAdapter is assigned before startLoadingShimmer, because the skeleton builder takes
     * that adapter.
     */
    private fun initAdapter() {
        this.mImagesAdapter = WPImagesAdapter(this.mImagesList)

        this.mRecyclerView?.apply {
            requireContext()
            this.layoutManager  = GridLayoutManager(context, 3)
            this.adapter        = mImagesAdapter
        }

        this.startLoadingShimmer()

        this.mSwipeRefresh?.setOnRefreshListener {
            // A refresh loads the list again from its first page.
            this.mImagesList.clear(); this.mCurrentPage = 1; this.isFromLoadMore = false
            this.startLoadingShimmer()
            this.getWallpapers()
        }
    }


    /**
     * Sets up the error view's animation, colours and text once. HandlingErrors.setError later
     * fills in the message.
     */
    private fun initHandlingErrors() {
        this.mErrorView?.setLottieAnimation(R.raw.animation_no_favorite)
        this.mErrorView?.setLottieColors(lottieColors = LottieColors.noSearch)
        this.mErrorView?.setTextColor(resId = R.color.colorWhite80)
        this.mErrorView?.setTextFont(resId = R.font.robotoslab_regular)
        this.mErrorView?.setTextSize(resId = R.dimen._14sdp)
        this.mErrorView?.setLoopCount(loopCount = LottieDrawable.INFINITE)

        this.mErrorView?.setOnTryAgainListener { view ->
            ClickHandler(view).handle {
                // The error view is hidden before the retry so the shimmer is visible while the
                // same query runs again. A failed page keeps its rows, with no shimmer over them.
                this.mErrorView?.visibility = View.GONE
                if (!this.isFromLoadMore) this.startLoadingShimmer()
                this.getWallpapers()
            }
        }
    }


    private fun initScrollListener() {
        this.mRecyclerView?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Load the next page when scrolling down near the end of the list
                if (dy > 0) {
                    // The cast holds because initAdapter installs a GridLayoutManager.
                    val layoutManager = recyclerView.layoutManager as GridLayoutManager
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    val numItems = layoutManager.itemCount
                    val isEndList = (numItems <= (lastVisibleItemPosition + 3))
                    // canLoadMore holds the last response's hasMore, so this only fires while the
                    // server reports more pages. Example: with numItems 20 and
                    // lastVisibleItemPosition 17, 20 <= 20 and the next page is requested.
                    if (isEndList && canLoadMore) {
                        loadMore()
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }


    /**
     * The page counter is advanced before the request. If that request fails, a retry asks for the
     * same advanced page again.
     */
    private fun loadMore() {
        if (mEndlessLoadingView?.visibility == View.GONE) {
            mEndlessLoadingView?.visibility = View.VISIBLE
        }

        this.canLoadMore = false
        this.isFromLoadMore = true
        this.mCurrentPage++
        this.getWallpapers()
    }

    /**
     * Without arguments the field defaults stay. A missing key falls back to the same default
     * values.
     */
    private fun parseArguments() {
        this.arguments?.let {
            this.mSorting   = it.getString("sorting_extra", "latest")
            this.mOrdering  = it.getString("ordering_extra", "desc")
            this.mPerPage   = it.getInt("perpage_extra", 20)
            this.mCurrentPage  = it.getInt("current_page_extra", 1)
        }
    }


    /**
     * The query is built from the current fields at call time, so callers set mCurrentPage and
     * isFromLoadMore before calling this method.
     */
    internal fun getWallpapers() {
        val queries = BaseQueries(
                perPage     = this.mPerPage,
                page        = this.mCurrentPage,
                sorting     = this.mSorting,
                ordering    = this.mOrdering
        )

        ServerClient.getWallpapers(
            context = requireContext(),
            queries = queries,
            result = object: ResponseResult<WPPopular, String> {
                // Connectivity is checked only when the failure arrives, and that check chooses
                // between the no-network message and the generic one. Both the footer and the
                // shimmer are hidden, since either one may be showing.
                override fun failure(error: String?) {
                    if (!NetworkChecker(requireContext()).isConnected()) {
                        HandlingErrors.setError(mErrorView, "NoInternetError", getString(R.string.no_network_found_txt))
                    } else {
                        HandlingErrors.setError(mErrorView, "FetchImagesError", "Data not found")
                    }
                    mEndlessLoadingView?.visibility = View.GONE
                    stopLoadingShimmer()
                }


                override fun success(response: WPPopular?) {
                    // A response that has a code or an error set is treated as an error even if it
                    // also carries images. The when branches are tested in order, so the error
                    // check comes first.
                    val statusCode = response?.code
                    response?.let {
                        val error = it.error
                        when {
                            (statusCode != null || error != null) -> {
                                HandlingErrors.setError(mErrorView, statusCode, error)
                            }

                            (it.images != null) -> {
                                // hasMore is kept in canLoadMore and gates the next loadMore.
                                canLoadMore = it.hasMore
                                mImagesList.addAll(it.images!!)
                                // The start index is the new size minus the added count. For
                                // example, with 20 rows present and 20 more added, the size
                                // becomes 40 and the insert starts at 20 with a count of 20.
                                mImagesAdapter?.notifyItemRangeInserted(mImagesList.size - it.images!!.size, it.images!!.size)
                            }

                            else -> HandlingErrors.setError(mErrorView, "FetchImagesError", "Data not found")
                        }
                    } ?: HandlingErrors.setError(mErrorView, "FetchImagesError", "Data not found")

                    // This runs after every branch, including the error branches, so the loading
                    // indicator that matches isFromLoadMore is always cleared.
                    runOnUiThread {
                        if (!isFromLoadMore) stopLoadingShimmer()
                        else {
                            if (mEndlessLoadingView?.visibility == View.VISIBLE) {
                                mEndlessLoadingView?.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        )
    }


    /**
     * Shows 10 placeholder rows over the recycler view and replaces the reference kept in
     * mSkeletonScreen. It also stops the swipe-refresh spinner, because the shimmer now stands for
     * the pending load.
     */
    internal fun startLoadingShimmer() {
        val builder = SkeletonScreen.Builder(this.mRecyclerView)
        builder.adapter    = mImagesAdapter
        builder.shimmer    = true
        builder.count      = 10
        builder.layoutRes  = R.layout.shimmer_placeholder_item
        builder.duration   = 1000

        val skeletonScreen = SkeletonScreen(builder)
        skeletonScreen.show()
        this.mSkeletonScreen = skeletonScreen

        if (mSwipeRefresh != null && mSwipeRefresh!!.isRefreshing) mSwipeRefresh!!.isRefreshing = false
    }

    /**
     * Hides only the skeleton most recently created by startLoadingShimmer.
     */
    private fun stopLoadingShimmer() {
        this.mSkeletonScreen?.hide()
        if (mSwipeRefresh != null && mSwipeRefresh!!.isRefreshing) mSwipeRefresh!!.isRefreshing = false
    }

}
