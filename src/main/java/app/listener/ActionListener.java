/*
 * Callback pair through which a holder asks its listener to refresh or clear.
 */
package app.listener;

public interface ActionListener {
    void refresh();
    void clear();
}
