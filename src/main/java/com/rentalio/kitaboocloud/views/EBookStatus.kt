/*
 * Only two states exist; there is no constant for a book that has not been started.
 */
package com.rentalio.kitaboocloud.views

/** Reading progress of a book as kept in its progress record. */
enum class EBookStatus {
    InProgress,
    Completed
}
