/*
 * Adds its own single-line title view with centre gravity, which Toolbar lays out across its full
 * width. setTitle and getTitle are routed to that view instead of Toolbar's own title.
 */
package com.bratenia.backgrounds.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.TextViewCompat

/**
 * A Toolbar whose title is centred over its whole width.
 */
class CenteredToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.toolbarStyle
) : Toolbar(context, attrs, defStyleAttr) {

    // Null while Toolbar's constructor runs.
    private var titleView: TextView? = null

    init {
        val view = AppCompatTextView(context)
        TextViewCompat.setTextAppearance(view, androidx.appcompat.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title)
        view.maxLines = 1
        addView(view, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        titleView = view
    }

    /**
     * super is not called, so Toolbar never creates its own title view. A title set while
     * Toolbar's constructor runs is dropped, because titleView is still null at that point.
     */
    override fun setTitle(title: CharSequence?) {
        titleView?.text = title
    }

    override fun getTitle(): CharSequence? = titleView?.text
}
