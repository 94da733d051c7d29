package com.bratenia.backgrounds.ui.adapters.popular

/**
 * A title row above a list's items.
 */
data class HeaderView(val title: String) : RecyclerViewItem
