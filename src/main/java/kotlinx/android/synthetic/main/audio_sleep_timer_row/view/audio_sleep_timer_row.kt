/*
 * What the kotlin-android-extensions plugin generates for res/layout/audio_sleep_timer_row.xml (this build has no
 * such plugin): one extension property per view id, looked up on the row's root view.
 */
@file:JvmName("audio_sleep_timer_rowView")

package kotlinx.android.synthetic.main.audio_sleep_timer_row.view

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.rentalio.epubreader.R

/**
 * Runs findViewById under the receiver view on every read without caching. The cast throws when
 * the id is missing or the view is not a RelativeLayout.
 */
val View.relative_audio_speed_row: RelativeLayout
    get() = findViewById<View>(R.id.relative_audio_speed_row) as RelativeLayout

/**
 * Same uncached lookup; a missing id or a view of another type makes the cast throw.
 */
val View.audioSpeedTextView: TextView
    get() = findViewById<View>(R.id.audioSpeedTextView) as TextView

/**
 * Same uncached lookup; the cast requires a TextView under this id.
 */
val View.selectedSpeedTextView: TextView
    get() = findViewById<View>(R.id.selectedSpeedTextView) as TextView
