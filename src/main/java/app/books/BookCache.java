/*
 * Declares two private collections of IBook objects, one keyed by Long id and one in list order.
 */
package app.books;

import com.rentalio.commons.datamodel.IBook;

import java.util.ArrayList;
import java.util.HashMap;

public class BookCache {

    private HashMap<Long, IBook> booksById = new HashMap();

    private ArrayList<IBook> books = new ArrayList();

}
