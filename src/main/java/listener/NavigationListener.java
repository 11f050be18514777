/*
 * Carries page events to the host: chapter selection, markup clicks, taps and requests to refresh
 * the engines.
 */
package listener;

/** Navigation events from the pages: chapter links, markups, taps and engine refreshes. */
public interface NavigationListener {
    void onChapterSelected(boolean selected, String path);

    void onMarkupClicked(String linkid, String type, String url);

    void onTapStarted(String tappedElement);

    void refreshEngines();
}
