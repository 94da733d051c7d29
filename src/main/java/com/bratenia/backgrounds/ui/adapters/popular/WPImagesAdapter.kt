/*
 * Lays out a mixed list of HeaderView rows and WPImages cells and loads each cell's image with
 * Glide. A click opens WallpaperDetailsActivity with the tapped image, its adapter position and a
 * section title.
 */
package com.bratenia.backgrounds.ui.adapters.popular

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratenia.backgrounds.R
import com.bratenia.backgrounds.ui.activities.WallpaperDetailsActivity
import com.bratenia.backgrounds.utils.server.retrofit.model.codables.WPImages
import com.bumptech.glide.Glide
import handlers.ClickHandler

/**
 * Header rows and wallpaper cells. A cell opens the wallpaper in WallpaperDetailsActivity.
 */
class WPImagesAdapter(private val list: List<RecyclerViewItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Headers use TYPE_HEADER and every other row uses TYPE_IMAGE. A row that is neither a
     * HeaderView nor a WPImages gets the image layout but is left unbound.
     */
    override fun getItemViewType(position: Int) = if (list[position] is HeaderView) TYPE_HEADER else TYPE_IMAGE

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_HEADER) R.layout.item_header else R.layout.item_wp_image
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = list[position]) {
            is HeaderView -> holder.itemView.findViewById<TextView>(R.id.header_title).text = item.title
            is WPImages -> {
                val image = holder.itemView.findViewById<ImageView>(R.id.wp_image)
                // Tying Glide to the ImageView replaces any load still pending for a recycled
                // cell, so a late image does not land in the wrong cell.
                Glide.with(image).load(item.url).centerCrop().into(image)
                // The position is read at click time. It counts header rows, so with one header
                // first the first wallpaper is 1, and it is RecyclerView.NO_POSITION (-1) if the
                // row was removed before the click is handled.
                holder.itemView.setOnClickListener { view ->
                    ClickHandler(view).handle { openDetails(view, item, holder.bindingAdapterPosition) }
                }
            }
        }
    }

    private fun openDetails(view: View, image: WPImages, position: Int) {
        val context = view.context
        // The screen's own section, else the list's header (a publisher), else the app name.
        val section = (context as? Activity)?.intent?.getStringExtra("section_name")
            ?: (list.firstOrNull() as? HeaderView)?.title
            ?: context.getString(R.string.app_name)
        // section_name is the same key MainActivity sets for the popular screen, so the title is
        // carried on from screen to screen.
        val intent = Intent(context, WallpaperDetailsActivity::class.java)
            .putExtra("image_position", position)
            .putExtra("wp_images_serialize", image)
            .putExtra("section_name", section)
        context.startActivity(intent)
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_IMAGE = 1
    }
}
