/*
 * Gson target for a hit's _source object: each private field is filled from the JSON key named in
 * its @SerializedName, and the getters and setters only copy values. String fields stay null when
 * their key is missing, while the int fields count and pages fall back to 0, so a reply without
 * them reads the same as one holding 0.
 */
package com.rentalio.services.kitaboo.response.EnhancedSearchBookPojo;

import com.google.gson.annotations.SerializedName;

/** The indexed fields of one hit of the enhanced search in one book reply. */
public class Source {

    @SerializedName("bookTitle")
    private String bookTitle;

    @SerializedName("bookThumbnail")
    private String bookThumbnail;

    @SerializedName("description")
    private String description;

    @SerializedName("category")
    private String category;

    /**
     * Category id held as text; Gson turns a JSON number such as 12 into the string "12" here.
     */
    @SerializedName("categoryId")
    private String categoryId;

    @SerializedName("author")
    private String author;

    /**
     * Kept as text; no date parsing happens in this class.
     */
    @SerializedName("publicationDate")
    private String publicationDate;

    /**
     * Primitive int: a JSON value with a fraction, such as 1.5, or one beyond int range makes Gson
     * throw instead of rounding.
     */
    @SerializedName("count")
    private int count;

    @SerializedName("pages")
    private int pages;

    /**
     * The book id is a String here, unlike the long id of DownloadDeleteBookResponseVo, so compare
     * the two only after converting.
     */
    @SerializedName("bookId")
    private String bookId;

    /**
     * The fields foliono, pagenoindex, toctitle and pagename keep the reply's lower-case key
     * spelling as their names, and they are read as plain strings with no parsing.
     */
    @SerializedName("foliono")
    private String foliono;

    @SerializedName("pagenoindex")
    private String pagenoindex;

    @SerializedName("toctitle")
    private String toctitle;

    @SerializedName("pagename")
    private String pagename;

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookThumbnail() {
        return bookThumbnail;
    }

    public void setBookThumbnail(String bookThumbnail) {
        this.bookThumbnail = bookThumbnail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getFoliono() {
        return foliono;
    }

    public void setFoliono(String foliono) {
        this.foliono = foliono;
    }

    public String getPagenoindex() {
        return pagenoindex;
    }

    public void setPagenoindex(String pagenoindex) {
        this.pagenoindex = pagenoindex;
    }

    public String getToctitle() {
        return toctitle;
    }

    public void setToctitle(String toctitle) {
        this.toctitle = toctitle;
    }

    public String getPagename() {
        return pagename;
    }

    public void setPagename(String pagename) {
        this.pagename = pagename;
    }

}
