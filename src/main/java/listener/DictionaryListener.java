/*
 * Passes a word picked on a page for look-up, and dictionary dismissal.
 */
package listener;

/** Dictionary look-ups from a page. */
public interface DictionaryListener {
    void onDictionaryWord(String word);

    void closeDictionary();
}
