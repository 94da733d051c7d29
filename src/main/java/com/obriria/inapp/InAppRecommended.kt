/*
 * Renders one recommended-app card. Init reads styling attributes, inflates a fixed layout, gives
 * the two loading indicators random styles and applies the card settings, and callers then fill
 * the views through the setters. An icon set from a drawable, resource or bitmap hides the
 * preloading indicator at once. A URL icon passes this view to the image loader as its listener,
 * so the load callbacks hide the indicator. The animated flag chooses between an animation view
 * and the content layout, and install counts are shortened to one decimal with a magnitude suffix.
 */
package com.obriria.inapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bratenia.backgrounds.R
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.wang.avi.AVLoadingIndicatorView

import utils.IndicatorNames

import style.Style

import java.text.DecimalFormat
import java.util.Random

import kotlin.math.pow

class InAppRecommended(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs),
    ImageLoadingListener {

    /**
     * Stays null until the first URL icon load, which fetches the shared loader instance and
     * stores it here.
     */
    var imageLoader: ImageLoader? = null

    /**
     * Set only by the lambda overload of setOnCallToActionClickListener, whose click handler calls
     * the lambda passed to it directly.
     */
    private var callToActionListener: (() -> Unit)? = null
    private var cardBackgroundColor = Color.WHITE
    private var useCompatPadding = false
    private var preventCornerOverlap = false
    /**
     * Stays at -1 when the styled attribute is absent, and init passes it to the card unchanged;
     * cornerRadius is handled the same way.
     */
    private var cardElevation = -1f
    private var cornerRadius = -1f
    private var animated = false
    private var animationView: View? = null
    private var contentLayout: LinearLayout? = null
    private var cardView: CardView? = null
    private var iconView: ImageView? = null
    private var preloadingIndicator: AVLoadingIndicatorView? = null
    private var nameText: TextView? = null
    private var developerText: TextView? = null
    private var priceText: TextView? = null
    private var installsText: TextView? = null
    private var reviewBar: RatingBar? = null
    private var callToActionButton: Button? = null

    init {

        // Load attributes
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.InAppRecommended, 0, 0
        )
        // The finally block recycles the TypedArray even if reading an attribute throws, and each
        // obtained array must be returned exactly once.
        try {
            cardBackgroundColor = a.getColor(R.styleable.InAppRecommended_iarCardBackgroundColor, Color.WHITE)
            useCompatPadding = a.getBoolean(R.styleable.InAppRecommended_iarUseCompatPadding, false)
            preventCornerOverlap = a.getBoolean(R.styleable.InAppRecommended_iarPreventCornerOverlap, false)
            cardElevation = a.getFloat(R.styleable.InAppRecommended_iarShadowElevation, -1f)
            cornerRadius = a.getDimension(R.styleable.InAppRecommended_iarCornerRadius, -1f)
            animated = a.getBoolean(R.styleable.InAppRecommended_iarAnimated, false)
            a.getColor(R.styleable.InAppRecommended_iarAnimationColor, Color.WHITE)
        } finally {
            a.recycle()
        }

        // Inflate views
        inflate(context, R.layout.inapp_vertical_items, this)
        // These lookups run after the inflate above, so each id must exist in
        // inapp_vertical_items. A missing id leaves its field null, and the safe calls below skip
        // it.
        animationView = findViewById<View>(R.id.inapp_animation_view)
        contentLayout = findViewById(R.id.inapp_ll_content)
        cardView = findViewById(R.id.inapp_cv_container)
        val container = findViewById<RelativeLayout>(R.id.inapp_ll_container)
        iconView = findViewById(R.id.inapp_iv_icon)
        preloadingIndicator = findViewById(R.id.inapp_pb_preloading)
        nameText = findViewById(R.id.inapp_tv_name)
        developerText = findViewById(R.id.inapp_tv_developer)
        priceText = findViewById(R.id.inapp_tv_price)
        installsText = findViewById(R.id.inapp_tv_installs)
        val badgeText = findViewById<TextView>(R.id.inapp_tv_badge)
        reviewBar = findViewById(R.id.inapp_rb_review)
        callToActionButton = findViewById(R.id.inapp_call_to_action)
        val indicatorView = findViewById<AVLoadingIndicatorView>(R.id.inapp_avl_indicator)
        // Each indicator gets a random style from the first seven names
        val indicators: Array<String> = IndicatorNames.indicators
        // The indicator array must hold at least seven names, because nextInt(7) returns 0 through
        // 6 and a shorter array throws ArrayIndexOutOfBoundsException.
        if (indicatorView != null) {
            indicatorView.setIndicator(indicators[Random().nextInt(7)])
        }
        preloadingIndicator?.setIndicator(indicators[Random().nextInt(7)])

        // Update views visibility
        updateVisibility()

        // Update card view
        cardView?.setCardBackgroundColor(cardBackgroundColor)
        cardView?.useCompatPadding = useCompatPadding
        cardView?.cardElevation = cardElevation
        cardView?.preventCornerOverlap = preventCornerOverlap
        cardView?.radius = cornerRadius
    }

    fun setOnCallToActionClickListener(listener: View.OnClickListener) {
        callToActionButton?.setOnClickListener(listener)
    }

    fun setAnimation(animated: Boolean) {
        this.animated = animated
        updateVisibility()
    }

    /**
     * Animated mode hides the content with INVISIBLE, so it keeps its layout space under the
     * animation view. Non-animated mode removes the animation view entirely with GONE.
     */
    private fun updateVisibility() {
        if (animated) {
            animationView?.visibility = VISIBLE
            contentLayout?.visibility = INVISIBLE
        } else {
            animationView?.visibility = GONE
            contentLayout?.visibility = VISIBLE
        }
    }

    fun setIcon(drawable: Drawable) {
        iconView?.setImageDrawable(drawable)
        // A drawable set directly gets no loader callback, so the indicator is hidden here. The
        // resource and bitmap overloads repeat the same check.
        if (preloadingIndicator!!.visibility == VISIBLE) {
            preloadingIndicator?.visibility = GONE
        }
    }

    fun setIcon(resourceId: Int) {
        iconView?.setImageResource(resourceId)
        if (preloadingIndicator!!.visibility == VISIBLE) {
            preloadingIndicator?.visibility = GONE
        }
    }

    /**
     * Passes this view to displayImage as the listener of this load only, so the process-wide
     * loader keeps no reference to it; hiding the indicator depends on the callbacks below.
     */
    fun setIcon(url: String?) {
        // The loader is fetched, and init is called with a default configuration, on every URL
        // load rather than once in the constructor.
        imageLoader = ImageLoader.getInstance()
        imageLoader?.init(ImageLoaderConfiguration.createDefault(context))
        // Images are cached in memory and on disk, rotated by their EXIF data and decoded as
        // ARGB_8888.
        val builder = DisplayImageOptions.Builder()
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.considerExifParams(true)
        builder.bitmapConfig(Bitmap.Config.ARGB_8888)
        val options = builder.build()
        imageLoader?.displayImage(url, ImageViewAware(iconView), options, this)
    }

    fun setIcon(bitmap: Bitmap) {
        iconView?.setImageBitmap(bitmap)
        if (preloadingIndicator!!.visibility == VISIBLE) {
            preloadingIndicator?.visibility = GONE
        }
    }

    fun setName(name: String?) {
        // Kotlin's toString on a null String? yields the text "null", so a null argument shows
        // that word. setDeveloper, setPrice and setCallToAction behave the same way.
        nameText?.text = name.toString()
    }

    fun setDeveloper(developer: String?) {
        developerText?.text = developer.toString()
    }

    fun setPrice(price: String?) {
        priceText?.text = price.toString()
    }

    /**
     * Shortens a count by groups of three digits. For example, 1234567 gives index 6 and group 2,
     * and 1234567 / 10^6 = 1.234567 is shown as "1.2M"; 1500 shows as "1.5k".
     */
    fun setInstalls(number: Number) {
        val suffixes = charArrayOf(' ', 'k', 'M', 'B', 'T', 'P', 'E')
        val value = number.toLong()
        // index is the digit count minus one. For 0, log10 is negative infinity and toInt gives
        // Int.MIN_VALUE; for a negative value, log10 is NaN and toInt gives 0. Both cases fall to
        // the else branch.
        val index: Int = Math.floor(Math.log10(value.toDouble())).toInt()
        // Only index 3 and up is shortened, so the blank first suffix is never used, and index/3*3
        // rounds the exponent down to a multiple of three. Smaller values are shown whole with
        // grouping, for example 999 as "999".
        val shortened: String = if (index >= 3 && index / 3 < 7) {
            val decimalFormat = DecimalFormat("#0.0")
            decimalFormat.format(value / 10.0.pow((index / 3 * 3).toDouble())) + suffixes[index / 3]
        } else {
            DecimalFormat("#,##0").format(value)
        }
        installsText?.text = shortened
    }

    fun setReview(review: Float) {
        reviewBar?.rating = review
    }

    fun setCallToAction(text: String?) {
        callToActionButton?.text = text.toString()
    }

    fun setOnCallToActionClickListener(listener: () -> Unit) {
        callToActionListener = listener
        // Each overload replaces any click handler set before it on the button.
        callToActionButton?.setOnClickListener { listener() }
    }

    fun setStyles(inAppStyles: Style?) {
        throw NullPointerException()
    }

    override fun onLoadingStarted(imageUri: String?, view: View?) {}
    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
        // Failure and completion both hide the indicator. The started and cancelled callbacks
        // leave it as it is.
        preloadingIndicator?.visibility = GONE
    }

    override fun onLoadingComplete(
        imageUri: String?,
        view: View?,
        loadedImage: Bitmap?
    ) {
        preloadingIndicator?.visibility = GONE
    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) {}
}
