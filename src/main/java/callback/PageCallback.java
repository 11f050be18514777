/*
 * Has a single method, so a host can implement it with a lambda.
 */
package callback;

/** Called when the first page of the fixed-layout EPUB is ready. */
public interface PageCallback {
    void onPageReady();
}
