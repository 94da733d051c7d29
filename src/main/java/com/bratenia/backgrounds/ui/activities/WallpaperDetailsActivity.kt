/*
 * Shows one wallpaper passed in through the launching Intent and offers actions on it: favorite,
 * set as wallpaper, download, share, open the publisher, report, and an expandable info panel.
 * onCreate inflates the layout, then wires the toolbar, singletons, click listeners and extras in
 * that order, and initExtras posts loadWallpaper after a short delay. Only when Glide delivers the
 * bitmap are the stats filled, a view event sent, the favorite icon refreshed and the publisher
 * fetched; that fetch sets mUploaderId for goToPublisher. Share and set-as read the bitmap back
 * out of the ImageView, so they depend on that load having succeeded. Leaving the screen goes
 * through an interstitial ad, and then a delayed finish.
 */
package com.bratenia.backgrounds.ui.activities

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.InputFilter
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.viewpager.widget.ViewPager

import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.ui.enums.SetWallpaperMode
import com.bratenia.backgrounds.ui.enums.WPStatsIncrementType
import com.bratenia.backgrounds.ui.enums.WPStatsItemType
import com.bratenia.backgrounds.ui.views.CenteredToolbar
import com.bratenia.backgrounds.utils.KeyboardUtils
import com.bratenia.backgrounds.utils.Utils
import com.bratenia.backgrounds.utils.WallpaperUtil
import com.bratenia.backgrounds.utils.database.DatabaseHelper
import com.bratenia.backgrounds.utils.receiver.EventBroadcast
import com.bratenia.backgrounds.utils.server.retrofit.client.ResponseResult
import com.bratenia.backgrounds.utils.server.retrofit.client.ServerClient
import com.bratenia.backgrounds.utils.server.retrofit.model.codables.WPEvent
import com.bratenia.backgrounds.utils.server.retrofit.model.codables.WPImages
import com.bratenia.backgrounds.utils.server.retrofit.model.codables.WPPublisher
import com.bratenia.backgrounds.utils.storage.StorageUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garlevan.adsmanager.AdsManager
import com.google.gson.Gson
import helpers.ViewStyler
import handlers.ClickHandler
import toasts.ToastUtils
import callbacks.FullScreenAdCallback

import java.util.Locale
import java.util.UUID

/**
 * Every action button reports to this class's onClick, which dispatches by view identity; the
 * wallpaper image has its own tap handler instead.
 */
class WallpaperDetailsActivity : BaseCompatActivity(), View.OnClickListener {
    /**
     * Main-thread handler used for the delayed wallpaper load, the delayed finish and the report
     * dialog's timed reset, so all of these touch views on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Each view is looked up lazily on first access, so none of these may be read before
     * setContentView runs in onCreate.
     */
    private val mToolbar by lazy { findViewById<CenteredToolbar>(R.id.toolbar) }
    private val mLoadingProgressBar by lazy { findViewById<ProgressBar>(R.id.loading_progress_bar) }
    private val mImageView by lazy { findViewById<ImageView>(R.id.iv_detail_wallpaper) }
    private val mViewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }
    private val mAddFavoriteFabButton by lazy { findViewById<FloatingActionButton>(R.id.favorite_fab) }
    private val mSetAsWpContainer by lazy { findViewById<LinearLayout>(R.id.set_as_container) }
    private val mDownloadWpContainer by lazy { findViewById<LinearLayout>(R.id.download_container) }
    private val mShareWpContainer by lazy { findViewById<LinearLayout>(R.id.share_container) }
    private val mMoreContainer by lazy { findViewById<LinearLayout>(R.id.more_container) }
    private val mWpDownloadsTextView by lazy { findViewById<TextView>(R.id.tv_wallpaper_downloads_count) }
    private val mWpViewsTextView by lazy { findViewById<TextView>(R.id.tv_wallpaper_views_count) }
    private val mWpSizeTextView by lazy { findViewById<TextView>(R.id.tv_wallpaper_size) }
    private val mWpTypeTextView by lazy { findViewById<TextView>(R.id.tv_wallpaper_type) }
    private val mWpResolutionTextView by lazy { findViewById<TextView>(R.id.tv_wallpaper_resolution) }
    private val mReportTextView by lazy { findViewById<TextView>(R.id.report_textview) }
    private val mMoreTextView by lazy { findViewById<TextView>(R.id.more_textview) }
    private val mInfoDetailsView by lazy { findViewById<LinearLayout>(R.id.info_details_view) }
    private val mUploaderContainer by lazy { findViewById<LinearLayout>(R.id.uploader_container) }
    private val mWpInfoContainer by lazy { findViewById<LinearLayout>(R.id.wp_info_container) }
    private val mButtonsContainer by lazy { findViewById<LinearLayout>(R.id.buttons_container) }
    private val mBannerView by lazy { findViewById<FrameLayout>(R.id.banner_ad_view) }
    /**
     * Ad manager instance used for the banner, the interstitial on exit and the pause, resume and
     * destroy forwarding below.
     */
    private val mAdManager by lazy { AdsManager.getInstance(self) }

    /**
     * Created in initRegister; it posts ACTION_UPDATE_FAVORITE after every favorite toggle.
     */
    var mEventBroadcastSender: EventBroadcast.Sender? = null
    private var wallpaperUtil: WallpaperUtil? = null
    private var mStorageUtil: StorageUtil? = null
    var databaseHelper: DatabaseHelper? = null

    /**
     * Counts taps on the image with no time window; every second tap toggles the panel and the
     * counter goes back to 0.
     */
    private var mImageViewDoubleTap = 0
    private var mImageViewVisible = false

    /**
     * Stays -1 until getPublisherInfo succeeds; goToPublisher only navigates when this is above 0.
     */
    private var mUploaderId: Long = -1
    private var mUploaderName: String? = null
    /**
     * True while the info panel is expanded; the more button flips it, and showing either dialog
     * resets it to false while collapsing the panel.
     */
    var isExpandedBottomOptions: Boolean = false

    /**
     * Wallpaper shown on this screen. It is null when the extras are missing or hold another type;
     * then nothing loads, and most actions quietly do nothing.
     */
    var mImages: WPImages? = null
    private var mWallpaperIndex: Int = 0
    private var mCategoryName: String? = null

    /**
     * Both values are written straight into layoutParams.height by the animators, so they are raw
     * pixels, not dp.
     */
    private var minHeight:Int = 0
    private var maxHeight:Int = 363

    /**
     * The title is blanked so only the custom back arrow shows, and the arrow goes through the
     * normal back handling.
     */
    private fun initToolbar() {
        setSupportActionBar(mToolbar)
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_return_arrow)
            it.title = ""
        }
        ViewStyler.style(self, mToolbar)
        mToolbar?.setNavigationOnClickListener { onToolbarNavigationClick(it) }
    }

    /**
     * Goes through the activity's back handling instead of calling finish, so the toolbar arrow
     * leaves the same way the system back does.
     */
    private fun onToolbarNavigationClick(view: View) {
        onBackPressed()
    }

    private fun initListeners() {
        mAddFavoriteFabButton?.setOnClickListener(this)
        mSetAsWpContainer?.setOnClickListener(this)
        mDownloadWpContainer?.setOnClickListener(this)
        mShareWpContainer?.setOnClickListener(this)
        mMoreContainer?.setOnClickListener(this)
        mUploaderContainer?.setOnClickListener(this)
        mReportTextView?.setOnClickListener(this)
        mImageView?.setOnClickListener { view -> onImageDoubleTap(view) }
    }

    /**
     * These singletons must exist before the delayed load runs, because checkFavorite and the
     * favorite toggle dereference databaseHelper with !!.
     */
    private fun initRegister() {
        mEventBroadcastSender = EventBroadcast(self).Sender()
        wallpaperUtil = WallpaperUtil.getInstance(self)
        mStorageUtil = StorageUtil.getInstance(self)
        databaseHelper = DatabaseHelper.getInstance(self)
    }

    private fun initExtras() {
        // Underlines the whole report label; the !! throws if the layout has no view with that id.
        val textViewContent = SpannableString(mReportTextView!!.text)
        textViewContent.setSpan(UnderlineSpan(), 0, textViewContent.length, 0)
        mReportTextView?.text = textViewContent

        // With no extras at all, mImages stays null and nothing is scheduled.
        val bundle = intent.extras
        if (bundle != null) {
            mWallpaperIndex = bundle.getInt("image_position")
            // API 33 and up use the typed getParcelable. Older versions cast with as?, so a value
            // of another type becomes null instead of throwing.
            mImages = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("wp_images_serialize", WPImages::class.java)
            } else {
                bundle.getParcelable<Parcelable>("wp_images_serialize") as? WPImages
            }
            mCategoryName = bundle.getString("section_name")
            // The load runs 300 ms later, and the null check runs at that time, not when the post
            // is made.
            mHandler.postDelayed({ if (mImages !== null) loadWallpaper() }, 300)
        }
        // The info panel starts hidden, which matches isExpandedBottomOptions being false and the
        // collapse target minHeight.
        mWpInfoContainer?.visibility = View.GONE
    }

    private fun onImageDoubleTap(view: View) {
        mImageViewDoubleTap += 1
        // Visibility is read again on each tap, so the toggle follows the panel's real state even
        // if another path changed it.
        mImageViewVisible = mInfoDetailsView.visibility != View.GONE
        // Example: the first tap brings the count to 1 and nothing happens; the second brings it
        // to 2, flips the panel and the toolbar together, and resets the count.
        if(mImageViewDoubleTap == 2) {
            if(mImageViewVisible) {
                mInfoDetailsView.visibility = View.GONE
                supportActionBar?.hide()
            } else {
                mInfoDetailsView.visibility = View.VISIBLE
                supportActionBar?.show()
            }
            mImageViewDoubleTap = 0
        }
    }

    /**
     * API 33 and up check READ_MEDIA_IMAGES, API 23 to 32 check WRITE_EXTERNAL_STORAGE, and below
     * 23 permissions are granted at install, so it returns true.
     */
    fun checkStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    /**
     * Request code 1 is matched in onRequestPermissionsResult. Below API 23 nothing is requested,
     * because checkStoragePermission already returned true there.
     */
    private fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                1
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // Only a grant of the first permission resumes the download. A denial or an empty
            // result, as when the request is cancelled, does nothing and shows no message.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadWallpaper()
            }
        }
    }

    /**
     * Returns null when nothing has been set on the image yet, or when its drawable is not a
     * BitmapDrawable, for example after a failed load; callers pass that null on.
     */
    fun getImageBitmap(): Bitmap? {
        val bitmapDrawable: BitmapDrawable? = mImageView?.drawable as? BitmapDrawable
        return bitmapDrawable?.bitmap
    }

    /**
     * Sets the FAB icon from whether the database has this wallpaper's id; runs after each
     * successful load and after each toggle, and does nothing when mImages is null.
     */
    fun checkFavorite() {
        mImages?.let {
            if (databaseHelper!!.exists(it.id)) {
                mAddFavoriteFabButton?.setImageDrawable(
                    ContextCompat.getDrawable(
                        self,
                        R.drawable.ic_fav_done
                    )
                )
            } else {
                mAddFavoriteFabButton?.setImageDrawable(
                    ContextCompat.getDrawable(
                        self,
                        R.drawable.ic_fav
                    )
                )
            }
        }
    }

    /**
     * Loads the wallpaper url as a bitmap at high priority. Both listener methods return false, so
     * Glide still handles the target itself: it puts the bitmap into mImageView on success.
     */
    private fun loadWallpaper() {
        mImages?.let {
            Glide.with(this).asBitmap()
                .load(it.url)
                .apply(
                    RequestOptions().priority(Priority.HIGH)
                )
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure, the spinner and the image are hidden, and no stats or
                        // publisher are fetched, so mUploaderId stays -1 and goToPublisher shows
                        // the loading toast.
                        mLoadingProgressBar?.visibility = View.GONE
                        mImageView.visibility = View.GONE
                        return false
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        mLoadingProgressBar?.visibility = View.GONE
                        mImageView.visibility = View.VISIBLE
                        // Stats are filled only once the image is ready, and one VIEWS event is
                        // sent for each successful load.
                        mWpViewsTextView.text = Utils.getFormatedNumber(it.views)
                        mWpDownloadsTextView.text = Utils.getFormatedNumber(it.downloads)
                        mWpTypeTextView.text = Utils.getFileMineType("${it.url}")
                        sendWPEvent(WPStatsIncrementType.VIEWS, it.id)
                        checkFavorite()

                        // Size and resolution arrive through callbacks from Utils, so these labels
                        // can update after the rest of the panel.
                        Utils.sizeOfImage("${it.url}") {sizeInString ->
                            mWpSizeTextView?.text = "$sizeInString"
                        }

                        Utils.getImageDimensions("${it.url}") {width, height ->
                            mWpResolutionTextView?.text = "${width}x${height}"
                        }
                        // The publisher is requested only after the image is ready; until it
                        // answers, the uploader click shows an error toast.
                        getPublisherInfo(it.publisherId)
                        return false
                    }
                })
                .into(mImageView)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getPublisherInfo(publisherId: Long) {
        ServerClient.getPublisherInfo(
            this,
            publisherId,
            object : ResponseResult<WPPublisher, String> {
                override fun success(res: WPPublisher?) {
                    if (res != null) {
                        mUploaderId = res.id
                        // A template turns a null name into the text "null", not into a null
                        // value.
                        mUploaderName = "${res.name}"
                    } else {
                        mUploaderContainer?.visibility = View.GONE
                    }
                }

                override fun failure(res: String?) {
                    mUploaderContainer?.visibility = View.GONE
                }
            })
    }

    /**
     * Reports a stats increment for this wallpaper; the callback does nothing with the result, so
     * failures are never shown to the user.
     */
    private fun sendWPEvent(type: WPStatsIncrementType, wallpaperId: Long) {
        ServerClient.sendWpEvent(
            this,
            WPStatsItemType.WALLPAPER,
            type,
            wallpaperId,
            object : ResponseResult<WPEvent, String> {
                override fun success(res: WPEvent?) {
                    res?.let {
                        Gson().toJson(it)
                    }
                }

                override fun failure(res: String?) {}
            })
    }

    /**
     * Opens UploaderActivity with the publisher name and id plus the current section name, so the
     * next screen can keep that context.
     */
    fun goToPublisher() {
        if (mUploaderId > 0) {
            val bundle = Bundle()
            bundle.putString("wp_publisher_name", mUploaderName)
            bundle.putLong("wp_publisher_id", mUploaderId)
            bundle.putString("section_name", mCategoryName)
            startActivity(Intent(this, UploaderActivity::class.java).putExtras(bundle))
        } else {
            ToastUtils.error(
                self,
                getString(R.string.image_while_loading_msg)
            )
                .show()
        }
    }

    /**
     * Needs both the wallpaper and the storage helper. Because of the template, a missing section
     * name reaches download as the string "null".
     */
    fun downloadWallpaper() {
        if (mImages != null && mStorageUtil != null) {
        val wpImage = mImages!!
            mStorageUtil?.download(
                "${wpImage.url}",
                "$mCategoryName",
                object : StorageUtil.OnDownloadListener {
                    override fun onDownloadFileSuccess() {
                        ToastUtils.success(
                            Toast.LENGTH_SHORT,
                            self,
                            self.resources.getString(
                                R.string.download_success_msg
                            )
                        )
                            .show()
                        // The DOWNLOADS event is sent only for a new file, not when the file
                        // already exists or the download fails.
                        sendWPEvent(WPStatsIncrementType.DOWNLOADS, wpImage.id)
                    }

                    override fun onDownloadFileExists() {
                        ToastUtils.error(
                            self,
                            self.resources.getString(
                                R.string.wallpaper_exists_msg
                            )
                        )
                            .show()
                    }

                    override fun onDownloadFileFailure() {
                        ToastUtils.error(
                            self,
                            getString(R.string.download_failed_msg)
                        )
                            .show()
                    }
                })
        }
    }

    /**
     * Animates the panel height from its last measured value to maxHeight over 400 ms; visibility
     * and the hide label are set on every frame, so the panel shows from the first frame.
     */
    fun expandView() {
        val animator: ValueAnimator = ValueAnimator.ofInt(
            mWpInfoContainer.measuredHeightAndState,
            maxHeight
        )
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            val layoutParams: ViewGroup.LayoutParams = mWpInfoContainer.layoutParams
            layoutParams.height = value
            mWpInfoContainer?.layoutParams = layoutParams
            mWpInfoContainer?.visibility = View.VISIBLE
            mMoreTextView?.text = getString(R.string.hide_label)
        }
        animator.duration = 400
        animator.start()
    }

    /**
     * Animates down to minHeight. The panel is hidden and relabelled only on a frame whose value
     * is exactly 0; with minHeight at 0, the last frame meets that.
     */
    fun collapseView() {
        val animator = ValueAnimator.ofInt(mWpInfoContainer.measuredHeightAndState, minHeight)
        animator.addUpdateListener {
            val value:Int = it.animatedValue as Int
            val layoutParams = mWpInfoContainer.layoutParams
            layoutParams.height = value
            mWpInfoContainer?.layoutParams = layoutParams
            // If minHeight were not 0, this branch would never run, and the panel would stay
            // visible with the hide label.
            if(value == 0) {
                mWpInfoContainer?.visibility = View.GONE
                mMoreTextView?.text = getString(R.string.more_label)
            }
        }
        animator.duration = 400
        animator.start()
    }

    /**
     * Bottom sheet with three targets; each one dismisses the sheet before calling setAsWp with
     * its mode.
     */
    fun setAsWallpaperBottomSheetDialog(){
        val bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        val bottomSheetDialogView = LayoutInflater.from(this).inflate(R.layout.set_as_dialog, null)
        val homeScreenLayout = bottomSheetDialogView.findViewById<RelativeLayout>(R.id.rl_set_as_home_screen)
        val lockScreenLayout = bottomSheetDialogView.findViewById<RelativeLayout>(R.id.rl_set_as_lock_screen)
        val bothLayout = bottomSheetDialogView.findViewById<RelativeLayout>(R.id.rl_set_as_both)
        bottomSheetDialog.setContentView(bottomSheetDialogView)
        // Opening the set-as sheet collapses the info panel and resets the flag, as the report
        // dialog does.
        bottomSheetDialog.setOnShowListener {
            isExpandedBottomOptions = false
            collapseView()
        }
        bottomSheetDialog.show()
        // The listeners are attached after show, which works because clicks can only arrive once
        // the sheet is on screen.
        homeScreenLayout.setOnClickListener{
             if(bottomSheetDialog.isShowing) bottomSheetDialog.dismiss()
            setAsWp(SetWallpaperMode.HOME_SCREEN)
        }
        lockScreenLayout.setOnClickListener{
            if(bottomSheetDialog.isShowing) bottomSheetDialog.dismiss()
            setAsWp(SetWallpaperMode.LOCK_SCREEN)
        }
        bothLayout.setOnClickListener{
            if (bottomSheetDialog.isShowing) bottomSheetDialog.dismiss()
            setAsWp(SetWallpaperMode.BOTH_SCREEN)
        }
    }


    /**
     * Passes whatever bitmap the image currently holds, which can be null. The success text is
     * rewritten before formatting: "LOCK_SCREEN" becomes "lock screen".
     */
    private fun setAsWp(mode: SetWallpaperMode) {
        wallpaperUtil?.setAsWallpaper(mode, getImageBitmap(), object : WallpaperUtil.WallpaperManagerListener {
            override fun onSuccess(msg: String?) {
                Log.d("onSuccess", "$msg")
                ToastUtils.success(
                    Toast.LENGTH_SHORT,
                    self,
                    String.format(
                        self.resources.getString(R.string.set_as_successfully_msg),
                        "$msg".replace("_", " ").lowercase(
                            Locale.ENGLISH
                        )
                    )
                )
                    .show()
            }

            override fun onFailure(msg: String?) {
                ToastUtils.error(self, "$msg").show()
            }

            // Called by WallpaperUtil before applying; nothing is shown here.
            override fun onPrepare() {

            }

        })
    }



    /**
     * Checks the report form, then sends it with the wallpaper id and url. The send button's label
     * acts as the request state: while it reads the sending label, a reply may switch the dialog
     * to the result view.
     */
    private fun submitReport(
        mEdtEmail: EditText,
        mEdtMsg: EditText,
        mEdtSubject:EditText,
        mProgressBar: ProgressBar,
        mSendBtn: Button,
        activity:WallpaperDetailsActivity,
        mSpinner: AppCompatSpinner,
        ticketId: String,
        mResultParent:LinearLayout,
        mFormParent:LinearLayout,
        mSendResultTextView:TextView,
        view: View
    ){
        val email = mEdtEmail.text.toString().trim()
        val emailBody = mEdtMsg.text.toString().trim()
        val subject = mEdtSubject.text.toString().trim()
             if (email.isBlank()) {
                mEdtEmail.error = "Required!"
            }
            // The subject is required only while it is visible, which happens only when "Other" is
            // selected in the spinner.
            if (mEdtSubject.visibility == View.VISIBLE && subject.isBlank()) {
                mEdtSubject.error = "Required!"
            } else {
                 // The message body is always required; the send path below runs only when it is
                 // non-blank.
                 if (emailBody.isBlank()) {
                     mEdtMsg.error = "Required!"
                 } else {
                     mProgressBar.visibility = View.VISIBLE
                     // The label is swapped only from send to sending, so a second click during
                     // the 5 s error window does not relabel it.
                     if (mSendBtn.text == activity.resources.getString(R.string.send_label))
                         mSendBtn.text = activity.resources.getString(R.string.sending_label)
                     mSendBtn.isEnabled = false
                     KeyboardUtils.hideKeyboard(activity, mEdtMsg)
                     mImages?.let {
                         ServerClient.sendReport(
                             activity.self,
                             it.id,
                             "${it.url}",
                             activity.filterSubject(mSpinner.selectedItem.toString(),subject),
                             "unknown",
                             email,
                             emailBody,
                             ticketId,
                             object : ResponseResult<WPEvent, String> {
                                 override fun success(res: WPEvent?) {
                                     mProgressBar.visibility = View.GONE
                                     // Checks the label before switching views, so the form
                                     // changes only if the button still shows the sending label.
                                     if (mSendBtn.text == activity.self
                                             .resources.getString(R.string.sending_label)
                                     ) {
                                         mResultParent.visibility = View.VISIBLE
                                         mFormParent.visibility = View.GONE
                                         mSendResultTextView.text = res?.msg
                                     }
                                     // The body is cleared in a later main-thread message, after
                                     // the view switch.
                                     mHandler.post {
                                         mEdtMsg.setText("")
                                     }
                                 }

                                 // On failure, the error text and server message show at once,
                                 // then the form and the send label come back after 5000 ms. The
                                 // button is enabled again right away.
                                 override fun failure(res: String?) {
                                         mProgressBar.visibility = View.GONE
                                     if (mSendBtn.text == activity.self
                                             .resources.getString(R.string.sending_label)
                                     ) {
                                         mResultParent.visibility = View.VISIBLE
                                         mFormParent.visibility = View.GONE
                                         mSendResultTextView.text =
                                             "${
                                                 activity.self.resources.getString(
                                                     R.string.sending_error_label)} ${"$res"}"
                                         mHandler.postDelayed(
                                             {
                                                 mResultParent.visibility = View.GONE
                                                 mFormParent.visibility = View.VISIBLE
                                                 mSendResultTextView.text =
                                                     ""
                                                 mSendBtn.text =
                                                     activity
                                                         .resources.getString(R.string.send_label)
                                             },
                                             5000
                                         )
                                     }
                                     mSendBtn.isEnabled = true
                                 }
                             })
                     }
                 }
             }
    }

    private fun filterSubject(
        vararg str:String
    ): String {

        for (i in str.indices){
            if (str[i] == "Other")return str[1]
        }
        return str[0]
    }



    /**
     * Builds a new report dialog each time. Its random UUID is shown to the user and sent with
     * every submit from this dialog, so retries after an error reuse it.
     */
    fun sendReportDialog() {
        val ticketId = UUID.randomUUID().toString()
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val dialogView = LayoutInflater.from(self).inflate(R.layout.report_dialog, null)
        val mProgressBar = dialogView.findViewById<ProgressBar>(R.id.send_msg_progress_bar)
        val mResultParent = dialogView.findViewById<LinearLayout>(R.id.result_parent)
        val mFormParent = dialogView.findViewById<LinearLayout>(R.id.form_parent)
        val mSendResultTextView = dialogView.findViewById<TextView>(R.id.tv_sent_result)
        val mEdtEmail = dialogView.findViewById<EditText>(R.id.edit_text_email)
        val mEdtSubject = dialogView.findViewById<EditText>(R.id.edit_text_subject)
        val mTicketIdTextView = dialogView.findViewById<TextView>(R.id.tv_ticket_id)
        val mEdtMsg = dialogView.findViewById<EditText>(R.id.edit_text_body)
        val mSendBtn = dialogView.findViewById<Button>(R.id.send_msg_btn)
        val mCancelBtn = dialogView.findViewById<ImageButton>(R.id.cancel_action)
        val mEdtMsgCount = dialogView.findViewById<TextView>(R.id.edit_text_body_count)
        dialog.setContentView(dialogView)
        mTicketIdTextView.text = ticketId
        val mSpinner = dialogView.findViewById<AppCompatSpinner>(R.id.sp_dialog_report_select_option)
        // Dropdown rows are drawn in the primary color and centered; the collapsed spinner shows
        // white 16sp text.
        val adapter = object :
            ArrayAdapter<String>(
                dialog.context,
                android.R.layout.simple_list_item_1,
                arrayOf("Copyright", "Sexual", "Offensive", "Not of public internet", "Bad Quality", "Other")
            ) {
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view = super.getDropDownView(position, convertView, parent)
                (view as TextView).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                ViewStyler.style(context, view)
                view.gravity = Gravity.CENTER
                return view
            }

            override fun getView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view = super.getView(position, convertView, parent)
                (view as TextView).textSize = 16f
                view.setTextColor(ContextCompat.getColor(context, R.color.white))
                ViewStyler.style(context, view)
                return view
            }
        }
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        mSpinner.adapter = adapter
        mCancelBtn.setOnClickListener { dialog.dismiss() }
        // Choosing "Other" shows the subject field, and that also makes the subject required in
        // submitReport.
        mSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
             override fun onItemSelected(
                 parent: AdapterView<*>,
                 view: View?,
                 position: Int,
                 id: Long
             ) {
                if (adapter.getItem(position) == "Other") mEdtSubject.visibility =
                    View.VISIBLE else mEdtSubject.visibility = View.GONE
             }
           override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        mProgressBar.indeterminateDrawable = CircularProgressDrawable(this).apply { setColorSchemeColors(ContextCompat.getColor(dialog.context, R.color.white)) }
        // Both watchers write to the same counter, so it shows the last edited field against its
        // own limit, e.g. "12/1500" for the body or "4/30" for the subject.
        watcher(mEdtMsg, mEdtMsgCount, 1500)
        watcher(mEdtSubject, mEdtMsgCount, 30)

        mSendBtn.setOnClickListener { view->

            submitReport(mEdtEmail,mEdtMsg,mEdtSubject, mProgressBar,mSendBtn,this,mSpinner,
                ticketId, mResultParent,mFormParent,mSendResultTextView,view)

        }

        // Showing the report dialog collapses the info panel, as the set-as sheet does.
        dialog.setOnShowListener {
            isExpandedBottomOptions = false
            collapseView()
        }
        // The window exists here because the dialog's content view was already set.
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Replaces the first LengthFilter found and returns at once; otherwise appends one. So
     * repeated calls from the watcher never stack filters.
     */
    fun setMaxLength(editText: EditText, maxLength: Int) {
        val maxLengthFilter = InputFilter.LengthFilter(maxLength)
        val filters: Array<InputFilter>? = editText.filters
        if (filters != null) {
            for (i in filters.indices) if (filters[i] is InputFilter.LengthFilter) {
                filters[i] = maxLengthFilter
                return
            }
            editText.filters = filters + maxLengthFilter
        } else {
            editText.filters = arrayOf<InputFilter>(maxLengthFilter)
        }
    }

    /**
     * On each change, updates the counter and sets the limit again. The length filter is put in
     * place starting from the first change, not when the dialog opens.
     */
    private fun watcher(editText: EditText, textView: TextView, max: Int) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                textView.text = "${s.length}/$max"
                setMaxLength(editText, max)
            }
            override fun afterTextChanged(s: Editable) {}
        })
    }



    /**
     * Finishes 300 ms after the ad callback, so the ad screen can close first.
     */
    private fun didBackActivity() {
        mHandler.postDelayed( { finishWithTransition() }, 300)
    }


    /**
     * Runs the dispatcher's back handling, sets the slide-out animation, then finishes explicitly.
     */
    private fun finishWithTransition(){
        onBackPressedDispatcher.onBackPressed()
        overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
        finish()
    }

    /**
     * Runs the base back handling first, then shows the interstitial; the actual finish waits for
     * one of the ad callbacks.
     */
    override fun didBackPressed() {
        super.didBackPressed()
        showInterstitialAd()
    }


    /**
     * Each outcome handled here, whether the ad was dismissed, failed to show or had no
     * connection, leads to the same delayed finish. This way leaving does not depend on the ad
     * showing.
     */
    private fun showInterstitialAd(){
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
     * The order matters: setContentView must come before any lazy view is read, and initRegister
     * before the posted load that reaches databaseHelper!!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wp_details)
        overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out)
        ViewStyler.style(self, window.decorView)
        initToolbar()
        initRegister()
        initListeners()
        initExtras()
        loadBannerAd()
    }

    /**
     * Releases the ad manager's ads when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAdManager.destroyAds()
    }


    /**
     * Ad pause and resume follow the activity lifecycle.
     */
    override fun onPause() {
        super.onPause()
        mAdManager.onPause()
    }


    override fun onResume() {
        super.onResume()
        mAdManager.onResume()
    }


    /**
     * Loads the banner into its container and attaches the shared click handling to that
     * container.
     */
    private fun loadBannerAd(){
        mAdManager.loadBanner(mBannerView, null)
        ClickHandler.attach(mBannerView)
    }

    /**
     * Dispatches by comparing the clicked view with each lazily found view. Every branch runs
     * inside ClickHandler(view).handle.
     */
    override fun onClick(view: View) {
        ClickHandler(view).handle {
            if (view == mUploaderContainer) goToPublisher()
            else if (view == mSetAsWpContainer) {
                setAsWallpaperBottomSheetDialog()
            } else if (view == mDownloadWpContainer) {
                // With permission, downloads now; otherwise it requests permission, and
                // onRequestPermissionsResult starts the download only after a grant.
                if (checkStoragePermission()) downloadWallpaper() else requestStoragePermission()
            } else if (view == mShareWpContainer) {
                // Shares the bitmap the image holds, which is null before a successful load.
                Utils.shareImageBitmap(self, getImageBitmap())
            } else if (view == mMoreContainer) {
                // The action is chosen before the flag flips. Example: false calls expandView and
                // the flag becomes true; the next click collapses it and sets the flag back to
                // false.
                if (isExpandedBottomOptions) collapseView() else expandView()
                isExpandedBottomOptions = !isExpandedBottomOptions
            } else if (view == mReportTextView) sendReportDialog()
            else if (view == mAddFavoriteFabButton) {
                // Toggles the favorite: an existing id is deleted, and otherwise a WPImages
                // holding only the id and url is inserted. The insert callbacks do nothing.
                mImages?.let {
                    if (databaseHelper!!.exists(it.id)) databaseHelper?.delete(it.id)
                    else databaseHelper?.insert(WPImages(it.id, "${mImages?.url}"),object :
                        DatabaseHelper.DatabaseHelperListener {
                        override fun onInsertDataSuccess() {}
                        override fun onInsertDataExists() {}
                    })
                }
                // Runs right after the database call to refresh the icon, and the broadcast goes
                // out even when mImages is null.
                checkFavorite()
                mEventBroadcastSender?.post("ACTION_UPDATE_FAVORITE")
            }
        }
    }
}
