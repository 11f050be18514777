package com.rentalio.commons.sdkDatamodel;

/** ClientBookInfoInterface. */
public interface ClientBookInfoInterface {
    String encryptType();

    long getBookID();

    String getBookISBN();

    String getBookPath();

    boolean isEncrypt();
}
