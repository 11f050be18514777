/*
 * A bottom-sheet feedback form. The user picks one of three faces, then one of five reason chips,
 * may type a note, and submits everything through FeedBackListener. onCreateView binds the views,
 * wires the clicks and, in edit mode, restores an earlier face, chip and text. onClick keeps two
 * pieces of shared state current: feedBackIconType for the face and ratingType for the chip. The
 * share button passes both, plus the text, to the listener. onCancel uses the companion flag
 * isFromBookShelf and issharefeedClicked to report an empty submission when the sheet is cancelled
 * without sharing.
 */
package com.rentalio.kitaboocloud.dialogs

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rentalio.kitaboo.constants.FeedBackListener
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboo.iconify.Typefaces
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.notifier.GlobalDataManager

class FeedbackDialogFragment(isMobile: Boolean = false, context: Context? = null, isEdit: Boolean = false, feedBackType: String? = null,
                             readType: String? = null, openFeedBack: String? = null, feedBackListener: FeedBackListener? = null
) : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Set only by the share button; onCancel reads it to avoid sending the empty callback after a
     * real submission.
     */
    private var issharefeedClicked = false
    private lateinit var parentView: View
    private lateinit var awesome_item: LinearLayout
    private lateinit var shareFeedBackBtn: Button
    private lateinit var ParentThankYou: RelativeLayout
    private lateinit var parentText: RelativeLayout
    private lateinit var average_item: LinearLayout
    private lateinit var poor_item: LinearLayout
    private lateinit var poor_item_image: ImageView
    private lateinit var awesome_item_image: ImageView
    private lateinit var feedbackEt: EditText
    private lateinit var average_item_image: ImageView
    private lateinit var feedbackBottomParent: RelativeLayout
    private lateinit var firstTv: TextView
    private lateinit var secondTv: TextView
    private lateinit var thirdTv: TextView
    private lateinit var fourthTv: TextView
    private lateinit var fifthTv: TextView
    private var typeFace: Typeface? = null
    private var isFromEdit: Boolean? = isEdit
    /**
     * Holds "1", "2" or "3" for the poor, average and awesome faces. It selects the chip labels in
     * setFeedBackText and the text the fourth and fifth chips store.
     */
    private var feedBackIconType: String? = feedBackType
    /**
     * Chip value. The first three chips store "1", "2" or "3"; the fourth and fifth store a label
     * that depends on the face, e.g. "Nice" or "Feedback 4". Every face tap resets it to "" so
     * that a chip picked under another face is not submitted.
     */
    private var ratingType: String? = readType
    private var openFeedBack: String? = openFeedBack
    private var feedBackListener: FeedBackListener? = feedBackListener

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        parentView = inflater.inflate(R.layout.mobile_feedback_view, container, false)

        shareFeedBackBtn = parentView.findViewById<View>(R.id.shareFeedBackBtn) as Button
        // Tints the submit button with the theme colour. Color.parseColor throws
        // IllegalArgumentException if the theme string is not a valid colour.
        shareFeedBackBtn.background.setColorFilter(Color.parseColor(GlobalDataManager
                .getInstance().theme.bookshelf.profile.shareFeedback.submitBackground), PorterDuff.Mode.SRC_IN)
        parentText = parentView.findViewById(R.id.parentText)
        ParentThankYou = parentView.findViewById(R.id.ParentThankYou)
        awesome_item = parentView.findViewById(R.id.awesome_item)
        average_item = parentView.findViewById(R.id.average_item)
        poor_item = parentView.findViewById(R.id.poor_item)
        poor_item_image = parentView.findViewById(R.id.poor_item_image)
        awesome_item_image = parentView.findViewById(R.id.awesome_item_image)
        feedbackEt = parentView.findViewById<View>(R.id.feedbackEt) as EditText

        // context!! means this runs only while the fragment is attached; the same holds for every
        // context!! below.
        com.rentalio.kitaboo.constants.utils.Utils.setEditTextDirection(context!!, feedbackEt)

        feedbackEt.addTextChangedListener(object : TextWatcher{

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Fires only when the length is exactly 250 and the field has focus. Pasting from
                // 240 to 260 characters skips 250 and shows no toast. The focus check also keeps
                // the edit-mode setText from showing it.
                if(s.length == 250 && feedbackEt.isFocused){
                    DialogUtils.displayToast(context!!, "Can't exceed more than 250 Characters", 0, 17)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

        })
        average_item_image = parentView.findViewById(R.id.average_item_image)
        feedbackBottomParent = parentView.findViewById(R.id.feedbackBottomParent)
        firstTv = parentView.findViewById(R.id.firstTv)
        secondTv = parentView.findViewById(R.id.secondTv)
        thirdTv = parentView.findViewById(R.id.thirdTv)
        fourthTv = parentView.findViewById(R.id.fourthTv)
        fifthTv = parentView.findViewById(R.id.fifthTv)

        // Starting state: only the face row is offered. The chip and text area stays hidden until
        // a face is tapped or edit mode reveals it.
        feedbackBottomParent.visibility = View.GONE
        parentText.visibility = View.VISIBLE
        ParentThankYou.visibility = View.GONE

        average_item.setOnClickListener(this)
        awesome_item.setOnClickListener(this)
        poor_item.setOnClickListener(this)
        firstTv.setOnClickListener(this)
        secondTv.setOnClickListener(this)
        thirdTv.setOnClickListener(this)
        fourthTv.setOnClickListener(this)
        fifthTv.setOnClickListener(this)

        // A new form starts with no chip chosen. Edit mode keeps the passed readType so that
        // selectText can highlight it further down.
        if (!isFromEdit!!) {
            ratingType = ""
        }
        // Submitting does not dismiss the sheet; it swaps the form for the thank-you panel. The
        // values sent are whatever onClick or edit mode last stored.
        shareFeedBackBtn.setOnClickListener {
            issharefeedClicked = true
            // feedBackListener!! throws if the fragment was built without a listener; newInstance
            // always supplies one.
            feedBackListener!!.onShareFeedBackClicked(feedBackIconType, ratingType, feedbackEt.text.toString())
            parentText.visibility = View.GONE
            ParentThankYou.visibility = View.VISIBLE
        }

        setUpICons()

        // Order matters here. Reset all faces and chips, relabel the chips for the saved face,
        // highlight that face, then highlight the saved chip. If the chips were relabelled after
        // selectText, the labels would not match the face.
        if (isFromEdit!!) {
            parentText.visibility = View.VISIBLE
            feedbackBottomParent.visibility = View.VISIBLE
            feedbackEt.setText(openFeedBack)
            shareFeedBackBtn.text = context!!.resources.getString(R.string.resend_feedBack)
            shareFeedBackBtn.alpha = 1f
            shareFeedBackBtn.isEnabled = true
            deSelectAll()
            deSelectAllTv()
            setFeedBackText()
            // Only "3" and "2" are matched, ignoring case. Any other value, including null, shows
            // the poor face as selected.
            if (feedBackIconType.equals("3", true)) {
                awesome_item_image.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_happy_selected))
            } else if (feedBackIconType.equals("2", true)) {
                average_item_image.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_neutral_selected))
            } else {
                poor_item_image.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_sad_selected))
            }
            // selectText handles only "1" to "3", so a saved fourth or fifth chip value such as
            // "Nice" is restored into ratingType but not highlighted.
            selectText()
        }
        return parentView
    }

    override fun onCancel(dialog: DialogInterface) {
        // isFromBookShelf lives in the companion, so the most recent newInstance call decides it
        // for every instance. A cancel (back press or outside tap) after no share reports three
        // empty strings to the listener.
        if (isFromBookShelf && !issharefeedClicked) {
            feedBackListener!!.onShareFeedBackClicked("", "", "")
        }
        super.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        typeFace = Typefaces.get(activity?.applicationContext, resources.getString(R.string
                .kitaboo_bookshelf_font_file_name))
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // and not in onCreateView.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle)
        // Recreated by the system (rotation, process restore) it has no listener: it closes, and
        // the caller's button shows a fresh one.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Face taps reset both rows, relabel the chips and reveal the bottom panel. Chip taps clear
     * the other chips, store ratingType, highlight the tapped chip and enable the submit button.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.average_item) {
            ratingType = ""
            feedBackIconType = "2"
            deSelectAll()
            deSelectAllTv()
            setFeedBackText()
            average_item_image.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_neutral_selected))
            feedbackBottomParent.visibility = View.VISIBLE
        } else if (id == R.id.poor_item) {
            ratingType = ""
            feedBackIconType = "1"
            deSelectAll()
            deSelectAllTv()
            setFeedBackText()
            poor_item_image.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_sad_selected))
            feedbackBottomParent.visibility = View.VISIBLE
        } else if (id == R.id.awesome_item) {
            ratingType = ""
            deSelectAll()
            feedBackIconType = "3"
            deSelectAllTv()
            setFeedBackText()
            awesome_item_image.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_happy_selected))
            feedbackBottomParent.visibility = View.VISIBLE
        } else if (id == R.id.firstTv) {
            deSelectAllTv()
            ratingType = "1"
            // Each highlight swaps in the white rounded drawable and then tints it with the
            // theme's active colour using SRC_IN. The tint therefore replaces the drawable's
            // colour and keeps its shape.
            firstTv.background = ContextCompat.getDrawable(context!!, R.drawable.round_bg_textview_feedback_white)
            firstTv.background.setColorFilter(Color.parseColor(GlobalDataManager
                    .getInstance().theme.bookshelf.profile.shareFeedback.activeFeedbackBackground), PorterDuff
                    .Mode.SRC_IN)
            firstTv.setTextColor(context!!.resources.getColor(R.color.white))
            shareFeedBackBtn.alpha = 1f
            shareFeedBackBtn.isEnabled = true

        } else if (id == R.id.secondTv) {
            deSelectAllTv()
            ratingType = "2"
            secondTv.background = ContextCompat.getDrawable(context!!, R.drawable.round_bg_textview_feedback_white)
            secondTv.background.setColorFilter(Color.parseColor(GlobalDataManager.getInstance()
                    .theme.bookshelf.profile.shareFeedback.activeFeedbackBackground), PorterDuff
                    .Mode.SRC_IN)
            secondTv.setTextColor(context!!.resources.getColor(R.color.white))
            shareFeedBackBtn.alpha = 1f
            shareFeedBackBtn.isEnabled = true

        } else if (id == R.id.thirdTv) {
            deSelectAllTv()
            ratingType = "3"
            // The third chip stands for a free-form reason, so it also focuses the text field and
            // opens the keyboard.
            feedbackEt.requestFocus()
            com.rentalio.commons.utils.Utils.showKeyboard(context!!, feedbackEt)
            thirdTv.background = ContextCompat.getDrawable(context!!, R.drawable.round_bg_textview_feedback_white)
            thirdTv.background.setColorFilter(Color.parseColor(GlobalDataManager.getInstance()
                    .theme.bookshelf.profile.shareFeedback.activeFeedbackBackground), PorterDuff
                    .Mode.SRC_IN)
            thirdTv.setTextColor(context!!.resources.getColor(R.color.white))
            shareFeedBackBtn.alpha = 1f
            shareFeedBackBtn.isEnabled = true
        } else if (id == R.id.fourthTv) {
            deSelectAllTv()
            // Case-sensitive match on the face. If no face value matches, as with a null type,
            // ratingType keeps whatever value it had before this tap.
            if (feedBackIconType.equals("3", false)) {
                ratingType = "Nice"
            } else if (feedBackIconType.equals("2", false)) {
                ratingType = "Feedback 4"
            } else if (feedBackIconType.equals("1", false)) {
                ratingType = "Feedback 9"
            }

            // The fourth and fifth chips get the highlighted background here but no text colour
            // change.
            fourthTv.background = ContextCompat.getDrawable(context!!, R.drawable.round_bg_textview_feedback_white)
            fourthTv.background.setColorFilter(Color.parseColor(GlobalDataManager.getInstance()
                    .theme.bookshelf.profile.shareFeedback.activeFeedbackBackground), PorterDuff
                    .Mode.SRC_IN)
            shareFeedBackBtn.alpha = 1f
            shareFeedBackBtn.isEnabled = true
        } else if (id == R.id.fifthTv) {
            deSelectAllTv()
            if (feedBackIconType.equals("3", false)) {
                ratingType = "User friendly"
            } else if (feedBackIconType.equals("2", false)) {
                ratingType = "Feedback 5"
            } else if (feedBackIconType.equals("1", false)) {
                ratingType = "Feedback 10"
            }
            fifthTv.background = ContextCompat.getDrawable(context!!, R.drawable.round_bg_textview_feedback_white)
            fifthTv.background.setColorFilter(Color.parseColor(GlobalDataManager.getInstance()
                    .theme.bookshelf.profile.shareFeedback.activeFeedbackBackground), PorterDuff
                    .Mode.SRC_IN)
            shareFeedBackBtn.alpha = 1f
            shareFeedBackBtn.isEnabled = true
        }
    }

    /**
     * Highlights the chip matching a numeric ratingType after an edit-mode restore; it relies on
     * deSelectAllTv having already greyed the chips.
     */
    fun selectText() {
        if (ratingType.equals("1", true)) {
            firstTv.background = ContextCompat.getDrawable(context!!, R.drawable.round_bg_textview_feedback_white)
            firstTv.background.setColorFilter(Color.parseColor(GlobalDataManager
                    .getInstance().theme.bookshelf.profile.shareFeedback.activeFeedbackBackground), PorterDuff
                    .Mode.SRC_IN)
            firstTv.setTextColor(context!!.resources.getColor(R.color.white))

        } else if (ratingType.equals("2", true)) {
            secondTv.background = ContextCompat.getDrawable(context!!, R.drawable.round_bg_textview_feedback_white)
            secondTv.background.setColorFilter(Color.parseColor(GlobalDataManager
                    .getInstance().theme.bookshelf.profile.shareFeedback.activeFeedbackBackground), PorterDuff
                    .Mode.SRC_IN)
            secondTv.setTextColor(context!!.resources.getColor(R.color.white))


        } else if (ratingType.equals("3", true)) {
            thirdTv.background = ContextCompat.getDrawable(context!!, R.drawable.round_bg_textview_feedback_white)
            thirdTv.background.setColorFilter(Color.parseColor(GlobalDataManager
                    .getInstance().theme.bookshelf.profile.shareFeedback.activeFeedbackBackground), PorterDuff
                    .Mode.SRC_IN)
            thirdTv.setTextColor(context!!.resources.getColor(R.color.white))
        }
    }

    /**
     * Puts all three faces back to their unselected drawables before one is marked as selected.
     */
    fun deSelectAll() {
        average_item_image.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_neutral))
        poor_item_image.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_sad))
        awesome_item_image.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_happy))
    }

    /**
     * Labels the chips for the chosen face. The literal "Feedback" labels for the poor and average
     * faces are the same strings onClick stores for the fourth and fifth chips. If the face value
     * is null or unknown, the labels stay as they are.
     */
    private fun setFeedBackText() {
        if (feedBackIconType.equals("3", false)) {
            firstTv.setText(context!!.resources.getString(R.string.easy_to_use))
            secondTv.setText(context!!.resources.getString(R.string.features_rich))
            thirdTv.setText(context!!.resources.getString(R.string.any_other))
            fourthTv.setText(context!!.resources.getString(R.string.nice))
            fifthTv.setText(context!!.resources.getString(R.string.user_friendly))
        } else if (feedBackIconType.equals("1", false)) {
            firstTv.setText(context!!.resources.getString(R.string.poor_performance))
            secondTv.setText(context!!.resources.getString(R.string.hard_to_navigate))
            thirdTv.setText(context!!.resources.getString(R.string.any_other))
            fourthTv.setText("Feedback 9")
            fifthTv.setText("Feedback 10")
        } else if (feedBackIconType.equals("2", false)) {
            firstTv.setText(context!!.resources.getString(R.string.easy_to_navigate))
            secondTv.setText(context!!.resources.getString(R.string.need_improvement))
            thirdTv.setText(context!!.resources.getString(R.string.any_other))
            fourthTv.setText("Feedback 4")
            fifthTv.setText("Feedback 5")
        }
    }

    /**
     * Greys the background of all five chips but resets the text colour of only the first three,
     * matching the chips whose text selection turns white.
     */
    private fun deSelectAllTv() {
        firstTv.background = ContextCompat.getDrawable(context!!, R.drawable.round_bg_textview_feedback_grey)
        secondTv.background = ContextCompat.getDrawable(context!!, R.drawable.round_bg_textview_feedback_grey)
        thirdTv.background = ContextCompat.getDrawable(context!!, R.drawable.round_bg_textview_feedback_grey)
        fourthTv.background = ContextCompat.getDrawable(context!!, R.drawable.round_bg_textview_feedback_grey)
        fifthTv.background = ContextCompat.getDrawable(context!!, R.drawable.round_bg_textview_feedback_grey)

        firstTv.setTextColor(context!!.resources.getColor(R.color.analytics_grey))
        secondTv.setTextColor(context!!.resources.getColor(R.color.analytics_grey))
        thirdTv.setTextColor(context!!.resources.getColor(R.color.analytics_grey))
    }

    private fun setUpICons() {

    }

    companion object {
        /**
         * Shared by every instance and set only through newInstance; onCancel reads it.
         */
        var isFromBookShelf = false
        /**
         * Records the bookshelf flag in the companion before building the fragment, so it is
         * already set when the sheet is later cancelled.
         */
        @JvmStatic
        fun newInstance(isFromBookShelf: Boolean, context: Context, isEdit: Boolean, feedBackType: String?, readType: String?, openFeedBack: String?, feedBackListener: FeedBackListener): FeedbackDialogFragment {
            this.isFromBookShelf = isFromBookShelf
            return FeedbackDialogFragment(isFromBookShelf, context, isEdit, feedBackType, readType, openFeedBack, feedBackListener)
        }
    }

}
