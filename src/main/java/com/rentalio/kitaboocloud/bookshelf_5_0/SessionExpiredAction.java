package com.rentalio.kitaboocloud.bookshelf_5_0;

/** RxBus event: the user's session expired; the bookshelf shows its session-expired alert. */
public class SessionExpiredAction {
}
