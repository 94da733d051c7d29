/*
 * A feedback screen that hands the typed message to an email app and shows an interstitial ad
 * before leaving. onCreate must set the layout before the toolbar, listener and banner code touch
 * the lazy views. The send button runs sendFeedback, which either opens an email chooser or shows
 * a red alert. Back and the toolbar home arrow both go through didBackPressed to
 * showInterstitialAd, and each ad outcome handled there calls didBackActivity to leave. The ad
 * manager follows the activity's pause, resume and destroy.
 */
package com.bratenia.backgrounds.ui.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.ui.alerts.AlertMode
import com.bratenia.backgrounds.ui.alerts.UIAlert
import com.garlevan.adsmanager.AdsManager
import helpers.ViewStyler
import handlers.ClickHandler
import callbacks.FullScreenAdCallback

class FeedbackActivity : BaseCompatActivity() {

    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Each view is looked up on first use, which must come after setContentView in onCreate or no
     * view is found.
     */
    private val mToolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val mEditTextSubject by lazy { findViewById<EditText>(R.id.edit_text_subject) }
    private val mEditTextMessage by lazy { findViewById<EditText>(R.id.edit_text_message) }
    private val mSubmitButton by lazy { findViewById<Button>(R.id.send_button) }
    private val mAlertParent by lazy { findViewById<LinearLayout>(R.id.alert_parent) }
    private val mBannerView by lazy { findViewById<FrameLayout>(R.id.banner_ad_view) }

    private val mAdManager: AdsManager by lazy {
        AdsManager.getInstance(self)
    }

    private fun didBackActivity() {
        // Leaves 300 ms later on the main looper. It then runs the back dispatch, the slide-right
        // exit animation and finish.
        mHandler.postDelayed({
            onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
            finish()
        }, 300)
    }


    private fun initListeners() {
        mSubmitButton.setOnClickListener { sendFeedback() }
    }

    private fun initToolbar() {
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_return_arrow)
        ViewStyler.style(this, mToolbar)
    }


    private fun loadBannerAd() {
        mAdManager.loadBanner(mBannerView, null)
        ClickHandler.attach(mBannerView)
    }

    private fun sendFeedback() {
        val message = mEditTextMessage.text.toString().trim()
        // The message is trimmed only for this check: "  hi " passes and is sent untrimmed, while
        // "   " shows the empty-text alert.
        if (message != "") {
            // A subject of only spaces falls back to the feedback_label string; any other subject
            // is sent as typed, untrimmed.
            val subject = if (mEditTextSubject.text.toString()
                    .trim() != "") mEditTextSubject.text.toString() else resources.getString(
                R.string.feedback_label
            )
            val emailIntent = Intent(Intent.ACTION_SEND)
            // This type limits the chooser to apps that handle email messages.
            emailIntent.type = "message/rfc822"
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
            emailIntent.putExtra(Intent.EXTRA_TEXT, mEditTextMessage.text.toString())
            try {
                startActivity(
                    Intent.createChooser(
                        emailIntent,
                        resources.getString(R.string.server_email_select_app)
                    )
                )
            } catch (ex: ActivityNotFoundException) {
                // Reached when no app can take the intent; the alert shows inside mAlertParent for
                // 3000 ms.
                val alert =
                    UIAlert.set(this, AlertMode.DANGER).setAnimation(true).setDuration(3000)
                alert.setView(mAlertParent).setMessage(resources.getString(R.string.server_email_no_app))
                    .show()
            }
        } else {
            val alert = UIAlert.set(this, AlertMode.DANGER).setAnimation(true).setDuration(3000)
            alert.setView(mAlertParent).setMessage(resources.getString(R.string.text_is_empty))
                .show()
        }
    }

    private fun showInterstitialAd() {
        // Each of the three outcomes below leaves the screen, so back still works when the ad
        // fails to show or there is no connection.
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

    override fun didBackPressed() {
        super.didBackPressed()
        showInterstitialAd()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        setContentView(R.layout.activity_feedback)
        initToolbar()
        initListeners()
        loadBannerAd()
    }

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
