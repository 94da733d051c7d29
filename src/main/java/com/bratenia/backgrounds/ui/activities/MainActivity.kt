/*
 * Hosts the wallpaper tab fragment, a toolbar menu and a banner ad, and ties the AdsManager to the
 * activity lifecycle: pause and resume are passed on, and destroy releases the ads. Back shows an
 * interstitial, and the activity finishes only from that show's outcome callbacks, after a short
 * delay.
 */
package com.bratenia.backgrounds.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import callbacks.FullScreenAdCallback
import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.ui.fragments.TabWallpaperFragment
import com.bratenia.backgrounds.ui.views.CenteredToolbar
import com.garlevan.adsmanager.AdsManager
import handlers.ClickHandler
import helpers.ViewStyler

/**
 * The main screen: the latest wallpapers grid, and a menu to search, the popular section and
 * settings.
 */
class MainActivity : BaseCompatActivity() {

    /**
     * A main-thread handler used for the delayed finish after the interstitial.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val mToolbar by lazy { findViewById<CenteredToolbar>(R.id.toolbar) }
    private val mBannerView by lazy { findViewById<FrameLayout>(R.id.banner_ad_view) }
    private val mAdManager by lazy { AdsManager.getInstance(self) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(mToolbar)
        supportActionBar?.title = getString(R.string.app_name)
        ViewStyler.style(self, mToolbar)
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // existing fragment, and replacing it would throw away its restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, TabWallpaperFragment.newInstance(Bundle()))
                .commit()
        }
        // With a null callback, the banner's load outcome is not reported here.
        mAdManager.loadBanner(mBannerView, null)
        ClickHandler.attach(mBannerView)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> startActivity(Intent(this, SearchActivity::class.java))
            R.id.action_settings -> startActivity(Intent(this, SettingsActivity::class.java))
            // WallpapersActivity gets the popular section as category 0, sorted by popularity in
            // descending order. WPImagesAdapter.openDetails also reads the section_name extra as
            // the title it passes on to the details screen.
            R.id.action_popular -> startActivity(
                Intent(this, WallpapersActivity::class.java)
                    .putExtra("section_name", getString(R.string.popular_label))
                    .putExtra("extra_cat_id", 0L)
                    .putExtra("extra_sort", "popular")
                    .putExtra("extra_order", "desc")
            )
            else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks the three menu ids as handled; any other id goes to the superclass.
        return true
    }

    /** Back shows the interstitial; the app closes from any of its callbacks. */
    override fun didBackPressed() {
        super.didBackPressed()
        // Each of the three outcomes finishes the activity, so back closes the screen whether or
        // not an ad is shown.
        mAdManager.showInterstitialAd(self, object : FullScreenAdCallback() {
            override fun onAdDismissedFullScreenContent() = finishLater()
            override fun onAdFailedToShowFullScreenContent(error: String?) = finishLater()
            override fun onAdNoConnection(message: String?) = finishLater()
        })
    }

    private fun finishLater() {
        // The finish runs 300 ms later on the main thread, whatever thread the ad callback came
        // from.
        mHandler.postDelayed({ finish() }, 300)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ads the manager holds when this screen is destroyed.
        mAdManager.destroyAds()
    }

    override fun onPause() {
        super.onPause()
        // The pause is passed to the ad manager so its ads can follow the activity's lifecycle.
        mAdManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        mAdManager.onResume()
    }
}
