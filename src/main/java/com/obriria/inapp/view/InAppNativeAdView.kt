/*
 * Fills an ad view from either an InAppAd or an InstagramAd through the static bind functions.
 * These delegate to private setters that swap in the matching layout and copy only the non-null
 * fields of the ad into it. The native icon and the Instagram avatar go straight into image views
 * through the shared image loader. The native media image is instead loaded as a bitmap and set as
 * a container background. The constructor checks the template attribute and initializes the
 * loader, and nested animation listeners show or hide the ad-choices panel, or show a message,
 * when an animation ends.
 */
package com.obriria.inapp.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.ui.activities.ChoicesInfoClickListener
import com.iamdevdroid.utils.animation.AppAnimListener
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import de.hdodenhof.circleimageview.CircleImageView

import utils.AdMessages

import model.InAppAd
import model.InstagramAd

import listeners.ChoicesCloseListener
import listeners.ChoicesPrivacyListener
import listeners.InstagramClickListener
import listeners.NativeClickListener

/**
 * Shows either a native ad or an Instagram ad. Each bind inflates its own layout into this view,
 * in place of the last bind's, and looks up that layout's views.
 */
class InAppNativeAdView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    companion object {

        /**
         * Passed as defStyleAttr to obtainStyledAttributes, so no theme attribute supplies default
         * styling.
         */
        const val DEFAULT_FLAG = 0

        /**
         * JvmStatic makes both binders callable from Java as static methods. Each one only
         * forwards to the private setter for its ad type.
         */
        @JvmStatic
        fun bindNative(
            view: InAppNativeAdView,
            ad: InAppAd?
        ) {
            view.setNative(ad)
        }

        @JvmStatic
        fun bindInstagram(
            view: InAppNativeAdView,
            ad: InstagramAd?
        ) {
            view.setInstagram(ad)
        }
    }

    interface NativeAdViewListener {
        fun onNoInternet(message: String?)
        fun onAdLoaded()
        fun onAdFailed(error: String?)
        fun onAdClick()
    }

    /**
     * Shows a message built from the ad's choices URL once an animation ends; a null URL is passed
     * as the text "null".
     */
    class ShowAdMessageOnAnimationEnd(
        private val view: InAppNativeAdView,
        private val ad: InAppAd
    ) : AppAnimListener{

        override fun onAnimationCancel() {

        }

        override fun onAnimationStart() {

        }

        override fun onAnimationEnd() {
            AdMessages.show(view.context, ad.adChoicesUrl.toString())
        }

    }
    /**
     * Hides the choices panel only after the animation ends, so the panel stays on screen while
     * the animation plays.
     */
    class HideViewOnAnimationEnd(private val view: InAppNativeAdView) : AppAnimListener{

        override fun onAnimationCancel() {

        }

        override fun onAnimationStart() {

        }

        override fun onAnimationEnd() {
            view.choicesInfoContainer?.visibility = View.GONE
        }

    }

    /**
     * Makes the choices panel visible only once the animation has ended; as a nested class, it may
     * read the outer private field.
     */
    class ShowViewOnAnimationEnd(private val view: InAppNativeAdView) : AppAnimListener{

        override fun onAnimationCancel() {

        }

        override fun onAnimationStart() {

        }

        override fun onAnimationEnd() {
            view.choicesInfoContainer?.visibility = View.VISIBLE
        }

    }

    interface Result<D, E> {
        fun success(result: D)
        fun failure(error: E)
    }

    /**
     * These native layout views are reassigned on each native bind and stay null until the first
     * one.
     */
    private var adContainer: FrameLayout? = null
    private var mediaContainer: FrameLayout? = null
    private var appIconView: ImageView? = null
    private var choicesInfoImage: ImageView? = null
    private var choicesInfoContainer: FrameLayout? = null
    private var choicesCloseView: ImageView? = null
    private var choicesPrivacyText: TextView? = null
    private var headlineText: TextView? = null
    private var priceText: TextView? = null
    private var bodyText: TextView? = null
    private var starsBar: RatingBar? = null
    private var callToActionButton: Button? = null
    private var adListener: NativeAdViewListener? = null
    /**
     * These Instagram layout views are rebound by each Instagram bind.
     */
    private var avatarView: CircleImageView? = null
    private var igHeadlineText: TextView? = null
    private var igUsernameText: TextView? = null
    private var igBodyText: TextView? = null
    private var igCallToActionButton: Button? = null
    private var tagText: String? = null
    private var headlineString: String? = null
    private var bodyString: String? = null
    private var usernameString: String? = null
    private var callToActionString: String? = null

    /**
     * The shared loader is fetched on first use, which is the init call in the constructor.
     */
    private val lazyImageLoader: Lazy<ImageLoader?> = lazy { ImageLoader.getInstance() }
    private val imageLoader: ImageLoader?
        get() = lazyImageLoader.value

    /**
     * Built once per view and shared by every load from it: memory and disk caching, EXIF-based
     * rotation and ARGB_8888 decoding.
     */
    val displayOptions: DisplayImageOptions = run {
        val builder: DisplayImageOptions.Builder = DisplayImageOptions.Builder()
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.considerExifParams(true)
        builder.bitmapConfig(Bitmap.Config.ARGB_8888)
        builder.build()
    }

    init {
        // A null context fails here with a NullPointerException before any attribute is read.
        val a = context!!.obtainStyledAttributes(attrs, R.styleable.InAppNativeAdView, DEFAULT_FLAG, 0)
        try {
            a.getBoolean(R.styleable.InAppNativeAdView_ianAnimated, false)
            if (a.hasValue(R.styleable.InAppNativeAdView_ianBackgroundColor)) {
                a.getColor(R.styleable.InAppNativeAdView_ianBackgroundColor, Color.WHITE)
            }
            // The check runs only when the template attribute is set in XML or a style.
            if (a.hasValue(R.styleable.InAppNativeAdView_ianTemplate)) {
                // The template attribute must match the id of a known style
                val id = a.getInt(R.styleable.InAppNativeAdView_ianTemplate, 1)
                // matches becomes true at the first style whose id equals the attribute value.
                // With no match, the constructor throws IllegalArgumentException, so inflating the
                // view fails, while finally still recycles the array.
                var matches = false
                val values = InAppStyle.values()
                val n = values.size
                var i = 0
                while (i < n) {
                    if (values[i].id == id) {
                        matches = true
                        break
                    }
                    i++
                }
                if (!matches) {
                    throw IllegalArgumentException()
                }
            }
        } finally {
            a.recycle()
        }

        // Initialize the image loader
        imageLoader?.init(ImageLoaderConfiguration.createDefault(this.context))
    }

    @SuppressLint("SetTextI18n")
    private fun setInstagram(instagramAd: InstagramAd?) {
        // Views from the previous bind are removed before the Instagram layout is inflated, so
        // only one layout is attached at a time.
        removeAllViews()
        View.inflate(context, R.layout.inapp_instagram_layout, this)
        avatarView = findViewById(R.id.ig_avatar_icon)
        igHeadlineText = findViewById(R.id.ig_headline_text)
        igUsernameText = findViewById(R.id.ig_username_text)
        igBodyText = findViewById(R.id.ig_body_text)
        igCallToActionButton = findViewById(R.id.ig_call_to_action)
        // A null ad still swaps in the Instagram layout, which keeps the layout's own defaults.
        if (instagramAd == null) {
            return
        }
        // Each field is copied only when it is non-null, so a missing value keeps the layout's
        // text rather than clearing it.
        if (instagramAd.headline != null) {
            if (igHeadlineText != null) {
                igHeadlineText!!.text = instagramAd.headline
            }
        }
        if (instagramAd.avatarUrl != null) {
            // An exception thrown while starting the avatar load is printed, and the rest of the
            // bind still runs. The null listener means no callbacks follow.
            try {
                imageLoader?.displayImage(
                    instagramAd.avatarUrl, ImageViewAware(
                        avatarView
                    ), displayOptions, null
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        if (instagramAd.ctaText != null) {
            if (igCallToActionButton != null) {
                igCallToActionButton!!.text = instagramAd.ctaText
            }
        }
        if (instagramAd.body != null) {
            if (igBodyText != null) {
                igBodyText!!.text = instagramAd.body
            }
        }
        // The username both labels the handle, for example "shop" as "@shop", and gates the click
        // handler. An ad without a username leaves the button with no listener set here.
        if (instagramAd.username != null) {
            if (igUsernameText != null) {
                igUsernameText!!.text = "@${instagramAd.username}"
            }
            if (igCallToActionButton != null) {
                igCallToActionButton!!.setOnClickListener(
                    InstagramClickListener(
                        this,
                        instagramAd
                    )
                )
            }
        }
    }

    private fun setNative(ad: InAppAd?) {
        // Replaces whatever the last bind inflated with the native layout before looking up its
        // views.
        removeAllViews()
        View.inflate(context, R.layout.inapp_native_ad_layout, this)
        adContainer = findViewById(R.id.ad_container)
        mediaContainer = findViewById(R.id.inapp_ad_media)
        appIconView = findViewById(R.id.inapp_ad_app_icon)
        choicesInfoImage = findViewById(R.id.choices_info_image)
        choicesInfoContainer = findViewById(R.id.choices_info_container)
        choicesCloseView = findViewById(R.id.choices_info_close)
        choicesPrivacyText = findViewById(R.id.choices_info_privacy)
        headlineText = findViewById(R.id.inapp_ad_headline)
        priceText = findViewById(R.id.inapp_ad_price)
        bodyText = findViewById(R.id.inapp_ad_body)
        starsBar = findViewById(R.id.inapp_ad_stars)
        callToActionButton = findViewById(R.id.inapp_ad_call_to_action)
        // A null ad leaves the freshly inflated layout as it is, including the container's default
        // visibility.
        if (ad != null) {
            if (adContainer != null) adContainer!!.visibility = VISIBLE
            if (ad.headline != null) {
                if (headlineText != null) headlineText!!.text = ad.headline
            }
            if (ad.description != null) {
                if (bodyText != null) bodyText!!.text = ad.description
            }
            if (ad.iconUrl != null) {
                // The icon goes straight into the image view, and the null listener means no
                // callback follows.
                imageLoader?.displayImage(ad.iconUrl, ImageViewAware(appIconView), displayOptions, null)
            }
            if (ad.price != null) {
                if (priceText != null) priceText!!.text = ad.price
            }
            if (ad.callToAction != null) {
                if (callToActionButton != null) callToActionButton!!.text =
                    ad.callToAction
            }
            if (ad.imageUrl != null) {
                // The media image is loaded as a bitmap with no target view and set as the
                // container's background when loading completes. Failure or cancellation leaves
                // the background unchanged.
                imageLoader!!.loadImage(ad.imageUrl, displayOptions, object :ImageLoadingListener {
                    override fun onLoadingCancelled(imageUri: String?, view: View?) {
                    }

                    override fun onLoadingComplete(imageUri: String?, view: View?, bitmap: Bitmap?) {
                        // mediaContainer is read when the load completes, so the bitmap goes to
                        // whatever container that field holds at that moment.
                        if (mediaContainer != null) mediaContainer?.background = BitmapDrawable(resources, bitmap)

                    }

                    override fun onLoadingFailed(
                        imageUri: String?,
                        view: View?,
                        failReason: FailReason?
                    ) {
                    }

                    override fun onLoadingStarted(imageUri: String?, view: View?) {
                    }

                })
            }
            val stars = ad.stars
            // Both null and 0.0 skip the rating and leave the bar's layout value; a value of 4.5
            // would show as 4.5f.
            if (stars != null && stars != 0.0) {
                starsBar?.rating = stars.toFloat()
            }
            // Without a click URL, the call-to-action button gets no listener here.
            if (ad.clickUrl != null) {
                if (callToActionButton != null) callToActionButton!!.setOnClickListener(
                    NativeClickListener(
                        this,
                        ad
                    )
                )
            }
            // The three ad-choices handlers are wired only when the ad has a choices URL.
            if (ad.adChoicesUrl != null) {
                if (choicesInfoImage != null) choicesInfoImage!!.setOnClickListener(
                    ChoicesInfoClickListener(
                        this,
                        1
                    )
                )
                if (choicesCloseView != null) choicesCloseView!!.setOnClickListener(
                    ChoicesCloseListener(
                        this
                    )
                )
                if (choicesPrivacyText != null) choicesPrivacyText!!.setOnClickListener(
                    ChoicesPrivacyListener(
                        this,
                        ad
                    )
                )
            }
        }
    }

    /**
     * The four style setters act on views from the last native bind. Before the first native bind
     * those fields are null, and the setters do nothing.
     */
    fun setTitleTextSize(textSize: Float) {
        if (headlineText != null)
            headlineText!!.textSize = textSize
    }

    fun setCallToActionTextSize(textSize: Float) {
        if (callToActionButton != null)
            callToActionButton!!.textSize = textSize
    }

    fun setCallToActionTypeface(typeface: Typeface) {
        if (callToActionButton != null)
            callToActionButton!!.typeface = typeface
    }

    fun setTitleTypeface(typeface: Typeface) {
        if (headlineText != null)
            headlineText!!.typeface = typeface
    }

}
