package loader;

import com.rentalio.customui.toc.TableOfContentVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the table of contents of a fixed-layout EPUB from its NCX or nav file.
 */
public class TocBuilder {
    public static ArrayList<TableOfContentVO> build(long bookId, String tocPath, List<?> spine) {
        throw new UnsupportedOperationException("not yet written");
    }
}
