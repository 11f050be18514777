/**
 * What the Kotlin Android Extensions plugin generates for layout select_language_row: one extension property per
 * view id, looked up under the receiver view (the plugin is not part of this build).
 */
package kotlinx.android.synthetic.main.select_language_row.view

import android.view.View
import android.widget.TextView
import com.rentalio.kitaboocloud.R

/**
 * Looks the view up on each read; the !! throws a NullPointerException when no view with this id
 * is under the receiver.
 */
val View.countryCodeSelectedRadioButton: TextView
    get() = findViewById(R.id.countryCodeSelectedRadioButton)!!

/**
 * Same per-read lookup; a missing id makes the !! throw.
 */
val View.langTitleTextView: TextView
    get() = findViewById(R.id.langTitleTextView)!!

/**
 * Same per-read lookup, typed as plain View; a missing id makes the !! throw.
 */
val View.cvParent: View
    get() = findViewById(R.id.cvParent)!!
