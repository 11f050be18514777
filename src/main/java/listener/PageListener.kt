/*
 * Callback interface whose single method receives a BookOpenAsyncData bundle.
 */
package listener

import bookopen.BookOpenAsyncData

interface PageListener {
    fun onBookOpened(bookOpenAsyncData : BookOpenAsyncData)
}
