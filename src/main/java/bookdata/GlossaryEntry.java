/*
 * Pairs a glossary term with its definition, fixed at construction; the no-argument constructor
 * leaves both null, and no setter exists to fill them.
 */
package bookdata;

/** One glossary entry of a book: the term and its definition. */
public class GlossaryEntry {
    private String term;
    private String definition;

    public GlossaryEntry() {
    }

    public GlossaryEntry(String term, String definition) {
        this.term = term;
        this.definition = definition;
    }

    public String getTerm() {
        return term;
    }

    public String getDefinition() {
        return definition;
    }
}
