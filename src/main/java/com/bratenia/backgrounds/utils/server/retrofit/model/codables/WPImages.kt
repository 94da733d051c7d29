/*
 * A wallpaper that Gson decodes from server JSON and that passes between components as a
 * Parcelable; DatabaseHelper stores only its id and url.
 */
package com.bratenia.backgrounds.utils.server.retrofit.model.codables

import android.os.Parcel
import android.os.Parcelable
import com.bratenia.backgrounds.ui.adapters.popular.RecyclerViewItem
import com.google.gson.annotations.SerializedName

class WPImages(val id: Long, val url: String?) : Parcelable, RecyclerViewItem {

    var views: Long = 0
    var downloads: Long = 0
    /**
     * The JSON key publisher_id fills this field; when the key is absent, the field stays 0.
     */
    @SerializedName("publisher_id")
    var publisherId: Long = 0

    /**
     * The write order (id, url, views, downloads, publisherId) must match the read order in
     * createFromParcel, or the fields get mixed up.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(url)
        dest.writeLong(views)
        dest.writeLong(downloads)
        dest.writeLong(publisherId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WPImages> {
            override fun createFromParcel(source: Parcel): WPImages =
                WPImages(source.readLong(), source.readString()).apply {
                    views = source.readLong()
                    downloads = source.readLong()
                    publisherId = source.readLong()
                }

            override fun newArray(size: Int): Array<WPImages?> = arrayOfNulls(size)
        }
    }
}
