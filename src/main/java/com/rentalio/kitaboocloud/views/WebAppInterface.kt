package com.rentalio.kitaboocloud.views

import android.content.Context

/**
 * The object the preview screen hands to its off-screen WebView as "injectObj". No page calls back
 * into it yet, so it only keeps the context.
 */
class WebAppInterface(private val mContext: Context)
