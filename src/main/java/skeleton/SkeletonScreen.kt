/*
 * Swaps the RecyclerView's adapter for a placeholder adapter and back again. The placeholder reads
 * the Builder live, so changes made after show affect rows bound later.
 */
package skeleton

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Placeholder rows for a RecyclerView while its data loads: [show] puts [Builder.count] rows of
 * [Builder.layoutRes] in place of the real adapter (pulsing when [Builder.shimmer] is set), and
 * [hide] puts the real adapter back.
 */
class SkeletonScreen(private val builder: Builder) {

    class Builder(val recyclerView: RecyclerView?) {
        var adapter: RecyclerView.Adapter<*>? = null
        var shimmer: Boolean = true
        var count: Int = 10
        /**
         * Must be set before show: the default 0 names no layout, so inflating it throws.
         */
        @LayoutRes
        var layoutRes: Int = 0
        /**
         * The length of one fade, in milliseconds.
         */
        var duration: Int = 1000
    }

    private var shown = false

    fun show() {
        builder.recyclerView?.adapter = PlaceholderAdapter(builder)
        shown = true
    }

    fun hide() {
        // Calling hide without a prior show leaves the current adapter alone.
        if (!shown) return
        shown = false
        // A null builder.adapter leaves the list with no adapter.
        builder.recyclerView?.adapter = builder.adapter
    }

    private class PlaceholderAdapter(private val builder: Builder) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(builder.layoutRes, parent, false)
            // Placeholder rows bind no data, so an anonymous holder is enough.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (builder.shimmer) holder.itemView.startAnimation(pulse())
        }

        /**
         * Clearing the animation stops the endless pulse on a recycled row.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) = holder.itemView.clearAnimation()

        override fun getItemCount() = builder.count

        /**
         * Fades from alpha 1 to 0.4 and back forever; with a duration of 1000 one full cycle takes
         * 2 s.
         */
        private fun pulse(): Animation = AlphaAnimation(1f, 0.4f).apply {
            duration = builder.duration.toLong()
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
    }
}
