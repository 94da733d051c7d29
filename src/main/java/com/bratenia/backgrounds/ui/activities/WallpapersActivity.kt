/*
 * Shows one section's wallpapers as a paged three-column grid, with skeleton placeholders,
 * pull-to-refresh, endless scrolling, a banner ad and an interstitial ad shown on back. onCreate
 * sets up the views first, then reads the section, category, sort and order extras and requests
 * page 1 through getWallpapers. The scroll listener, refresh, retry and response callbacks share
 * three values: canLoadMore, isFromLoadMore and mCurrentPage. loadMore clears canLoadMore and
 * advances the page, and only a successful response with images can set canLoadMore again from
 * hasMore. isFromLoadMore decides whether a finished or retried request handles the shimmer or the
 * footer.
 */
package com.bratenia.backgrounds.ui.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieDrawable

import com.bratenia.backgrounds.R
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

import callbacks.FullScreenAdCallback
import handlers.ClickHandler
import network.NetworkChecker
import helpers.ViewStyler
import skeleton.SkeletonScreen

class WallpapersActivity : BaseCompatActivity() {
    private val mToolbar by lazy { findViewById<CenteredToolbar>(R.id.toolbar) }
    private val mEndlessLoadingView by lazy { findViewById<View>(R.id.loadingEndlessView) }
    private val mRecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val mSwipeRefresh by lazy { findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) }
    private val mErrorView by lazy { findViewById<HandlingErrorsView>(R.id.errorView) }
    private val mBannerView by lazy { findViewById<FrameLayout>(R.id.banner_ad_view) }

    /**
     * Starts false, so scrolling cannot page before the first successful response sets it from
     * hasMore.
     */
    private var canLoadMore = false
    /**
     * Set by loadMore and cleared only by pull-to-refresh, so it stays true for every later
     * request until the next refresh.
     */
    private var isFromLoadMore = false

    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private var mSectionName: String? = null
    private var mCategoryId: Long? = null
    private var mSorting: String? = null
    private var mOrdering: String? = null

    private var mImagesAdapter: WPImagesAdapter? = null
    /**
     * Passed to the adapter in initAdapter, and each append here is followed by
     * notifyItemRangeInserted for the new range.
     */
    private var mImagesList: ArrayList<RecyclerViewItem> = ArrayList()
    private var mSkeletonScreen: SkeletonScreen? = null
    private var mPerPage: Int = 20
    /**
     * One-based page number that each loadMore raises by one and a refresh sets back to 1.
     */
    private var mCurrentPage: Int = 1

    /**
     * Lazy, so AdsManager is looked up on first use, which is loadBannerAd during onCreate.
     */
    private val mAdManager by lazy { AdsManager.getInstance(self) }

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpapers)
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        this.initToolbar()
        this.initAdapter()
        this.initScrollListener()
        this.loadBannerAd()
        this.initHandlingErrors()
        // Without extras no request is made, and the title keeps the loading label set in
        // initToolbar.
        intent?.extras?.let { bundle ->
            mSectionName = bundle.getString("section_name")
            // A missing category reads as 0, which getWallpapers sends as no category.
            mCategoryId = bundle.getLong("extra_cat_id", 0)
            mSorting = bundle.getString("extra_sort")
            mOrdering = bundle.getString("extra_order")
            // A missing section name becomes the text "null", because toString is called on a null
            // String?.
            supportActionBar?.title = mSectionName.toString()

            getWallpapers()
        }
    }

    /**
     * Leaving the screen is deferred to didBackActivity, which each handled outcome of the
     * interstitial ad calls.
     */
    override fun didBackPressed() {
        super.didBackPressed()
        showInterstitialAd()
    }

    private fun initToolbar() {
        setSupportActionBar(mToolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_return_arrow)
            supportActionBar!!.title = getString(R.string.loading_label)
        }

        ViewStyler.style(self, mToolbar)
    }

    private fun initAdapter() {
        mImagesAdapter = WPImagesAdapter(mImagesList)
        mRecyclerView.layoutManager = GridLayoutManager(this, 3)
        mRecyclerView.adapter = mImagesAdapter

        startLoadingShimmer()

        // A pull-to-refresh shows the placeholders again and loads the list again from its first
        // page.
        mSwipeRefresh.setOnRefreshListener {
            mImagesList.clear(); mCurrentPage = 1; isFromLoadMore = false
            startLoadingShimmer()
            getWallpapers()
        }
    }

    private fun initHandlingErrors() {
        mErrorView.setLottieAnimation(R.raw.animation_empty_data)
        mErrorView.setLottieColors(LottieColors.noFavorites)
        mErrorView.setTextColor(R.color.colorWhite80)
        mErrorView.setTextFont(R.font.robotoslab_regular)
        mErrorView.setTextSize(R.dimen._14sdp)
        mErrorView.setLoopCount(LottieDrawable.INFINITE)
        // A retry asks again for the current mCurrentPage. After a failed load-more that page was
        // already advanced, so the same next page is requested without the full-screen
        // placeholders.
        mErrorView.setOnTryAgainListener { ClickHandler(it).handle {
            mErrorView.visibility = View.GONE

            if (!isFromLoadMore) startLoadingShimmer()
            getWallpapers()
        }}
    }

    private fun initScrollListener() {
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    val lm = recyclerView.layoutManager as GridLayoutManager
                    val lastVisibleItem = lm.findLastVisibleItemPosition()
                    // With 40 items loaded, paging starts once the last visible position reaches 37.
                    val endMargin: Int = 3
                    val totalItemCount: Int = lm.itemCount

                    // Load the next page when close to the end of the list
                    if (totalItemCount <= lastVisibleItem + endMargin) {
                        // This guard stops repeated requests while a page is loading, because
                        // loadMore clears canLoadMore before its request starts.
                        if (canLoadMore) {
                            loadMore()
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    private fun loadBannerAd() {
        mAdManager.loadBanner(mBannerView, null)
        ClickHandler.attach(mBannerView)
    }

    private fun loadMore() {
        if (mEndlessLoadingView != null) {
            if (mEndlessLoadingView.visibility == View.GONE) {
                mEndlessLoadingView.visibility = View.VISIBLE
            }
        }

        // The page counter is not rolled back on failure, so a retry requests this same page
        // rather than skipping it.
        canLoadMore = false
        isFromLoadMore = true

        mCurrentPage += 1
        getWallpapers()
    }

    /**
     * Builds the query from the current page and the section extras, then routes the reply into
     * the error view or the grid. The same method serves the first load, refresh, retry and
     * paging.
     */
    internal fun getWallpapers() {
        val queries = BaseQueries(
            perPage = mPerPage,
            page = mCurrentPage,
            categoryId = mCategoryId.let {
                // Both null and 0L mean no category filter, so the query then carries null.
                if (it == null || it == 0L) null else it
            },
            sorting = mSorting.toString(),
            ordering = mOrdering.toString()
        )

        ServerClient.getWallpapers(self, queries, object :
        ResponseResult<WPPopular, String> {
            override fun failure(error: String?) {
                // No Network View
                if (!NetworkChecker(self).isConnected())
                    HandlingErrors.setError(mErrorView, "NoInternetError", getString(R.string.no_network_found_txt))
                else
                    HandlingErrors.setError(mErrorView, "FetchImagesError", "Data not found")
                // The failure path stops the placeholders and the load-more footer here because
                // the success-path cleanup does not run.
                mEndlessLoadingView?.visibility = View.GONE
                stopLoadingShimmer()
            }

            override fun success(response: WPPopular?) {
                if (null != response)
                    // A server-reported code or error takes priority over any images. In that case
                    // canLoadMore is not updated, so it keeps its current value.
                    if (response.code != null || response.error != null)
                        HandlingErrors.setError(mErrorView, response.code, response.error)
                    else {
                        val images = response.images
                        if (images != null) {
                            // When hasMore is false, further scrolling stops paging until a
                            // refresh.
                            canLoadMore = response.hasMore

                            // The new items are inserted after the existing ones. For example,
                            // with 20 items shown and 20 new ones, positions 20 to 39 are
                            // inserted.
                            val start = mImagesList.size
                            mImagesList.addAll(images)
                            mImagesAdapter?.notifyItemRangeInserted(start, images.size)
                        } else HandlingErrors.setError(mErrorView, "FetchImagesError", "Data not found")
                    }
                else HandlingErrors.setError(mErrorView, "FetchImagesError", "Data not found")

                // On every success branch, including server errors, this step clears the
                // full-screen placeholders for a first load, or the footer for a load-more.
                runOnUiThread {
                    if (!isFromLoadMore) stopLoadingShimmer()
                    else if (mEndlessLoadingView != null && mEndlessLoadingView.visibility == View.VISIBLE) mEndlessLoadingView.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Each call builds and shows a new SkeletonScreen and replaces the stored one, so
     * stopLoadingShimmer hides only the latest.
     */
    internal fun startLoadingShimmer() {
        mSkeletonScreen = SkeletonScreen(SkeletonScreen.Builder(mRecyclerView).apply {
            adapter = mImagesAdapter
            shimmer = true
            count = 10
            layoutRes = R.layout.shimmer_placeholder_item
            duration = 1000
        }).apply { show() } // show Skeleton

        // The skeleton takes over as the loading indicator, so the swipe spinner is stopped here.
        if (mSwipeRefresh.isRefreshing) mSwipeRefresh.setRefreshing(false)
    }

    private fun stopLoadingShimmer() {
        mSkeletonScreen?.hide()

        if (mSwipeRefresh.isRefreshing) mSwipeRefresh.setRefreshing(false)
    }

    private fun showInterstitialAd() {
        // Each of the three overridden outcomes leads to didBackActivity, so back navigation
        // finishes whether the ad is dismissed, fails to show or has no connection.
        mAdManager.showInterstitialAd(self, object : FullScreenAdCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                didBackActivity()
            }

            override fun onAdFailedToShowFullScreenContent(error: String?) {
                super.onAdFailedToShowFullScreenContent(error)
                didBackActivity()
            }

            override fun onAdNoConnection(error: String?) {
                super.onAdNoConnection(error)
                didBackActivity()
            }
        })
    }

    private fun didBackActivity() {
        // Posted on the main looper with a 300 ms delay. It then dispatches back, sets the exit
        // transition and finishes the activity.
        mHandler.postDelayed({
            onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
            finish()
        }, 300)
    }
}
