/*
 * Builds and themes a confirmation bottom sheet whose texts and buttons depend on the constructor
 * flags and on what the title string contains. onCreateView inflates the layout, tints the buttons
 * from GlobalDataManager's theme, then applies text rules in a fixed order: title matching first,
 * then the manage-device or profile-update branch, then the delete-feedback override. Each button
 * only forwards to the listener, which decides what happens next. onStart and onPause keep a
 * visibility flag.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.exoplayer2.util.Log
import com.rentalio.kitaboo.constants.SignOutListener
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.notifier.GlobalDataManager

/**
 * Bottom sheet asking the user to confirm sign-out, a manage-device logout, a profile-update
 * notice or feedback deletion. The flags pick which buttons and texts are shown; all clicks are
 * handed to the listener, and the dialog dismisses itself only when the system recreates it.
 */
class NewSignOutDialog(var isMobile : Boolean = false, var message: String = "",
                       var fileSize : String = "", var title: String = "", var isManageDevice : Boolean = false, var isProfileUpdate : Boolean = false, var deleteFeedback : Boolean = false, signoutListener: SignOutListener? = null) : BottomSheetDialogFragment() {
    /**
     * Every button click calls this with !!, so it must be non-null by the time the sheet is
     * shown; newInstance requires a non-null one, but the constructor default is null.
     */
    var signOutListener: SignOutListener? = signoutListener
    /**
     * True from onStart until onPause; it is cleared on pause, not on stop, so a paused sheet
     * still on screen reads false.
     */
    var isvVisible = false
    lateinit var parent : View
    /**
     * These lateinit views and fonts are assigned only in onCreateView; reading them before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var SignOutBtn : Button
    lateinit var rubikRegular : Typeface
    lateinit var rubikMedium : Typeface
    lateinit var cancelBtn : Button
    lateinit var mCurrBookSelected : IBook
    lateinit var btn_pro_ok : Button
    lateinit var txtTitle : TextView
    lateinit var txtHeader : TextView
    lateinit var favoriteText : TextView
    lateinit var view_first : View
    lateinit var view_afterHeader : View
    private var blurView: RelativeLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
            val view = inflater.inflate(
                    R.layout.signout_dialog, container, false
            )
            parent = view
            SignOutBtn = parent.findViewById(R.id.SignOutBtn)
            // SRC_IN keeps the shape of the layout's background and replaces its colour with the
            // theme's sign-out colour; Color.parseColor throws IllegalArgumentException on a
            // malformed theme string.
            SignOutBtn.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.profile.signOut), PorterDuff.Mode.SRC_IN)
            rubikRegular = ResourcesCompat.getFont(context!!, R.font.rubik_regular)!!
            rubikMedium = ResourcesCompat.getFont(context!!, R.font.rubik_medium)!!
            cancelBtn = parent.findViewById(R.id.cancelBtn)
            // A new drawable is built instead of tinting: a 1dp outline and 5dp corners, and the
            // outline colour is reused as the text colour.
            val cancelDrawable = GradientDrawable()
            cancelDrawable.setColor(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.profile.cancelBackground))
            cancelDrawable.setStroke(Utils.dpToPx(1), Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.profile.cancelOutline))
            cancelDrawable.setCornerRadius(Utils.dpToPx(5).toFloat())
            cancelBtn.setBackground(cancelDrawable)
            cancelBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.profile.cancelOutline))

            btn_pro_ok = parent.findViewById(R.id.btn_pro_ok)
            btn_pro_ok.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.profile.saveEnabled), PorterDuff.Mode.SRC_IN)

            // Clients with this flag keep the layout's text colour on the OK button.
            if (!resources.getBoolean(R.bool.is_onethird_client))
            {

                btn_pro_ok.setTextColor(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.popup.fillButtonTextIcon)
                )
            }

            txtTitle = parent.findViewById(R.id.txtTitle)
            txtHeader = parent.findViewById(R.id.txtHeader)
            view_first = parent.findViewById(R.id.view_first)
            view_afterHeader = parent.findViewById(R.id.view)
            favoriteText = parent.findViewById(R.id.favoriteText)

            if(context?.resources!!.getBoolean(R.bool.is_iAAP)){
                // Adds the dimension as extra line spacing with a multiplier of 1, so the normal
                // spacing is kept.
                txtTitle.setLineSpacing(context!!.resources.getDimension(com.rentalio.kitaboo.constants.R.dimen.camera_gallery_padding), 1F)
            }

            txtTitle.text = title
            // Matches case-insensitively: a title containing the sign-out header in any case gets
            // the fixed sign-out title and a yes-sign-out header, and any other title gets the
            // logout header.
            if (title.contains(requireContext().getString(R.string.signout_header_msg), true)){
                if (context?.resources!!.getBoolean(R.bool.is_eCampus)){
                    txtHeader.text = requireContext().getString(R.string.yes_signout_ecampus)
                }else{
                    txtHeader.text = requireContext().getString(R.string.yes_signout)
                }

                txtTitle.text = requireContext().getString(R.string.signout_title)
            }else{
                txtHeader.text = requireContext().resources.getString(R.string.logout_title_msg)
            }
            // This check is case-sensitive, unlike the one above: a title containing the_selected
            // hides the message line instead of filling it.
            if (!title.contains(requireContext().resources.getString(R.string.the_selected))) {
                if (context!!.resources.getBoolean(R.bool.is_eCampus)){
                    favoriteText.text = requireContext().getString(R.string.signout_message_ecampus)
                }else{
                    favoriteText.text = requireContext().getString(R.string.signout_message)
                }

            } else {
                favoriteText.visibility = View.GONE

            }

        // The OK button is hidden by default, and only the profile-update branch shows it.
        btn_pro_ok.visibility = View.GONE

            // The manage-device flag wins: if both flags are true, the profile-update layout is
            // never applied.
            if (isManageDevice){
                SignOutBtn.text = requireContext().resources.getString(R.string.yes_logout)
                btn_pro_ok.visibility = View.GONE
            }else if (isProfileUpdate){
                cancelBtn.visibility = View.GONE
                SignOutBtn.visibility = View.GONE
                view_first.visibility = View.GONE
                txtHeader.visibility = View.GONE
                btn_pro_ok.visibility = View.VISIBLE
                view_afterHeader.visibility = View.VISIBLE
                favoriteText.text = requireContext().resources.getString(R.string.profile_update_msg_2)

            }
            SignOutBtn.setOnClickListener {
                signOutListener!!.onSignOutClicked()
            }

            cancelBtn.setOnClickListener {
                signOutListener!!.onCancelClicked()
            }

            // OK only acknowledges the notice, so it reports the same event as cancel.
            btn_pro_ok.setOnClickListener {
                signOutListener!!.onCancelClicked()
            }
            // Runs last, so its texts override those set by title matching and the manage-device
            // label; it changes no visibility, so views hidden above stay hidden.
            if (deleteFeedback){
                txtHeader.text = requireContext().resources.getString(R.string.delete_feedback)
                SignOutBtn.text = requireContext().resources.getString(R.string.yes_delete)
                favoriteText.text = requireContext().resources.getString(R.string.delete_feedback_message)
                txtTitle.text = requireContext().resources.getString(R.string.delete_feedback_title)
            }

        // parent is the inflated view itself.
        return parent
    }


    override fun onStart() {
        super.onStart()
        isvVisible = true
        Log.e(
            "onStart ",
            "onStart Mira"
        )
    }

    override fun onPause() {
        super.onPause()
        isvVisible = false
        Log.e(
            "pause ",
            "Pause Mira"
        )
    }

    /**
     * Only forwards to the constructor. Because the arguments are not put in a Bundle, a fragment
     * recreated by the system lacks them, so it closes itself in onCreate.
     */
    companion object {
        /**
         * Lets Java callers use NewSignOutDialog.newInstance(...) without going through Companion.
         */
        @JvmStatic
        fun newInstance(isMobile : Boolean, message: String, fileSize: String, title: String, isManageDevice : Boolean, isProfileUpdate : Boolean, deleteFeedback : Boolean, signOutListener: SignOutListener) =
            NewSignOutDialog(isMobile, message, fileSize, title, isManageDevice, isProfileUpdate, deleteFeedback, signOutListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called here rather
        // than in onCreateView.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle)
        // Recreated by the system (rotation, process restore) it has no texts or listener: it
        // closes, and the caller's button shows a fresh one.
        if (savedInstanceState != null) dismiss()
    }
}
