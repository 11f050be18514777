/*
 * Keeps one shared parser holding the screen size and book type, and gives a reflowable book's
 * table of contents, preferring the copy stored in the database and reading the package from the
 * book folder only when none is stored or it has no spines.
 */
package parser;

import android.content.Context;

import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

/**
 * Builds the table of contents (spine and chapters) of an opened reflowable EPUB for the screen size.
 */
public class EpubParser {
    private static EpubParser instance;
    private int screenWidth;
    private int screenHeight;
    private String bookType;

    /**
     * Creates the single instance on first use; synchronized so that two threads calling at once
     * get the same object.
     */
    public static synchronized EpubParser getInstance() {
        if (instance == null) {
            instance = new EpubParser();
        }
        return instance;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    /**
     * The book's spine and chapters: the table InitBook stored for the book id, or, when none is
     * stored, the one read again from the book folder's package.
     */
    public TableOfContent parseToc(BookVO bookVO, Context context) {
        TableOfContent toc = com.rentalio.epubreader.database.DatabaseManager.getInstance(context).getTableOfContents(bookVO.getBookID());
        // A stored table with no spines counts as missing, so the package is read again.
        if (toc != null && !toc.getSpines().isEmpty()) {
            return toc;
        }
        app.highlight.EpubBookLoader loader = new app.highlight.EpubBookLoader(context,
                com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE.EPUB, bookVO.getBookPath());
        try {
            // Reads the book from its folder first and builds the table from that result; the
            // table read here is returned without being stored.
            return loader.loadTableOfContent(loader.loadBookVO());
        } catch (app.crypto.CryptoException e) {
            // A CryptoException becomes an unchecked IllegalStateException naming the book path,
            // so callers need not declare it.
            throw new IllegalStateException("cannot read the table of contents of " + bookVO.getBookPath(), e);
        }
    }
}
