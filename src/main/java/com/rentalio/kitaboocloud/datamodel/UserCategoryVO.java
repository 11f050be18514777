/*
 * Holds one shelf category: its id and names, the list of its books, and a book count stored
 * separately. Several members are aliases that touch the same field: setCategoryName and
 * setCatagoryName, setBooks and setCategoryBooks, setNumberOfBooks and setNoOfBooks,
 * getNumberOfBooks and getNoOfBooks.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.util.ArrayList;

/** A bookshelf category (tab section) of the user, with its books. */
public class UserCategoryVO implements IUserCategory {
    private long categoryId;
    private String catagoryName;
    private String modifiedName;
    /**
     * Starts empty; both list setters keep the list they are given, not a copy.
     */
    private ArrayList<UserBookVO> categoryBooks = new ArrayList<>();
    /**
     * Not derived from categoryBooks: after setBooks with three books it still reads 0 until one
     * of the count setters is called.
     */
    private int noOfBooks;
    private long ebookID;
    private long bookID;
    private String parentName;

    public long getCategoryId() { return categoryId; }
    public void setCategoryId(long categoryId) { this.categoryId = categoryId; }
    public String getCatagoryName() { return catagoryName; }
    public void setCategoryName(String catagoryName) { this.catagoryName = catagoryName; }
    public void setCatagoryName(String catagoryName) { this.catagoryName = catagoryName; }
    public String getModifiedName() { return modifiedName; }
    public void setModifiedName(String modifiedName) { this.modifiedName = modifiedName; }
    public ArrayList<UserBookVO> getCategoryBooks() { return categoryBooks; }
    public void setCategoryBooks(ArrayList<UserBookVO> categoryBooks) { this.categoryBooks = categoryBooks; }
    public void setBooks(ArrayList<UserBookVO> categoryBooks) { this.categoryBooks = categoryBooks; }
    public int getNoOfBooks() { return noOfBooks; }
    public void setNumberOfBooks(int noOfBooks) { this.noOfBooks = noOfBooks; }
    public void setNoOfBooks(int noOfBooks) { this.noOfBooks = noOfBooks; }
    public long getEbookID() { return ebookID; }
    public void setEbookID(long ebookID) { this.ebookID = ebookID; }
    public long getBookID() { return bookID; }
    public void setBookID(long bookID) { this.bookID = bookID; }
    public String getParentName() { return parentName; }
    public void setParentName(String parentName) { this.parentName = parentName; }


    public int getNumberOfBooks() { return noOfBooks; }
}
