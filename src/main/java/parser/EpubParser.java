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

    public TableOfContent parseToc(BookVO bookVO, Context context) {
        throw new UnsupportedOperationException("not yet written");
    }
}
