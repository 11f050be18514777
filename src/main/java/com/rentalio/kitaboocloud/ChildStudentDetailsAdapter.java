/*
 * Fills a RecyclerView with an "all students" row plus one row per student entry of a class. It
 * marks the row that matches the analytics selection held in GlobalDataManager and reports taps
 * back to it. The constructor picks the entries from the IClass by the signed-in user's role from
 * UserController: an instructor gets the class learner list, and a learner gets the entries tied
 * to the first analytics user or to their own ID. onCreateViewHolder loads the typeface that
 * onBindViewHolder applies. onBindViewHolder stores each row's position as a tag so the click
 * listener can map it back to an entry, and binding and clicking use the same position mapping, so
 * the two must change together.
 */
package com.rentalio.kitaboocloud;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.analytics.StudentDetailPOJODemo;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Item count is one more than the entry list, the extra row being the all-students row. The role
 * is read from UserController again on each bind and click rather than cached, so the row layout
 * follows the role reported at that moment.
 */
public class ChildStudentDetailsAdapter extends RecyclerView.Adapter<ChildStudentDetailsAdapter.ViewHolder> {

    Context mContext;
    /**
     * Together with userPicPost it wraps a class or user ID to form a picture URL: ID 42 gives
     * this prefix followed by "42.jpg".
     */
    private String userPicPre = "https://user-pictures.example/data/distribution/users/";
    /**
     * Set in onCreateViewHolder, which RecyclerView calls before any bind of the holder it
     * creates, so onBindViewHolder always finds it loaded.
     */
    private Typeface typeFace;


    private String userPicPost = ".jpg";
    /**
     * Read only by the constructor, as a null check before the learner fallback loop.
     */
    private ArrayList<IUser> listOfData;
    ArrayList<StudentDetailPOJODemo> students;
    private AnalyticsDataVo mListOfData;
    private IClass mClass;
    /**
     * Rows shown besides the all row. It is filled once by the constructor and read by bind, click
     * and getItemCount. For instructors it is the class learner list object itself, not a copy.
     */
    private ArrayList<IUser> studentsData;

    /**
     * Looks up a row's child views once per inflated row so that bind does no lookups. It is an
     * inner class so it can reach mContext.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        View blank_view;
        TextView textStudentName;
        RecyclerView childRecyclerView;
        TextView dropDownTextView;
        TextView selectedTextView;
        CircularImageView imgStudentImage;
        RelativeLayout mParent;
        TextView allImage;

        public ViewHolder(View v) {
            super(v);
            // The inflated root must be a RelativeLayout, or this cast throws when the holder is
            // created.
            layout = (RelativeLayout) v;
            mParent = v.findViewById(R.id.parent_image_container);
            blank_view = v.findViewById(R.id.blank_view);
            textStudentName = (TextView) layout.findViewById(R.id.student_name);
            dropDownTextView = (TextView) layout.findViewById(R.id.dropDownTextView);
            imgStudentImage = (CircularImageView) layout.findViewById(R.id.student_profile);
            childRecyclerView = (RecyclerView) layout.findViewById(R.id.childRecyclerView);
            selectedTextView = (TextView) layout.findViewById(R.id.selectedTextView);
            allImage = (TextView) layout.findViewById(R.id.allImage);
            // Applies the app's text-direction setting to the name once per holder, since bind
            // changes only its text, size and color.
            Utils.setCustomTextDirection(mContext, textStudentName);
        }
    }


    /**
     * Fills studentsData from mClass according to the signed-in user's role. Roles other than the
     * two checked here leave it empty, which gives a single all row.
     */
    public ChildStudentDetailsAdapter(Context mContext, IClass mClass, ArrayList<IUser> listOfData) {

        this.mContext = mContext;
        this.mClass = mClass;
        this.listOfData = listOfData;
        // The list starts empty, so getItemCount and bind never see null, even when no branch
        // below fills it.
        if (studentsData == null) {
            studentsData = new ArrayList<>();
        }
        // The role comparison ignores case, so "learner" and "LEARNER" take the same branch.
        if (UserController.getInstance(this.mContext).getUserVO().getRoleName().equalsIgnoreCase("LEARNER")) {

            if (mClass != null && mClass.getLearnerList() != null) {
                // Matching needs both the class analytics data and a non-empty learner list;
                // otherwise the list stays empty.
                if (mClass.getListOfData() != null && mClass.getLearnerList().size() > 0) {
                    boolean isStudentOfGuardian = false;
                    for (IUser userVO : mClass.getLearnerList()) {
                        // Keeps each learner whose ID equals that of the first user in the
                        // analytics data's user collection. If several learners share that ID, all
                        // of them are added.
                        if (mClass.getListOfData().getUserColl() != null && !mClass.getListOfData().getUserColl().isEmpty() && mClass.getListOfData().getUserColl().get(0).getUserID() == userVO.getUserID()) {
                            studentsData.add(userVO);
                            isStudentOfGuardian = true;
                        }
                    }
                    // Fallback when no learner matched: takes the analytics users whose ID equals
                    // the signed-in user's ID.
                    if (!isStudentOfGuardian) {
                        // The listOfData argument must be non-null for this fallback to run, even
                        // though the loop reads only the class analytics data.
                        if (listOfData != null && mClass.getListOfData().getUserColl() != null && mClass.getListOfData() != null) {
                            for (IUser user : mClass.getListOfData().getUserColl()) {
                                if (mClass.getListOfData().getUserColl() != null && !mClass.getListOfData().getUserColl().isEmpty()) {
                                    if (UserController.getInstance(this.mContext).getUserVO().getUserID() == user.getUserID()) {
                                        studentsData.add(user);
                                    }
                                }
                            }
                        }
                    }


                }
            }
        } else if (UserController.getInstance(this.mContext).getUserVO().getRoleName().equalsIgnoreCase("INSTRUCTOR")) {

            // The instructor gets every learner of the class. A null or empty learner list leaves
            // the new empty list in place.
            if (mClass != null && mClass.getLearnerList() != null) {
                if (mClass.getLearnerList() != null && !mClass.getLearnerList().isEmpty()) {
                    // Assigns the list object itself, so later changes to the class learner list
                    // change these rows once the adapter is notified.
                    studentsData = mClass.getLearnerList();
                }
            }


        }


    }

    /**
     * Reloads the shared typeface on every holder creation. It inflates with attachToRoot false
     * because RecyclerView adds rows to the parent itself.
     */
    @Override
    public ChildStudentDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        typeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        // Both branches inflate the same mobile layout, so device type does not change the row
        // layout here.
        if (Utils.isMobile(mContext)) {
            v = inflater.inflate(R.layout.students_details_view_mobile, parent, false);
        } else {
            v = inflater.inflate(R.layout.students_details_view_mobile, parent, false);
        }

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Resets the parts every row shares, then binds by role. The learner branch places the all row
     * according to whether entries exist. Other roles put the all row at 0 and entry i at position
     * i + 1.
     */
    @Override
    public void onBindViewHolder(ChildStudentDetailsAdapter.ViewHolder holder, final int position) {
        // The click listener reads this tag to find the row. It is set on every bind because a
        // recycled holder moves to new positions.
        holder.mParent.setTag(position);
        // Hidden on every bind so a recycled row never shows them; nothing in this adapter makes
        // them visible.
        holder.blank_view.setVisibility(View.GONE);
        holder.dropDownTextView.setVisibility(View.GONE);
        holder.childRecyclerView.setVisibility(View.GONE);
        holder.textStudentName.setTextSize(16);
        holder.selectedTextView.setTypeface(typeFace);
        holder.allImage.setTypeface(typeFace);
        // Rows for the "LEARNER" role are laid out in two ways. With students present, row 1 is
        // the all row, row 0 shows entry 0 and later rows are offset by one. With no students,
        // row 0 is the all row and student rows are offset by one.
        if (UserController.getInstance(mContext).getUserVO().getRoleName().equalsIgnoreCase("LEARNER")) {
            // With learner entries present, the "all students" row sits at position 1
            if (studentsData.size() > 0) {
                // Example with 3 entries: the count is 4, and positions 0, 1, 2 and 3 show entry
                // 0, the all row, entry 1 and entry 2. The last position, N, maps to index N - 1,
                // so every entry is shown once.
                final int studentIndex = position == 0 ? 0 : position - 1;
                if (position == 1) {
                    holder.textStudentName.setText(mContext.getResources().getString(R.string.all_students_text));
                    holder.allImage.setVisibility(View.VISIBLE);
                    holder.imgStudentImage.setVisibility(View.GONE);
                    // The all row is marked only when the all selection is on, the selected class
                    // is this class, and the selected user ID is 0.
                    if (GlobalDataManager.getInstance().isAllClicked() &&
                            GlobalDataManager.getInstance().getCurrentActivatedAnalyticClassid().equals(mClass.getID()) &&
                            GlobalDataManager.getInstance().getCurrentActivatedAnalyticUserId() == 0) {
                        holder.textStudentName.setTextColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
                        holder.selectedTextView.setVisibility(View.VISIBLE);
                        holder.allImage.setTextColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
                    } else {
                        holder.selectedTextView.setVisibility(View.GONE);
                    }
                    // Loads the class picture URL into the image view hidden just above. The
                    // request is tagged with the context, as every Picasso load here is.
                    Picasso.get().load((userPicPre + mClass.getID() + userPicPost)).tag(mContext).placeholder(R.drawable.default_user).into(holder.imgStudentImage);
                } else if (studentsData.size() > studentIndex) {
                    // Student row: shows the circular picture and hides the icon text that an all
                    // row may have left visible on this recycled holder.
                    holder.allImage.setVisibility(View.GONE);
                    holder.imgStudentImage.setVisibility(View.VISIBLE);
                    holder.textStudentName.setText(studentsData.get(studentIndex).getDisplayName());
                    // Prefers the entry's own picture URL. A null or empty one falls back to the
                    // prefix, the user ID and ".jpg"; for example, user 7 gives the prefix then
                    // "7.jpg". The placeholder shows until the picture loads.
                    if (studentsData.get(studentIndex).getProfilePic() != null && !studentsData.get(studentIndex).getProfilePic().isEmpty()) {
                        Picasso.get().load(studentsData.get(studentIndex).getProfilePic()).tag(mContext).placeholder(R.drawable.default_user).into(holder.imgStudentImage);
                    } else {
                        Picasso.get().load((userPicPre + studentsData.get(studentIndex).getUserID() + userPicPost)).tag(mContext).placeholder(R.drawable.default_user).into(holder.imgStudentImage);
                    }
                    // In the learner role every entry must be an AnalyticsDataVo, or this cast
                    // throws ClassCastException. The display name and picture set above are
                    // replaced by the entry's name and the signed-in user's own picture, or by the
                    // class picture when the user has none.
                    if (UserController.getInstance(mContext).getUserVO().getRoleName().equalsIgnoreCase("LEARNER")) {
                        holder.textStudentName.setText((((AnalyticsDataVo) studentsData.get(studentIndex)).getName()));
                        if (!(UserController.getInstance(mContext).getUserVO().getProfilePic()).isEmpty()) {
                            Picasso.get().load((UserController.getInstance(mContext).getUserVO().getProfilePic())).tag(mContext).into(holder.imgStudentImage);
                        } else {
                            Picasso.get().load((userPicPre + mClass.getID() + userPicPost)).tag(mContext).placeholder(R.drawable.default_user).into(holder.imgStudentImage);
                        }
                    }

                    if (UserController.getInstance(mContext).getUserVO().getRoleName().equalsIgnoreCase("LEARNER")) {
                        holder.textStudentName.setText((((AnalyticsDataVo) studentsData.get(studentIndex)).getName()));
                        if (!(UserController.getInstance(mContext).getUserVO().getProfilePic()).isEmpty()) {
                            Picasso.get().load((UserController.getInstance(mContext).getUserVO().getProfilePic())).tag(mContext).into(holder.imgStudentImage);
                        } else {
                            Picasso.get().load((userPicPre + mClass.getID() + userPicPost)).tag(mContext).placeholder(R.drawable.default_user).into(holder.imgStudentImage);
                        }
                    }
                    // Marks the row when the selected analytics user ID equals this entry's ID and
                    // the selected class is this class.
                    if (GlobalDataManager.getInstance().getCurrentActivatedAnalyticUserId() ==
                            studentsData.get(studentIndex).getUserID() && GlobalDataManager.getInstance().getCurrentActivatedAnalyticClassid().equals(mClass.getID())) {
                        holder.textStudentName.setTextColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
                        holder.selectedTextView.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectedTextView.setVisibility(View.GONE);
                    }
                    holder.dropDownTextView.setTypeface(typeFace);
                }
            } else {

                // With no learner entries getItemCount returns 1, so position 0, the all row, is
                // the only row bound here.
                if (position == 0) {
                    holder.textStudentName.setText(mContext.getResources().getString(R.string.all_students_text));
                    holder.allImage.setVisibility(View.VISIBLE);
                    holder.imgStudentImage.setVisibility(View.GONE);
                    if (GlobalDataManager.getInstance().isAllClicked() &&
                            GlobalDataManager.getInstance().getCurrentActivatedAnalyticClassid().equals(mClass.getID()) &&
                            GlobalDataManager.getInstance().getCurrentActivatedAnalyticUserId() == 0) {
                        holder.textStudentName.setTextColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
                        holder.selectedTextView.setVisibility(View.VISIBLE);
                        holder.allImage.setTextColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
                    } else {
                        holder.selectedTextView.setVisibility(View.GONE);
                    }
                    Picasso.get().load((userPicPre + mClass.getID() + userPicPost)).tag(mContext).placeholder(R.drawable.default_user).into(holder.imgStudentImage);
                } else {
                    // The size check keeps position - 1 inside the list. If it fails, the row
                    // keeps only the shared resets made at the top of bind.
                    if (studentsData.size() > (position - 1)) {
                        holder.allImage.setVisibility(View.GONE);
                        holder.imgStudentImage.setVisibility(View.VISIBLE);
                        holder.textStudentName.setText(studentsData.get(position - 1).getDisplayName());
                        if (studentsData.get(position - 1).getProfilePic() != null && !studentsData.get(position - 1).getProfilePic().isEmpty()) {
                            Picasso.get().load(studentsData.get(position - 1).getProfilePic()).tag(mContext).placeholder(R.drawable.default_user).into(holder.imgStudentImage);
                        } else {
                            Picasso.get().load((userPicPre + studentsData.get(position - 1).getUserID() + userPicPost)).tag(mContext).placeholder(R.drawable.default_user).into(holder.imgStudentImage);
                        }
                        if (UserController.getInstance(mContext).getUserVO().getRoleName().equalsIgnoreCase("LEARNER")) {
                            holder.textStudentName.setText((((AnalyticsDataVo) studentsData.get(position - 1)).getName()));
                            if (!(UserController.getInstance(mContext).getUserVO().getProfilePic()).isEmpty()) {
                                Picasso.get().load((UserController.getInstance(mContext).getUserVO().getProfilePic())).tag(mContext).into(holder.imgStudentImage);
                            } else {
                                Picasso.get().load((userPicPre + mClass.getID() + userPicPost)).tag(mContext).placeholder(R.drawable.default_user).into(holder.imgStudentImage);
                            }
                        }

                        if (UserController.getInstance(mContext).getUserVO().getRoleName().equalsIgnoreCase("LEARNER")) {
                            holder.textStudentName.setText((((AnalyticsDataVo) studentsData.get(position - 1)).getName()));
                            if (!(UserController.getInstance(mContext).getUserVO().getProfilePic()).isEmpty()) {
                                Picasso.get().load((UserController.getInstance(mContext).getUserVO().getProfilePic())).tag(mContext).into(holder.imgStudentImage);
                            } else {
                                Picasso.get().load((userPicPre + mClass.getID() + userPicPost)).tag(mContext).placeholder(R.drawable.default_user).into(holder.imgStudentImage);
                            }
                        }
                        if (GlobalDataManager.getInstance().getCurrentActivatedAnalyticUserId() ==
                                studentsData.get(position - 1).getUserID() && GlobalDataManager.getInstance().getCurrentActivatedAnalyticClassid().equals(mClass.getID())) {
                            holder.textStudentName.setTextColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
                            holder.selectedTextView.setVisibility(View.VISIBLE);
                        } else {
                            holder.selectedTextView.setVisibility(View.GONE);
                        }
                        holder.dropDownTextView.setTypeface(typeFace);
                    }
                }

            }
        } else {
            // For any role other than LEARNER, position 0 is the all row and position p shows
            // entry p - 1. For example, with 3 learners, positions 1 to 3 show entries 0 to 2.
            if (position == 0) {
                holder.textStudentName.setText(mContext.getResources().getString(R.string.all_students_text));
                holder.allImage.setVisibility(View.VISIBLE);
                holder.imgStudentImage.setVisibility(View.GONE);
                // Same all-row selection test as in the learner branch, but the highlight uses the
                // blue icon color instead of the main color.
                if (GlobalDataManager.getInstance().isAllClicked() &&
                        GlobalDataManager.getInstance().getCurrentActivatedAnalyticClassid().equals(mClass.getID()) &&
                        GlobalDataManager.getInstance().getCurrentActivatedAnalyticUserId() == 0) {
                    holder.textStudentName.setTextColor(mContext.getResources().getColor(R.color.blue_icon_color));
                    holder.selectedTextView.setVisibility(View.VISIBLE);
                    holder.allImage.setTextColor(mContext.getResources().getColor(R.color.blue_icon_color));
                } else {
                    holder.selectedTextView.setVisibility(View.GONE);
                }
                Picasso.get().load((userPicPre + mClass.getID() + userPicPost)).tag(mContext).placeholder(R.drawable.default_user).into(holder.imgStudentImage);
            } else {
                // Same size check and picture fallback as in the learner branch, with entry p - 1
                // for position p.
                if (studentsData.size() > (position - 1)) {
                    holder.allImage.setVisibility(View.GONE);
                    holder.imgStudentImage.setVisibility(View.VISIBLE);
                    holder.textStudentName.setText(studentsData.get(position - 1).getDisplayName());
                    if (studentsData.get(position - 1).getProfilePic() != null && !studentsData.get(position - 1).getProfilePic().isEmpty()) {
                        Picasso.get().load(studentsData.get(position - 1).getProfilePic()).tag(mContext).placeholder(R.drawable.default_user).into(holder.imgStudentImage);
                    } else {
                        Picasso.get().load((userPicPre + studentsData.get(position - 1).getUserID() + userPicPost)).tag(mContext).placeholder(R.drawable.default_user).into(holder.imgStudentImage);
                    }
                    if (UserController.getInstance(mContext).getUserVO().getRoleName().equalsIgnoreCase("LEARNER")) {
                        holder.textStudentName.setText((((AnalyticsDataVo) studentsData.get(position - 1)).getName()));
                        if (!(UserController.getInstance(mContext).getUserVO().getProfilePic()).isEmpty()) {
                            Picasso.get().load((UserController.getInstance(mContext).getUserVO().getProfilePic())).tag(mContext).into(holder.imgStudentImage);
                        } else {
                            Picasso.get().load((userPicPre + mClass.getID() + userPicPost)).tag(mContext).placeholder(R.drawable.default_user).into(holder.imgStudentImage);
                        }
                    }

                    if (UserController.getInstance(mContext).getUserVO().getRoleName().equalsIgnoreCase("LEARNER")) {
                        holder.textStudentName.setText((((AnalyticsDataVo) studentsData.get(position - 1)).getName()));
                        if (!(UserController.getInstance(mContext).getUserVO().getProfilePic()).isEmpty()) {
                            Picasso.get().load((UserController.getInstance(mContext).getUserVO().getProfilePic())).tag(mContext).into(holder.imgStudentImage);
                        } else {
                            Picasso.get().load((userPicPre + mClass.getID() + userPicPost)).tag(mContext).placeholder(R.drawable.default_user).into(holder.imgStudentImage);
                        }
                    }
                    // A selected student row uses the same blue color as the all row in this
                    // branch.
                    if (GlobalDataManager.getInstance().getCurrentActivatedAnalyticUserId() ==
                            studentsData.get(position - 1).getUserID() && GlobalDataManager.getInstance().getCurrentActivatedAnalyticClassid().equals(mClass.getID())) {
                        holder.textStudentName.setTextColor(mContext.getResources().getColor(R.color.blue_icon_color));
                        holder.selectedTextView.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectedTextView.setVisibility(View.GONE);
                    }
                    holder.dropDownTextView.setTypeface(typeFace);
                }
            }
        }


        // A new listener is attached on every bind, replacing the one from the holder's previous
        // position. It reads the position from the view's tag, not from the bind argument.
        holder.mParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the position stored at bind and is unboxed as an Integer.
                int childPosition = (int) v.getTag();
                if (UserController.getInstance(mContext).getUserVO().getRoleName().equalsIgnoreCase("LEARNER")) {
                    if (studentsData.size() > 0) {
                        // Mirrors bind: for a learner with entries, position 1 is the all row.
                        if (childPosition == 1) {
                            GlobalDataManager.getInstance().setAllClicked(true);
                            // Selecting all passes the class picture URL, the class analytics data
                            // and the flags true, false. A single-entry selection below passes the
                            // flags false, true instead.
                            GlobalDataManager.getInstance().updateAnalyticData(userPicPre + mClass.getID() + userPicPost, mClass.getListOfData(), mClass, true, false);
                        } else {
                            GlobalDataManager.getInstance().setAllClicked(false);
                            // Here the learner branch maps the row position to a list index. With
                            // the all row at 1, position 0 maps to entry 0 and later rows are
                            // offset by one.
                            childPosition = childPosition == 0 ? 0 : childPosition - 1;
                            // Builds a new AnalyticsDataVo that carries only the entry's name and
                            // user ID. It records that name as the current user name, then passes
                            // the object to GlobalDataManager with the entry's own picture URL.
                            if (studentsData != null && studentsData.get(childPosition) != null) {
                                AnalyticsDataVo temp = new AnalyticsDataVo();
                                if (UserController.getInstance(mContext).getUserVO().getRoleName().equalsIgnoreCase("LEARNER")) {
                                    temp.setName(((AnalyticsDataVo) studentsData.get(childPosition)).getName());
                                } else {
                                    // Other roles join the first and last names with one space;
                                    // for example, "Jo" and "Lane" give "Jo Lane".
                                    temp.setName(studentsData.get(childPosition).getFirstName() + " " + studentsData.get(childPosition).getLastName());
                                }
                                temp.setUserId(studentsData.get(childPosition).getUserID());

                                GlobalDataManager.getInstance().setCurrentUserName(temp.getName());
                                GlobalDataManager.getInstance().updateAnalyticData(studentsData.get(childPosition).getProfilePic(), temp, mClass, false, true);
                            }
                        }
                    } else {
                        // With no learner entries, position 0 is the all row and the only row
                        // getItemCount allows.
                        if (childPosition == 0) {
                            GlobalDataManager.getInstance().setAllClicked(true);
                            GlobalDataManager.getInstance().updateAnalyticData(userPicPre + mClass.getID() + userPicPost, mClass.getListOfData(), mClass, true, false);
                        } else {
                            GlobalDataManager.getInstance().setAllClicked(false);
                            // Maps position p to entry p - 1, the same mapping bind uses in this
                            // case.
                            if (studentsData != null && studentsData.get(childPosition - 1) != null) {
                                AnalyticsDataVo temp = new AnalyticsDataVo();
                                if (UserController.getInstance(mContext).getUserVO().getRoleName().equalsIgnoreCase("LEARNER")) {
                                    temp.setName(((AnalyticsDataVo) studentsData.get(childPosition - 1)).getName());
                                } else {
                                    temp.setName(studentsData.get(childPosition - 1).getFirstName() + " " + studentsData.get(childPosition - 1).getLastName());
                                }
                                temp.setUserId(studentsData.get(childPosition - 1).getUserID());

                                GlobalDataManager.getInstance().setCurrentUserName(temp.getName());
                                GlobalDataManager.getInstance().updateAnalyticData(studentsData.get(childPosition - 1).getProfilePic(), temp, mClass, false, true);
                            }
                        }
                    }

                } else {
                    // For other roles, position 0 selects all and position p selects entry p - 1.
                    // For example, a tap on position 2 selects the second learner.
                    if (childPosition == 0) {
                        GlobalDataManager.getInstance().setAllClicked(true);
                        GlobalDataManager.getInstance().updateAnalyticData(userPicPre + mClass.getID() + userPicPost, mClass.getListOfData(), mClass, true, false);
                    } else {
                        GlobalDataManager.getInstance().setAllClicked(false);
                        // Same single-entry selection as in the learner branch: the entry's name
                        // and ID go into a new AnalyticsDataVo, which is reported with the entry's
                        // picture.
                        if (studentsData != null && studentsData.get(childPosition - 1) != null) {
                            AnalyticsDataVo temp = new AnalyticsDataVo();
                            if (UserController.getInstance(mContext).getUserVO().getRoleName().equalsIgnoreCase("LEARNER")) {
                                temp.setName(((AnalyticsDataVo) studentsData.get(childPosition - 1)).getName());
                            } else {
                                temp.setName(studentsData.get(childPosition - 1).getFirstName() + " " + studentsData.get(childPosition - 1).getLastName());
                            }
                            temp.setUserId(studentsData.get(childPosition - 1).getUserID());

                            GlobalDataManager.getInstance().setCurrentUserName(temp.getName());
                            GlobalDataManager.getInstance().updateAnalyticData(studentsData.get(childPosition - 1).getProfilePic(), temp, mClass, false, true);
                        }
                    }
                }
                // After any selection, GlobalDataManager is asked to dismiss the dialog only on
                // mobile devices; other devices skip this call.
                if (Utils.isMobile(mContext)) {
                    GlobalDataManager.getInstance().callDismissDialog();
                }
            }
        });

    }

    /**
     * One more than the entry count, for the all row: 0 entries give 1 row, and 3 entries give 4.
     */
    @Override
    public int getItemCount() {
        return studentsData.size() + 1;
    }
}
