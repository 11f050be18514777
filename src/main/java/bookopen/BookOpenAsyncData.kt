/*
 * Bundles the context, page listener, web view, path, viewport size and result string handed to
 * PageListener.onBookOpened. The private fields copy these values at construction, so later
 * changes to the var properties do not reach them.
 */
package bookopen

import android.content.Context
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView
import listener.PageListener

data class BookOpenAsyncData (val context: Context, val pageListener: PageListener, val fixedEpubWebView: FixedEpubWebView, val path: String, var mviewportHeight: Float, var mviewportWidth: Float, var result: String) {
    private val bookContext: Context = context

    private val bookPageListener: PageListener = pageListener

    private val bookWebView: FixedEpubWebView = fixedEpubWebView

    private val bookPath: String = path

    private var viewportHeight: Float = mviewportHeight

    private var viewportWidth: Float = mviewportWidth

    private var bookResult: String = result
}
