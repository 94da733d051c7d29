/*
 * Binds a settings list of HeaderView and AboutItem rows into two layouts. When a row is clicked,
 * it runs that AboutItem's action, chosen by its resource id. The actions open links or screens,
 * show the licenses dialog, or clear the image and file caches on a worker thread and then report
 * back on the main thread.
 */
package com.bratenia.backgrounds.ui.adapters

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.ui.activities.FeedbackActivity
import com.bratenia.backgrounds.ui.adapters.popular.HeaderView
import com.bratenia.backgrounds.ui.adapters.popular.RecyclerViewItem
import com.bratenia.backgrounds.utils.Constants
import com.bumptech.glide.Glide
import handlers.ClickHandler
import toasts.ToastUtils

/**
 * The settings list: a header row, then rows whose click does what their id says.
 */
class AboutAdapter(private val list: List<RecyclerViewItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Type 0 is a header and type 1 is every other row; onCreateViewHolder picks the layout from
     * this number.
     */
    override fun getItemViewType(position: Int) = if (list[position] is HeaderView) 0 else 1

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.item_header else R.layout.item_about
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = list[position]) {
            is HeaderView -> holder.itemView.findViewById<TextView>(R.id.header_title).text = item.title
            is AboutItem -> {
                holder.itemView.findViewById<TextView>(R.id.about_title).text = item.title
                // The listener is set on every bind, so a recycled row always runs the action of
                // the item it now shows.
                holder.itemView.setOnClickListener { view ->
                    ClickHandler(view).handle { onItemClick(view.context, item.id) }
                }
            }
        }
    }

    private fun onItemClick(context: Context, id: Int) {
        // An id with no branch here does nothing.
        when (id) {
            R.id.clear_cache -> clearCache(context)
            R.id.our_website -> openUrl(context, Constants.OUR_WEBSITE_URL)
            // Tries the store app's market link first. If no app can handle it, the store's web
            // page opens through openUrl instead.
            R.id.rating_us -> try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
            } catch (e: ActivityNotFoundException) {
                openUrl(context, "https://play.google.com/store/apps/details?id=${context.packageName}")
            }
            R.id.like_facebook -> openUrl(context, context.getString(R.string.facebook_page_url))
            R.id.feedback -> context.startActivity(Intent(context, FeedbackActivity::class.java))
            R.id.privacy_policy -> openUrl(context, Constants.PRIVACY_POLICY_URL)
            R.id.terms_service -> openUrl(context, Constants.TERMS_AND_SERVICE_URL)
            // The list rows get no click listener; only the OK button does anything.
            R.id.licenses -> AlertDialog.Builder(context)
                .setTitle(R.string.licenses_label)
                .setItems(LICENSES, null)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    private fun openUrl(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // If no app can open the link, the user sees the exception's message as an error toast
            // instead of a crash.
            ToastUtils.error(context, e.message).show()
        }
    }

    /** Clears Glide's memory and disk caches and the app's cache folder, then says so. */
    private fun clearCache(context: Context) {
        // Using the application context keeps the worker thread from holding the activity after it
        // closes.
        val app = context.applicationContext
        // Glide's memory cache is cleared here on the calling main thread, while its disk cache
        // has to be cleared off the main thread, hence the thread below.
        Glide.get(app).clearMemory()
        Thread {
            Glide.get(app).clearDiskCache()
            // Deleting the cache folder's contents also removes images/shared_wallpaper.jpg, which
            // Utils.shareImageBitmap writes there. If the folder cannot be read, listFiles returns
            // null and nothing is deleted.
            app.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
            // The toast is posted back to the main thread because the work above runs on the
            // worker thread.
            Handler(Looper.getMainLooper()).post {
                ToastUtils.success(Toast.LENGTH_SHORT, app, app.getString(R.string.cache_cleared_msg)).show()
            }
        }.start()
    }

    private companion object {
        /**
         * These are shown as the licenses dialog's rows, in this order.
         */
        val LICENSES = arrayOf(
            "AndroidX libraries - Apache License 2.0",
            "Material Components for Android - Apache License 2.0",
            "Lottie for Android - Apache License 2.0",
            "Glide - BSD, MIT and Apache License 2.0",
            "Universal Image Loader - Apache License 2.0",
            "CircleImageView - Apache License 2.0",
            "Retrofit, Gson - Apache License 2.0",
            "SDP - MIT License"
        )
    }
}
