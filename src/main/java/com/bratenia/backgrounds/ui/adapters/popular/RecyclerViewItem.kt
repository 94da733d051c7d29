package com.bratenia.backgrounds.ui.adapters.popular

/**
 * A row of a list adapter: a header, an about row or a wallpaper.
 */
interface RecyclerViewItem
