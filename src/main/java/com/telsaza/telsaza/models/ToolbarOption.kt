package com.telsaza.telsaza.models

import com.telsaza.grammar.R

/** What the toolbar's right-hand button shows and opens. */
enum class ToolbarOption(val iconRes: Int) {
    NOTIFICATION(R.drawable.ic_notification),
    TELSAZA_PLUS(R.drawable.nav_ic_telsaza_payment),
    SAVED_POSTS(R.drawable.nav_ic_saved_pages)
}
