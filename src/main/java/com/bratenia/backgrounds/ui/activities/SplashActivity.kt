/*
 * Runs the splash screen: it plays a bundled video while it decrypts the server address, stores
 * the derived URLs in Constants, asks the server for the audience response, and then tries to show
 * an app open ad before opening MainActivity. Control passes through fetchAudience, initAdManager,
 * the fetch and show runnables and the companion helpers, all posted on one main-looper handler.
 * The flags hasAppOpenShowed and hasAppOpenDismissed, which nextActivity also sets, stop late ad
 * callbacks from showing an ad or navigating again. The flow starts from a connectivity broadcast
 * or the try-again button, and a no-connection card appears while the device is offline.
 */
package com.bratenia.backgrounds.ui.activities

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bratenia.backgrounds.BrateNiaWpApp
import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.services.receiver.NetworkStateReceiver
import com.bratenia.backgrounds.services.receiver.NetworkStateReceiverCallback
import com.bratenia.backgrounds.ui.views.StretchVideoView
import com.bratenia.backgrounds.ui.views.TappableButton
import com.bratenia.backgrounds.utils.Constants
import com.bratenia.backgrounds.utils.encryption.AESHelper
import com.bratenia.backgrounds.utils.encryption.Encryption
import com.bratenia.backgrounds.utils.server.retrofit.client.ResponseResult
import com.bratenia.backgrounds.utils.server.retrofit.client.ServerClient
import com.google.android.material.card.MaterialCardView
import com.garlevan.adsmanager.AdsManager
import com.garlevan.adsmanager.AppOpenManager

import drawables.DrawableUtils
import network.NetworkChecker
import handlers.ClickHandler
import toasts.ToastUtils
import callbacks.FullScreenAdLoadCallback
import callbacks.FullScreenAdCallback
import responses.AudienceResponse

class SplashActivity : BaseCompatActivity(), NetworkStateReceiverCallback {

    private var mAdManager: AdsManager? = null
    private var mAppOpenManager: AppOpenManager? = null
    /**
     * Set when the ad is dismissed or when nextActivity runs; while it is false, a failed ad load
     * still leads to nextActivity(3000).
     */
    private var hasAppOpenDismissed = false
    /**
     * Set just before an ad is shown or when leaving; onAdLoaded posts the show step only while it
     * is false.
     */
    private var hasAppOpenShowed = false
    /**
     * True from the start of fetchAudience until a request fails while offline; it stays true
     * after success or navigation, and while it is true the retry button and the receiver start no
     * new fetch.
     */
    private var isFetchingAudience = false
    private var mNetworkStateReceiver: NetworkStateReceiver? = null

    private val mNoConnectionContainer: MaterialCardView by lazy {
        findViewById(R.id.no_connection_container)
    }

    private val mConnectionTryAgainButton: TappableButton by lazy {
        findViewById(R.id.try_again_button)
    }

    private val videoView: StretchVideoView by lazy {
        findViewById(R.id.videoView)
    }


    /**
     * Fetch Audience Response
     */
    private fun fetchAudience() {
        isFetchingAudience = true
        // The server call is wrapped so that it runs only after decryption succeeds and has filled
        // Constants; it is then posted on the main handler.
        val runnable = Runnable {
            ServerClient.getAudience(self, object : ResponseResult<AudienceResponse, String> {
                override fun success(response: AudienceResponse?) {
                    initAdManager()
                }

                override fun failure(message: String?) {
                    // A failed request with a working connection still opens the main screen after
                    // 2500 ms; when offline, the flag is cleared so a later retry or broadcast can
                    // start over, and the retry card is shown.
                    when {
                        NetworkChecker(self).isConnected() -> {
                            nextActivity(2500)
                        }
                        else -> {
                            isFetchingAudience = false
                            mNoConnectionContainer.visibility = View.VISIBLE
                        }
                    }
                }
            })
        }
        // Decrypt Server URL
        AESHelper.decryptAsync("J347xgV+L1UVu4KDXU6j9mLn+Y1AtDoKYUNa1poVzXc=",
            object : Encryption.Callback {
                override fun onError(e: Exception?) {
                    // If the address cannot be decrypted, no request is made and the main screen
                    // opens after 1001 ms.
                    nextActivity(1001)
                }

                override fun onSuccess(value: String?) {
                    Constants.serverURL = value.toString()
                    // Every URL is built from the decrypted base value; the two policy pages
                    // append Constants.defaultQuery and then the platform and color parameters.
                    Constants.apiURL = "$value/wp/api/v3/"
                    Constants.OUR_WEBSITE_URL = value.toString()
                    Constants.PRIVACY_POLICY_URL =
                        "$value/wp/cpanel/privacy_policy.php${Constants.defaultQuery}&platform=android&bg_color=000000&text_color=FFFFFF"
                    Constants.TERMS_AND_SERVICE_URL =
                        "$value/wp/cpanel/dcma_policy.php${Constants.defaultQuery}&platform=android&bg_color=000000&text_color=FFFFFF"
                    mHandler.post(runnable)
                }
            })
    }

    /**
     * Initialize Ad Manager
     */
    private fun initAdManager() {
        // The lambda is passed to AdsManager.getInstance; it builds the show runnable first so
        // that the fetch runnable can hand it to createAppOpenManager.
        mAdManager = AdsManager.getInstance(self, true, {
            val showAd = showAdRunnable()
            val fetchAd = fetchAdRunnable(showAd)
            // Wait until the application has finished initializing before loading the app open ad
            mHandler.post(object : Runnable {
                override fun run() {
                    // Polls every 100 ms until BrateNiaWpApp.isInitialized is true, then posts the
                    // fetch once; removeCallbacks drops any queued copy of this poller.
                    if (BrateNiaWpApp.isInitialized) {
                        mHandler.post(fetchAd)
                        mHandler.removeCallbacks(this)
                    } else {
                        mHandler.postDelayed(this, 100)
                    }
                }
            })
        })
    }

    /**
     * Show Ad Runnable
     */
    private fun showAdRunnable(): Runnable {
        return Runnable {
            // Inside the Runnable lambda, this is the activity, which the companion helper needs
            // in order to reach its private fields.
            showAppOpenAd(this)
        }
    }

    /**
     * Fetch Ad Runnable
     */
    private fun fetchAdRunnable(runnable: Runnable): Runnable {
        return Runnable {
            createAppOpenManager(this, runnable)
        }
    }

    /**
     * Go to Activity
     */
    private fun goToActivity(c: Class<*>) {
        val intent = Intent(this, c)
        startActivity(intent)
        // finish removes the splash from the back stack, so pressing Back in MainActivity does not
        // return here.
        finish()
    }

    /**
     * Load Video
     */
    private fun loadVideo() {
        val uri = Uri.parse("android.resource://${packageName}/raw/${R.raw.splash_video}")
        videoView.setVideoURI(uri)
        // Scaling and playback are set only after the player is prepared; an exception is printed
        // and leaves the screen without video instead of crashing.
        videoView.setOnPreparedListener { mp ->
            try {
                mp.apply {
                    setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                    videoView.enableSound(0, this)
                }
                videoView.apply {
                    requestFocus()
                    start()
                }
            } catch (e: Exception) {
                System.out.printf("Error playing video %s\n", e)
            }
        }
    }

    /**
     * Next Page
     */
    private fun nextActivity(delayInMillis: Long = 100) {
        // Clearing the manager and setting both flags makes later load and show callbacks skip
        // showing an ad; onAdFailed also skips navigating, while onAdNoConnection calls
        // nextActivity without checking a flag.
        mAppOpenManager = null
        hasAppOpenDismissed = true
        hasAppOpenShowed = true
        BrateNiaWpApp.isOpenAppLoaded = true
        BrateNiaWpApp.instance.loadAppOpen()
        // Example: a failed ad load calls nextActivity(3000), so playback stops and MainActivity
        // opens three seconds later; the default delay is 100 ms.
        mHandler.postDelayed({
            videoView.stopPlayback()
            setContentView(View(this))
            goToActivity(MainActivity::class.java)
        }, delayInMillis)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        mNetworkStateReceiver = NetworkStateReceiver(self)
        mConnectionTryAgainButton.setOnClickListener {
            // Through ClickHandler: when online, it hides the card and restarts the flow unless a
            // fetch is running; when offline, it shows an error toast.
            ClickHandler(it).handle {
                when {
                    NetworkChecker(self).isConnected() -> {
                        mNoConnectionContainer.visibility = View.GONE
                        // A flow that is already running goes on alone, so the main screen opens once.
                        if (isFetchingAudience) return@handle
                        if (mAdManager != null)
                            // Both the shared AdsManager.instance and this activity's reference
                            // are cleared before fetchAudience builds the manager again.
                            AdsManager.instance = null
                        this.mAdManager = null
                        fetchAudience()
                    }
                    else -> {
                        val toast = ToastUtils.makeToast(
                            self,
                            getString(R.string.no_network_found_txt),
                            DrawableUtils.getDrawable(self, R.drawable.ic_clear_white_24dp),
                            ContextCompat.getColor(self, R.color.errorColor),
                            ContextCompat.getColor(self, R.color.defaultTextColor),
                            Toast.LENGTH_LONG
                        )
                        toast.show()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mNetworkStateReceiver?.unregister()
        // Passing null removes every pending runnable and message on the shared handler, so the
        // poller, the ad steps and any delayed navigation do not run after destroy.
        mHandler.removeCallbacksAndMessages(null)
        mAppOpenManager = null
        mAdManager = null
        videoView.stopPlayback()
    }

    override fun onReceiver(context: Context?, intent: Intent?) {
        // Same steps as the try-again button. A connectivity broadcast restarts the whole flow
        // unless one is running, and losing connection shows the retry card.
        when {
            NetworkChecker(self).isConnected() -> {
                mNoConnectionContainer.visibility = View.GONE
                if (isFetchingAudience) return
                if (mAdManager != null)
                    AdsManager.instance = null
                this.mAdManager = null
                fetchAudience()
            }
            else -> {
                mNoConnectionContainer.visibility = View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        loadVideo()
        // Registered on each resume, where the video is also reloaded, so playback starts again
        // when the activity comes back.
        mNetworkStateReceiver?.register(this)
    }

    companion object {
        /**
         * It lives in the companion, so every SplashActivity instance shares one handler tied to
         * the main looper, and all posted steps run on the UI thread.
         */
        val mHandler: Handler = Handler(Looper.getMainLooper())
        private fun createAppOpenManager(
            activity: SplashActivity,
            showAd: Runnable,
        ) {
            // The manager is built on the application instance; its callbacks keep the activity so
            // that they can read its flags and call nextActivity.
            activity.mAppOpenManager = AppOpenManager(
                BrateNiaWpApp.instance,
                object : FullScreenAdLoadCallback() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        when {
                            !activity.hasAppOpenShowed -> {
                                // Example: if nextActivity has already run, hasAppOpenShowed is
                                // true and the loaded ad is ignored.
                                mHandler.post(showAd)
                            }
                        }
                    }

                    override fun onAdFailed(message: String?) {
                        super.onAdFailed(message)
                        when {
                            !activity.hasAppOpenDismissed -> {
                                activity.nextActivity(3000)
                            }
                        }
                    }

                    override fun onAdNoConnection(message: String?) {
                        super.onAdNoConnection(message)
                        // With no connection, the main screen opens after the default 100 ms.
                        activity.nextActivity()
                    }
                }
            )
        }

        private fun showAppOpenAd(activity: SplashActivity) {
            activity.apply {
                // Set before showing, so a second load callback does not post another show.
                hasAppOpenShowed = true
                // If nextActivity has already cleared mAppOpenManager, the let block is skipped
                // and nothing is shown.
                this.mAppOpenManager?.let {
                    val fullScreenCallback =
                        object : FullScreenAdCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent()
                                hasAppOpenDismissed = true
                                nextActivity()
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: String?) {
                                super.onAdFailedToShowFullScreenContent(adError)
                                nextActivity()
                            }
                        }
                    // The activity and the callback are attached to the manager before showAd;
                    // both a dismissal and a failure to show lead to nextActivity with the default
                    // delay.
                    it.activity = this
                    it.fullScreenCallback = fullScreenCallback
                    it.showAd(fullScreenCallback)
                }
            }
        }
    }
}
