/*
 * Shows one publisher's wallpapers as a paged three-column grid, under a full-width header.
 * onCreate sets up the toolbar, adapter, scroll listener, error view and banner, then reads the
 * publisher from the intent extras and requests the first page. Each successful page is appended
 * to mImagesList, which the adapter shares, and the inserted range is reported to the adapter. The
 * scroll listener, loadMore, swipe refresh, retry and the response callbacks coordinate through
 * mCurrentPage, canLoadMore and isFromLoadMore. A back press shows an interstitial ad, and any of
 * its three overridden outcomes closes the activity after a short delay.
 */
package com.bratenia.backgrounds.ui.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieDrawable
import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.ui.adapters.popular.HeaderView
import com.bratenia.backgrounds.ui.adapters.popular.RecyclerViewItem
import com.bratenia.backgrounds.ui.adapters.popular.WPImagesAdapter
import com.bratenia.backgrounds.ui.views.CenteredToolbar
import com.bratenia.backgrounds.ui.views.HandlingErrorsView
import com.bratenia.backgrounds.utils.lottie.LottieColors
import com.bratenia.backgrounds.utils.server.retrofit.client.BaseQueries
import com.bratenia.backgrounds.utils.server.retrofit.client.ResponseResult
import com.bratenia.backgrounds.utils.server.retrofit.client.ServerClient
import com.bratenia.backgrounds.utils.server.retrofit.handling.HandlingErrors
import com.bratenia.backgrounds.utils.server.retrofit.model.codables.WPPopular
import com.garlevan.adsmanager.AdsManager
import network.NetworkChecker
import helpers.ViewStyler
import handlers.ClickHandler
import callbacks.FullScreenAdCallback
import skeleton.SkeletonScreen

class UploaderActivity : BaseCompatActivity() {
    /**
     * Runs on the main looper and is used only to delay the exit by 300 ms once the interstitial
     * callback fires.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    private val mToolbar: CenteredToolbar by lazy {
        findViewById(R.id.toolbar)
    }
    private val mEndlessLoadingView: View? by lazy {
        findViewById(R.id.loadingEndlessView)
    }
    private val mRecyclerView: RecyclerView by lazy {
        findViewById(R.id.recyclerView)
    }
    private val mSwipeRefresh: SwipeRefreshLayout by lazy {
        findViewById(R.id.swipeRefresh)
    }
    internal val mErrorView: HandlingErrorsView by lazy {
        findViewById(R.id.errorView)
    }
    private val mBannerView: FrameLayout by lazy {
        findViewById(R.id.banner_ad_view)
    }
    private var mPublisherName: String? = null
    /**
     * Bundle.getLong returns 0 when wp_publisher_id is missing, so without that key the requests
     * are sent with id 0.
     */
    private var mPublisherId: Long = 0
    private var mImagesAdapter: WPImagesAdapter? = null
    /**
     * The adapter is built on this same list, so changes made here show in the grid once the
     * adapter is notified. Index 0 holds the HeaderView, and a refresh keeps only header items.
     */
    private var mImagesList: ArrayList<RecyclerViewItem> = arrayListOf()
    private var mSorting: String = "date"
    private var mOrdering: String = "desc"
    /**
     * Starts at 1. loadMore raises it by one, and a refresh sets it back to 1.
     */
    private var mCurrentPage: Int = 1
    private var mPerPage: Int = 20
    private var categoryName: String? = null
    /**
     * Stays false until the first successful response reports hasMore, so no paging happens before
     * the first page arrives.
     */
    private var canLoadMore = false
    /**
     * Set by loadMore and cleared only by a swipe refresh. It decides whether a response hides the
     * footer or the shimmer, and whether a retry shows the shimmer.
     */
    private var isFromLoadMore = false

    private val mAdManager: AdsManager by lazy {
        AdsManager.getInstance(self)
    }

    /**
     * The activity is not closed here. The ad callback in showInterstitialAd closes it.
     */
    override fun didBackPressed() {
        super.didBackPressed()
        showInterstitialAd()
    }

    override fun onResume() {
        super.onResume()
        mAdManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        mAdManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdManager.destroyAds()
    }

    private fun didBackActivity() {
        // Waits 300 ms, then dispatches back, applies the slide-down transition and finishes.
        mHandler.postDelayed({
            onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(R.anim.trans_down_in, R.anim.trans_down_out)
            finish()
        }, 300)
    }

    /**
     * Dismissal, failure to show and no connection all lead to didBackActivity, so each of these
     * three outcomes ends with the activity closing.
     */
    private fun showInterstitialAd() {
        mAdManager.showInterstitialAd(self,
            object : FullScreenAdCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    didBackActivity()
                }

                override fun onAdFailedToShowFullScreenContent(message: String?) {
                    super.onAdFailedToShowFullScreenContent(message)
                    didBackActivity()
                }

                override fun onAdNoConnection(message: String?) {
                    super.onAdNoConnection(message)
                    didBackActivity()
                }
            })
    }

    /**
     * Sends the current paging fields (20 per page, date, descending) for mPublisherId. Whether
     * the page is a first load or a load-more is read from isFromLoadMore when the response
     * arrives.
     */
    internal fun getWallpapers() {
        ServerClient.getWpsByPublisher(
            self,
            mPublisherId,
            BaseQueries(
                perPage = mPerPage,
                page = mCurrentPage,
                sorting = mSorting,
                ordering = mOrdering
            ),
            object : ResponseResult<WPPopular, String> {
                override fun success(popular: WPPopular?) {
                    if (popular != null) {
                        // A response counts as good only when both code and error are null.
                        // Otherwise the server's own code and message go to the error view.
                        if (popular.code == null && popular.error == null) {
                            if (popular.images != null) {
                                // canLoadMore is the "more pages exist" flag. loadMore
                                // clears it before each request, and only a successful response
                                // sets it again from hasMore, so on failure paging stops.
                                canLoadMore = popular.hasMore
                                mImagesList.addAll(popular.images)
                                // The start is computed after addAll. For example, a header plus
                                // 20 images is 21 items, and a new page of 20 makes 41, so the
                                // insert starts at 41 - 20 = 21 with a count of 20.
                                mImagesAdapter?.notifyItemRangeInserted(mImagesList.size - popular.images.size, popular.images.size)
                            } else {
                                HandlingErrors.setError(mErrorView,
                                    "FetchImagesError",
                                    "Data not found")
                            }
                        } else {
                            HandlingErrors.setError(mErrorView, popular.code, popular.error)
                        }
                    } else {
                        HandlingErrors.setError(mErrorView,
                            "FetchImagesError",
                            "Data not found")
                    }
                    // Posted with runOnUiThread, so the view changes run on the main thread
                    // whichever thread delivers the callback.
                    runOnUiThread {
                        // A load-more response hides only the footer. A first load, refresh or
                        // retry hides the skeleton shimmer instead.
                        if (isFromLoadMore) {
                            //Hide LoadMore View
                            if (mEndlessLoadingView?.visibility == View.VISIBLE) {
                                mEndlessLoadingView?.visibility = View.GONE
                            }
                        } else {
                            //Stop the Loading shimmer view
                            stopLoadingShimmer()
                        }
                    }
                }

                override fun failure(message: String?) {
                    // Offline and server failures show different messages. Either way the shimmer,
                    // the spinner and the load-more footer are stopped.
                    if (!NetworkChecker(self).isConnected()) {
                        HandlingErrors.setError(mErrorView,
                            "NoInternetError",
                            getString(R.string.no_network_found_txt))
                    } else {
                        HandlingErrors.setError(mErrorView,
                            "FetchImagesError",
                            "Data not found")
                    }
                    mEndlessLoadingView?.visibility = View.GONE
                    stopLoadingShimmer()
                }

            }
        )
    }

    private fun initAdapter() {
        mImagesAdapter = WPImagesAdapter(mImagesList)
        // The grid has 3 columns, and position 0 spans all 3, so the header fills its own row.
        // Positions 1 to 3 then form the first row of images.
        val gridLayoutManager = GridLayoutManager(self, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position == 0) 3 else 1
                }
            }
        }
        mRecyclerView.layoutManager = gridLayoutManager
        mRecyclerView.adapter = mImagesAdapter

        //Start Loading Shimmer
        startLoadingShimmer()

        //Refresh View
        mSwipeRefresh.setOnRefreshListener {
            // A refresh loads the list again from its first page, under the same header.
            mImagesList.retainAll { it is HeaderView }; mCurrentPage = 1; isFromLoadMore = false
            // startLoadingShimmer also clears the refresh spinner, so the skeleton takes its place
            // while page 1 loads again.
            startLoadingShimmer()
            getWallpapers()
        }
    }

    private var mSkeletonScreen: SkeletonScreen? = null

    /**
     * Each call builds and shows a new skeleton of 10 placeholder items over the grid. Only the
     * latest one is kept in mSkeletonScreen, which is the one stopLoadingShimmer hides.
     */
    internal fun startLoadingShimmer() {
        // Configure the skeleton placeholder shown over the grid while loading
        val builder = SkeletonScreen.Builder(mRecyclerView)
        builder.adapter = mImagesAdapter
        builder.shimmer = true
        builder.count = 10
        builder.layoutRes = R.layout.shimmer_placeholder_item
        builder.duration = 1000
        val skeletonScreen = SkeletonScreen(builder)
        skeletonScreen.show()
        mSkeletonScreen = skeletonScreen
        // Turns off the pull-to-refresh spinner so it does not show alongside the skeleton.
        if (mSwipeRefresh.isRefreshing) {
            mSwipeRefresh.isRefreshing = false
        }
    }

    private fun stopLoadingShimmer() {
        // When no skeleton has been started, only the refresh spinner is handled.
        if (mSkeletonScreen != null) {
            mSkeletonScreen!!.hide()
        }
        if (mSwipeRefresh.isRefreshing) {
            mSwipeRefresh.isRefreshing = false
        }
    }

    private fun initHandlingErrors() {
        //Empty Views
        mErrorView.setLottieAnimation(R.raw.animation_empty_data)
        mErrorView.setLottieColors(LottieColors.noFavorites)
        mErrorView.setTextColor(R.color.colorWhite80)
        mErrorView.setTextFont(R.font.robotoslab_regular)
        mErrorView.setTextSize(R.dimen._14sdp)
        mErrorView.setLoopCount(LottieDrawable.INFINITE)
        // A retry requests mCurrentPage again without changing it. After a failed load-more, that
        // page number was already raised, so the same page is asked for again.
        mErrorView.setOnTryAgainListener { v ->
            ClickHandler(v).handle {
                mErrorView.visibility = View.GONE
                if (!isFromLoadMore) startLoadingShimmer()
                getWallpapers()
            }
        }
    }

    private fun initScrollListener() {
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls are checked.
                if (dy > 0) {
                    // This cast relies on initAdapter having set a GridLayoutManager.
                    val manager = recyclerView.layoutManager as GridLayoutManager
                    val lastVisibleItem = manager.findLastVisibleItemPosition()
                    // Paging starts within 3 items of the end. For example, with 41 items and the
                    // last visible at position 38, 41 <= 41 holds and a new page is requested.
                    if (manager.itemCount <= lastVisibleItem + 3) {
                        // While a page is in flight, canLoadMore is false, so more scrolling asks
                        // for nothing.
                        if (canLoadMore) {
                            loadMore()
                        }
                    }
                }
            }
        })
    }

    private fun initToolbar() {
        setSupportActionBar(mToolbar)
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_return_arrow)
            ViewStyler.style(self, mToolbar)
        }
    }

    private fun loadBannerAd() {
        mAdManager.loadBanner(mBannerView, null)
        ClickHandler.attach(mBannerView)
    }

    /**
     * Shows the footer, blocks further paging, marks the request as a load-more and moves to the
     * next page before calling getWallpapers.
     */
    private fun loadMore() {
        runOnUiThread {
            //Show LoadMore View
            if (mEndlessLoadingView?.visibility == View.GONE) {
                mEndlessLoadingView?.visibility = View.VISIBLE
            }
        }
        // Clearing canLoadMore before the request keeps repeated onScrolled callbacks from asking
        // for the same page twice.
        canLoadMore = false
        isFromLoadMore = true
        // The page is raised before the request, because getWallpapers reads mCurrentPage when it
        // builds the query.
        mCurrentPage++
        getWallpapers()
    }

    /**
     * initAdapter runs before the first request, so the adapter exists when responses notify it.
     * The header is added before the request, so images begin at position 1, which matches the
     * span lookup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uploader)
        overridePendingTransition(R.anim.trans_up_in, R.anim.trans_up_out)

        //Init Actionbar
        initToolbar()

        //Assign Adapter
        initAdapter()

        //Scroll Listener
        initScrollListener()

        //Handling Errors
        initHandlingErrors()

        //Load Banner Ad
        loadBannerAd()

        //Get IntentExtras
        val bundle = intent.extras
        // Without extras, no header is added and no request is made.
        if (bundle != null) {
            mPublisherName = bundle.getString("wp_publisher_name")
            mPublisherId = bundle.getLong("wp_publisher_id")
            // Kotlin's toString on a null String? gives "null", so a missing name shows as that
            // text in the header.
            mImagesList.add(HeaderView(mPublisherName.toString()))
            getWallpapers()
        }
    }
}
