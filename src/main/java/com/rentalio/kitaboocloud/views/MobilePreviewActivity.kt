/*
 * A Fragment, despite its name, that shows text passed in its arguments. The text goes in through
 * newInstance and is read back in onCreateView. Because fragment arguments are saved with the
 * fragment, the text survives re-creation.
 */
package com.rentalio.kitaboocloud.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.rentalio.kitaboocloud.databinding.FragmentBookAboutInfoBinding

/**
 * The "About" page of a book's preview: the book's description (argument [ARG_DESCRIPTION]),
 * shown in the fragment_book_about_info layout.
 */
class MobilePreviewActivity : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val binding = FragmentBookAboutInfoBinding.inflate(inflater, container, false)
        // A missing argument or a null description both give empty text.
        binding.tvBookDescription.text = arguments?.getString(ARG_DESCRIPTION) ?: ""
        return binding.root
    }

    companion object {
        const val ARG_DESCRIPTION = "bookDescription"

        /** The page for a book with this description. */
        @JvmStatic
        fun newInstance(description: String?): MobilePreviewActivity {
            val fragment = MobilePreviewActivity()
            fragment.arguments = Bundle().apply { putString(ARG_DESCRIPTION, description) }
            return fragment
        }
    }
}
