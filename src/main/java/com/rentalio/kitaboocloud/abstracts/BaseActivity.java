package com.rentalio.kitaboocloud.abstracts;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's screens; holds whether a reader is open (set when a book is launched, cleared on return). */
public abstract class BaseActivity extends AppCompatActivity {
    public static boolean isReaderOpen = false;
}
