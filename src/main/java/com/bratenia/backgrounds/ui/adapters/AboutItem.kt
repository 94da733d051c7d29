package com.bratenia.backgrounds.ui.adapters

import com.bratenia.backgrounds.ui.adapters.popular.RecyclerViewItem

/**
 * A settings row: [id] tells what its click does.
 */
data class AboutItem(val id: Int, val title: String) : RecyclerViewItem
