/*
 * Carries fixed book details to the renderer through ClientBookInfoInterface, each getter
 * returning its constructor value unchanged. Only the encrypt flag can change after construction.
 */
package com.rentalio.kitaboocloud.sdkRenderer;

import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;

/**
 * The book the reader hands to the renderer (RendererView.playBook): its folder, id, ISBN, and
 * whether and how its files are encrypted.
 */
public class BookInfo implements ClientBookInfoInterface {
    private final String bookPath;
    private final long bookId;
    private final String isbn;
    private final String encryptionType;
    /**
     * False until setBookEncrypt is called, so isEncrypt reports false for a book built without
     * it, whatever encryptType holds.
     */
    private boolean bookEncrypt;

    public BookInfo(String bookPath, long bookId, String isbn, String encryptionType) {
        this.bookPath = bookPath;
        this.bookId = bookId;
        this.isbn = isbn;
        this.encryptionType = encryptionType;
    }

    public void setBookEncrypt(boolean bookEncrypt) {
        this.bookEncrypt = bookEncrypt;
    }

    @Override
    public String encryptType() {
        return encryptionType;
    }

    @Override
    public long getBookID() {
        return bookId;
    }

    @Override
    public String getBookISBN() {
        return isbn;
    }

    @Override
    public String getBookPath() {
        return bookPath;
    }

    @Override
    public boolean isEncrypt() {
        return bookEncrypt;
    }
}
