/*
 * Keeps page hrefs in spine order; the list constructor copies its input, while getItems returns
 * the live internal list, which callers can change.
 */
package bookopen;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading order of a fixed-layout EPUB: the page file paths (hrefs) in spine order.
 */
public class Spine {
    private final List<String> items = new ArrayList<>();

    public Spine() {
    }

    public Spine(List<String> items) {
        this.items.addAll(items);
    }

    public List<String> getItems() {
        return items;
    }
}
