/*
 * Tests two in-app views in a Robolectric activity: the recommended-app card and the native ad
 * view in its two templates. Attributes are built with buildAttributeSet so the tests pass styling
 * as layout XML would. Images come from a small PNG written to the cache directory and loaded by
 * file URL; that loading finishes off the main thread, so waitFor polls until the views show the
 * result. Click tests read the started intent or the latest toast from Robolectric's shadows.
 */
package com.obriria.inapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bratenia.backgrounds.R
import com.obriria.inapp.view.InAppNativeAdView
import model.InAppAd
import model.InstagramAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Base64
import java.util.concurrent.TimeUnit
import testing.waitFor

/** Waits for work that background threads post to the paused main looper. */

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

@RunWith(RobolectricTestRunner::class)
class InAppViewsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** A 1x1 PNG in a file, loaded by URL. */
    private val pngUrl = "file://" + File(activity.cacheDir, "icon.png").apply {
        // The file is written when each test instance is created, before any view loads it.
        writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="))
    }.absolutePath

    private val ad = InAppAd(
        headline = "Sky Notes", description = "Offline notes", iconUrl = pngUrl, imageUrl = pngUrl, price = "Free",
        stars = 4.5, callToAction = "Install", clickUrl = "https://example.com/apps/sky-notes",
        adChoicesUrl = "https://example.com/privacy"
    )

    // Each pair is an attribute id and its raw string value, parsed by the view as from layout
    // XML, such as 8px or #FF0000.
    private fun attrs(vararg values: Pair<Int, String>) =
        Robolectric.buildAttributeSet().apply { values.forEach { addAttribute(it.first, it.second) } }.build()

    // Setting it as content attaches the view to the activity's window before any binding.
    private fun adView(template: String) =
        InAppNativeAdView(activity, attrs(R.attr.ianTemplate to template)).also { activity.setContentView(it) }

    // One second of virtual time lets the show and hide animations of the choices panel finish.
    private fun animate() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    @Test
    fun recommendedShowsTheAppAndHidesPreloadingOnceTheIconIsSet() {
        // The same checks run for each of the three setIcon overloads: a resource id, a bitmap and
        // a URL.
        val icons = listOf<(InAppRecommended) -> Unit>(
            { it.setIcon(android.R.drawable.ic_dialog_info) },
            { it.setIcon(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)) },
            { it.setIcon(pngUrl) }
        )
        for (setIcon in icons) {
            val view = InAppRecommended(activity, attrs(R.attr.iarCardBackgroundColor to "#FF0000",
                R.attr.iarCornerRadius to "8px", R.attr.iarUseCompatPadding to "true"))
            val card = view.findViewById<CardView>(R.id.inapp_cv_container)
            assertEquals(Color.RED, card.cardBackgroundColor.defaultColor)
            // A px value maps straight to 8f, with no density factor.
            assertEquals(8f, card.radius)
            assertTrue(card.useCompatPadding)
            view.setName("Sky Notes")
            view.setDeveloper("Demo Dev")
            view.setPrice("Free")
            view.setInstalls(1234567)
            view.setReview(4.5f)
            // 1234567 installs show cut to one decimal with a unit, as 1.2M.
            assertEquals(listOf("Sky Notes", "Demo Dev", "Free", "1.2M"), listOf(R.id.inapp_tv_name,
                R.id.inapp_tv_developer, R.id.inapp_tv_price, R.id.inapp_tv_installs).map { view.text(it) })
            assertEquals(4.5f, view.findViewById<RatingBar>(R.id.inapp_rb_review).rating)
            val preloading = view.findViewById<View>(R.id.inapp_pb_preloading)
            assertEquals(View.VISIBLE, preloading.visibility)
            setIcon(view)
            // The progress bar is hidden only once the icon is set; for the URL case that happens
            // after the background load, hence the wait.
            waitFor { preloading.visibility == View.GONE }
            assertNotNull(view.findViewById<ImageView>(R.id.inapp_iv_icon).drawable)
        }
    }

    @Test
    fun recommendedCallToActionRunsTheLambdaOnAClick() {
        val view = InAppRecommended(activity, attrs(R.attr.iarCornerRadius to "8px"))
        var clicks = 0
        view.setOnCallToActionClickListener { clicks++ }
        view.findViewById<View>(R.id.inapp_call_to_action).performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun unknownTemplateFailsConstruction() {
        // Only templates 1 and 2 are used in these tests; any other value throws during
        // construction.
        assertThrows(IllegalArgumentException::class.java) { adView("99") }
    }

    @Test
    fun bindNativeFillsEveryFieldAndCallToActionOpensClickUrl() {
        val view = adView("1")
        InAppNativeAdView.bindNative(view, ad)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ad_container).visibility)
        assertEquals(listOf("Sky Notes", "Offline notes", "Free", "Install"), listOf(R.id.inapp_ad_headline,
            R.id.inapp_ad_body, R.id.inapp_ad_price, R.id.inapp_ad_call_to_action).map { view.text(it) })
        assertEquals(4.5f, view.findViewById<RatingBar>(R.id.inapp_ad_stars).rating)
        // Icon and media image load in the background; the media is set as a background rather
        // than a drawable.
        waitFor {
            view.findViewById<ImageView>(R.id.inapp_ad_app_icon).drawable != null &&
                view.findViewById<View>(R.id.inapp_ad_media).background != null
        }
        view.findViewById<View>(R.id.inapp_ad_call_to_action).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(ad.clickUrl, intent.dataString)
    }

    @Test
    fun choicesControlsShowHideAndTellThePrivacyUrl() {
        val view = adView("1")
        InAppNativeAdView.bindNative(view, ad)
        val panel = view.findViewById<View>(R.id.choices_info_container)
        // The choices panel starts hidden; opening and closing animate, so each click is followed
        // by animate before the visibility check, and tapping privacy shows its URL in a toast.
        assertEquals(View.GONE, panel.visibility)
        view.findViewById<View>(R.id.choices_info_image).performClick()
        animate()
        assertEquals(View.VISIBLE, panel.visibility)
        view.findViewById<View>(R.id.choices_info_privacy).performClick()
        animate()
        assertEquals(ad.adChoicesUrl, ShadowToast.getTextOfLatestToast())
        view.findViewById<View>(R.id.choices_info_close).performClick()
        animate()
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun aSecondBindShowsItsOwnDataInPlaceOfTheFirst() {
        val native = adView("1")
        InAppNativeAdView.bindNative(native, ad)
        InAppNativeAdView.bindNative(native, ad.copy(headline = "Sea Notes"))
        // Rebinding replaces the inflated layout rather than stacking a second copy, so the view
        // keeps one child showing the latest data; this holds for both templates.
        assertEquals(1, native.childCount)
        assertEquals("Sea Notes", native.text(R.id.inapp_ad_headline))
        val instagram = adView("2")
        InAppNativeAdView.bindInstagram(instagram, InstagramAd("Daily wallpapers", null, "A new wallpaper", "Follow", "demo.walls"))
        InAppNativeAdView.bindInstagram(instagram, InstagramAd("Weekly wallpapers", null, "A new wallpaper", "Follow", "demo.walls"))
        assertEquals(1, instagram.childCount)
        assertEquals("Weekly wallpapers", instagram.text(R.id.ig_headline_text))
    }

    @Test
    fun bindInstagramFillsFieldsAndButtonOpensTheProfile() {
        val view = adView("2")
        InAppNativeAdView.bindInstagram(view, InstagramAd("Daily wallpapers", pngUrl, "A new wallpaper", "Follow", "demo.walls"))
        // The username is shown with an @ prefix, and the call to action opens the profile built
        // from that username.
        assertEquals(listOf("Daily wallpapers", "@demo.walls", "A new wallpaper", "Follow"), listOf(R.id.ig_headline_text,
            R.id.ig_username_text, R.id.ig_body_text, R.id.ig_call_to_action).map { view.text(it) })
        waitFor { view.findViewById<ImageView>(R.id.ig_avatar_icon).drawable != null }
        view.findViewById<View>(R.id.ig_call_to_action).performClick()
        assertEquals("https://www.instagram.com/demo.walls", shadowOf(activity).nextStartedActivity.dataString)
    }
}
