/*
 * Shows a settings screen with a toolbar, a list whose first row is the app version and whose
 * other rows are labelled action items, and a banner ad. onCreate inflates the layout before
 * building the toolbar and the list, because the lazy view lookups only find views once the layout
 * exists. A back press goes through an interstitial ad, and each of its dismissed, failed and
 * no-connection callbacks schedules the real back navigation 300 ms later on the main thread.
 */
package com.bratenia.backgrounds.ui.activities

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import callbacks.FullScreenAdCallback
import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.ui.adapters.AboutAdapter
import com.bratenia.backgrounds.ui.adapters.AboutItem
import com.bratenia.backgrounds.ui.adapters.popular.HeaderView
import com.bratenia.backgrounds.ui.adapters.popular.RecyclerViewItem
import com.garlevan.adsmanager.AdsManager
import handlers.ClickHandler
import helpers.ContextProvider
import helpers.ViewStyler

class SettingsActivity : BaseCompatActivity() {

    /**
     * Bound to the main looper, so the delayed navigation runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * These lazy lookups resolve on first access, which must come after setContentView.
     */
    private val mToolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val mRecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val mBannerView by lazy { findViewById<FrameLayout>(R.id.banner_ad_view) }

    private var mAboutAdapter: AboutAdapter? = null
    /**
     * Each initAdapter call appends to this list, and onCreate makes that call once.
     */
    private var mDataList = ArrayList<RecyclerViewItem>()
    private val mAdManager by lazy { AdsManager.getInstance(self) }


    /**
     * After 300 ms this dispatches back, sets the exit animation and then finishes the activity.
     */
    private fun didBackActivity() {
        mHandler.postDelayed({
            onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
            finish()
        }, 300)
    }

    private fun initAdapter() {
        // Falls back to the exception message when the package info can't be read
        val versionName = try {
            // Concatenating with an empty string turns a null versionName into the text "null"
            // instead of failing.
            val packageManager = ContextProvider.getContext().packageManager
            val packageName = ContextProvider.getContext().packageName
            "" + packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            e.message.toString()
        }
        // The header is added first, so it is always row 0. With a label such as "Version %s" and
        // versionName "1.2", the row reads "Version 1.2".
        mDataList.add(
            HeaderView(
                String.format(
                    getString(R.string.version_label),
                    versionName
                )
            )
        )
        // Each item pairs a view id with its label, and the order of these adds is the order the
        // rows are shown.
        mDataList.add(
            AboutItem(
                R.id.clear_cache,
                getString(R.string.clear_cache_label)
            )
        )
        mDataList.add(
            AboutItem(
                R.id.our_website,
                getString(R.string.our_website_label)
            )
        )
        mDataList.add(
            AboutItem(
                R.id.rating_us,
                getString(R.string.rate_app_label)
            )
        )
        mDataList.add(
            AboutItem(
                R.id.like_facebook,
                getString(R.string.like_us_on_fb_label)
            )
        )
        mDataList.add(
            AboutItem(
                R.id.feedback,
                getString(R.string.feedback_label)
            )
        )
        mDataList.add(
            AboutItem(
                R.id.privacy_policy,
                getString(R.string.privacy_policy_label)
            )
        )
        mDataList.add(
            AboutItem(
                R.id.terms_service,
                getString(R.string.terms_of_setvice_label)
            )
        )
        mDataList.add(
            AboutItem(
                R.id.licenses,
                getString(R.string.licenses_label)
            )
        )

        // The adapter receives the same list instance that was filled above.
        mAboutAdapter = AboutAdapter(mDataList)
        mRecyclerView?.adapter = mAboutAdapter

    }

    private fun initToolbar() {
        // This must run before supportActionBar is read, otherwise the calls below find no action
        // bar.
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_return_arrow)
        ViewStyler.style(this, mToolbar)
    }


    // load ads
    private fun loadBannerAd() {
        // Start loading ads here...
        mAdManager.loadBanner(mBannerView, null)
        ClickHandler.attach(mBannerView)
    }

    // show ads
    private fun showInterstitialAd() {
        // All three callbacks end in didBackActivity, so the screen closes whether or not the ad
        // is shown.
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

    /**
     * After the base handling, navigation is left to the ad callbacks instead of happening at
     * once.
     */
    override fun didBackPressed() {
        super.didBackPressed()
        showInterstitialAd()
    }

    // End show ads


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        // The layout is set before initToolbar and initAdapter, which use the lazily found views.
        setContentView(R.layout.activity_settings)
        initToolbar()
        initAdapter()

        // Start loading ads here...
        loadBannerAd()
    }

}
