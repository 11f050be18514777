package com.rentalio.kitaboocloud.kitaboosdkrenderer

/**
 * Lets a listener react when the table of contents expands or collapses.
 */
interface CustomTOCEventListener {
    public fun onTOCExpanded()
    public fun onTOCCollapsed()
}
