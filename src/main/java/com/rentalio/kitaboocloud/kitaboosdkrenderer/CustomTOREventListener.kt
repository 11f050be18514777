package com.rentalio.kitaboocloud.kitaboosdkrenderer

/**
 * Lets a listener react when the TOR panel expands or collapses.
 */
interface CustomTOREventListener {
    fun onTORExpanded()
    fun onTORCollapsed()
}
