/*
 * Shows a searchable, paged three-column grid of wallpapers fetched from a server, with a banner
 * ad and an interstitial ad shown on leaving. onCreate sets up the error view, adapter, scroll
 * listener and search button, then requests the first page. Every request goes through
 * getWallpapers, whose callback either appends images to mImagesList, the list shared with the
 * adapter, or shows a message in the error view. The paging state (mCurrentPage, canLoadMore,
 * isFromLoadMore) is reset by a search or a pull-to-refresh and advanced by loadMore as scrolling
 * nears the end. Leaving goes through the interstitial, and dismissal, a failure to show or no
 * connection each end in a delayed finish.
 */
package com.bratenia.backgrounds.ui.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.ui.adapters.popular.RecyclerViewItem
import com.bratenia.backgrounds.ui.adapters.popular.WPImagesAdapter
import com.bratenia.backgrounds.ui.views.HandlingErrorsView
import com.bratenia.backgrounds.utils.KeyboardUtils
import com.bratenia.backgrounds.utils.lottie.LottieColors
import com.bratenia.backgrounds.utils.server.retrofit.client.BaseQueries
import com.bratenia.backgrounds.utils.server.retrofit.client.ResponseResult
import com.bratenia.backgrounds.utils.server.retrofit.client.ServerClient
import com.bratenia.backgrounds.utils.server.retrofit.handling.HandlingErrors
import com.bratenia.backgrounds.utils.server.retrofit.model.codables.WPPopular
import com.garlevan.adsmanager.AdsManager
import network.NetworkChecker
import handlers.ClickHandler
import skeleton.SkeletonScreen
import callbacks.FullScreenAdCallback

class SearchActivity : BaseCompatActivity() {

    /**
     * Main-looper handler, used only by didBackActivity to delay closing by 300 ms.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Holds the most recent skeleton so stopLoadingShimmer can hide it. Each startLoadingShimmer
     * call replaces it.
     */
    private var mSkeletonScreen: SkeletonScreen? = null

    private val mBackButton by lazy { findViewById<AppCompatImageButton>(R.id.backButton) }

    private val mGotoSearchContainer by lazy { findViewById<FrameLayout>(R.id.gotoSearchContainer) }

    private val mSearchEditText by lazy { findViewById<AppCompatEditText>(R.id.searchEditText) }

    private val mRecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }

    private val mSwipeRefresh by lazy { findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) }

    val mEndlessLoadingView by lazy { findViewById<View>(R.id.loadingEndlessView) }

    val mErrorView by lazy { findViewById<HandlingErrorsView>(R.id.errorView) }

    private val mBannerView by lazy { findViewById<FrameLayout>(R.id.banner_ad_view) }

    /**
     * Starts false, so no paging happens until a response reports hasMore.
     */
    @JvmField
    var canLoadMore: Boolean = false

    /**
     * Tells the shared callback whether the request was a next page. That decides whether it hides
     * the footer or the shimmer, and whether a failure rolls the page back.
     */
    @JvmField
    var isFromLoadMore = false

    @JvmField
    var mImagesAdapter: WPImagesAdapter? = null

    /**
     * The adapter holds this same list, so items are appended here and then announced with
     * notifyItemRangeInserted.
     */
    @JvmField
    var mImagesList: ArrayList<RecyclerViewItem> = ArrayList()

    /**
     * Query parameters sent with every request. mKeyword stays empty until a search and
     * mCurrentPage starts at page 1.
     */
    private var mSorting: String = "latest"

    private var mOrdering: String = "desc"

    private var mKeyword: String = ""

    private var mPerPage = 20

    private var mCurrentPage = 1

    private val mAdManager by lazy {
        AdsManager.getInstance(self)
    }

    /**
     * After 300 ms, dispatches back, sets the exit animation and finishes the activity.
     */
    private fun didBackActivity() {
        mHandler.postDelayed({
            onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
            finish()
        }, 300L)
    }

    @JvmName("getWallpapers")
    internal fun getWallpapers() {
        // Reads the query fields at call time, so callers must set page, keyword and
        // isFromLoadMore before calling.
        ServerClient.getWallpapers(self, BaseQueries(
            perPage = mPerPage,
            page = mCurrentPage,
            search = mKeyword,
            ordering = mOrdering,
            sorting = mSorting
        ), object : ResponseResult<WPPopular, String> {
            override fun failure(error: String?) {

                // The message is chosen by a connectivity check made at failure time, not by the
                // error string.
                if (!NetworkChecker(self).isConnected()) {
                    HandlingErrors.setError(
                        mErrorView,
                        "NoInternetError",
                        getString(R.string.no_network_found_txt)
                    )
                } else {
                    HandlingErrors.setError(
                        mErrorView,
                        "FetchImagesError",
                        "Data not found"
                    )
                }
                // A failed next page gives its number back and lets the next scroll ask for it again.
                if (isFromLoadMore) {
                    mEndlessLoadingView.visibility = View.GONE
                    mCurrentPage -= 1
                    canLoadMore = true
                }

                stopLoadingShimmer()

            }

            override fun success(result: WPPopular?) {

                when {
                    // A response is treated as data only when it has neither a code nor an error.
                    // Otherwise both are passed to the error view.
                    result?.code == null && result?.error == null -> {

                        if (result?.images != null) {

                            // canLoadMore is the gate that the scroll listener checks before
                            // loadMore. A missing hasMore counts as no further pages, so endless
                            // loading stops.
                            canLoadMore = result.hasMore ?: false
                            mImagesList.addAll(result.images!!)
                            // The start index is the old size. For example, 20 items plus 20 new
                            // gives a size of 40, so the insert starts at 40 - 20 = 20 with a
                            // count of 20.
                            mImagesAdapter?.notifyItemRangeInserted(mImagesList.size - result.images!!.size, result.images!!.size)


                        } else {
                            HandlingErrors.setError(
                                mErrorView,
                                "FetchImagesError",
                                "Data not found"
                            )
                        }
                    }
                    else -> HandlingErrors.setError(
                        mErrorView,
                        result?.code,
                        result?.error
                    )
                }

                // A first page, search or refresh hides the skeleton. A next page hides only the
                // footer spinner.
                runOnUiThread {
                    if (!isFromLoadMore) {
                        stopLoadingShimmer()
                    } else if (mEndlessLoadingView?.visibility == View.VISIBLE) {
                        mEndlessLoadingView?.visibility = View.GONE
                    }
                }
            }

        })
    }

    private fun initAdapter() {
        mImagesAdapter = WPImagesAdapter(mImagesList)
        // Three columns. The scroll listener casts back to GridLayoutManager, so this manager must
        // stay a grid.
        mRecyclerView.layoutManager = GridLayoutManager(self, 3)
        mRecyclerView.adapter = mImagesAdapter

        // Shown before onCreate issues the first request, so the placeholder appears at once.
        startLoadingShimmer()

        // The swipe indicator is turned off at once by startLoadingShimmer, and the skeleton shows
        // progress instead.
        mSwipeRefresh?.setOnRefreshListener {
            // A refresh loads the list again from its first page.
            mImagesList.clear(); mCurrentPage = 1; isFromLoadMore = false
            startLoadingShimmer()
            getWallpapers()
        }
    }

    private fun initHandlingErrors() {
        mErrorView.setLottieAnimation(R.raw.animation_no_favorite)
        mErrorView.setLottieColors(LottieColors.noFavorites)
        mErrorView.setTextColor(R.color.colorWhite80)
        mErrorView.setTextFont(R.font.robotoslab_regular)
        mErrorView.setTextSize(R.dimen._14sdp)
        mErrorView.setLoopCount(1)
    }

    private fun initListeners() {
        mBackButton.setOnClickListener { didBackPressed() }
        // Takes the typed text as the new keyword and resets paging. It hides any earlier error,
        // shows the skeleton and closes the keyboard before the request.
        mGotoSearchContainer.setOnClickListener { view -> ClickHandler(view).handle {
            mKeyword = mSearchEditText?.text.toString()
            mImagesList.clear(); mCurrentPage = 1; isFromLoadMore = false
            mErrorView.visibility = View.GONE
            startLoadingShimmer()
            KeyboardUtils.hideKeyboard(self)
            getWallpapers()
        }}
    }

    private fun initScrollListener() {
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    val layoutManager = recyclerView.layoutManager as GridLayoutManager
                    val lastItem = layoutManager.findLastVisibleItemPosition()
                    // Load the next page once the last visible item is within three of the end
                    if (lastItem + 3 >= (layoutManager.itemCount) &&
                        canLoadMore
                    ) {

                        loadMore()

                    }
                }
            }

        })
    }

    private fun loadBannerAd() {
        // The banner loads into the layout's banner container.
        mAdManager.loadBanner(mBannerView, null)
        ClickHandler.attach(mBannerView)
    }

    private fun loadMore() {

        // The footer spinner stays visible until the next-page response or failure hides it.
        if (mEndlessLoadingView.visibility == View.GONE) {
            mEndlessLoadingView.visibility = View.VISIBLE
        }

        // Clearing the flag before the request stops further scroll events from asking for the
        // same page again. Only a later response with hasMore set, or a failure, re-enables paging.
        canLoadMore = false
        isFromLoadMore = true
        // The page is advanced before the request. The failure path subtracts it again.
        mCurrentPage += 1

        getWallpapers()

    }

    private fun showInterstitialAd() {
        // The activity closes only from these callbacks, not directly from the back button.
        mAdManager.showInterstitialAd(self, object : FullScreenAdCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                didBackActivity()
            }

            override fun onAdFailedToShowFullScreenContent(error: String?) {
                super.onAdFailedToShowFullScreenContent(error)
                didBackActivity()

            }

            override fun onAdNoConnection(message: String?) {
                super.onAdNoConnection(message)
                didBackActivity()
            }
        })
    }

    private fun startLoadingShimmer() {
        // A skeleton of 10 shimmering placeholder rows covers the recycler view. The real adapter
        // is passed so hiding the skeleton can return to it.
        val builder = SkeletonScreen.Builder(mRecyclerView)
        builder.adapter = mImagesAdapter
        builder.shimmer = true
        builder.count = 10
        builder.layoutRes = R.layout.shimmer_placeholder_item
        builder.duration = 1000
        val skeletonScreen = SkeletonScreen(builder)
        skeletonScreen.show()
        mSkeletonScreen = skeletonScreen

        // The skeleton takes over as the loading sign, so the pull-to-refresh spinner is stopped.
        if (mSwipeRefresh.isRefreshing)
            mSwipeRefresh.isRefreshing = false
    }

    @JvmName("stopLoadingShimmer")
    internal fun stopLoadingShimmer() {
        mSkeletonScreen?.hide()

        if (mSwipeRefresh.isRefreshing)
            mSwipeRefresh.isRefreshing = false
    }

    /**
     * Runs the base handling, then shows the interstitial, whose callbacks finish the activity.
     */
    override fun didBackPressed() {
        super.didBackPressed()
        showInterstitialAd()
    }

    /**
     * The error view and adapter are set up before the first request, because its callback writes
     * to both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        initHandlingErrors()
        initAdapter()
        initScrollListener()
        initListeners()
        getWallpapers()
        loadBannerAd()
    }


    /**
     * The ad manager is told when the activity is destroyed, paused and resumed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAdManager.destroyAds()
    }


    override fun onPause() {
        super.onPause()
        mAdManager.onPause()
    }


    override fun onResume() {
        super.onResume()
        mAdManager.onResume()
    }
}
