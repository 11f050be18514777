/*
 * Shows a vertical list of classes, one row per IClass, where each row holds a nested RecyclerView
 * of that class's learners that opens or closes on tap. onCreateViewHolder inflates a row and
 * loads the icon typeface. onBindViewHolder fills in the name, the picture, the open state and the
 * child adapter. The tap listener re-binds rows through notifyItemChanged. The open state is
 * shared across rows through expandedItemIndex and closeOtherTabs: until the first tap, the class
 * id held by GlobalDataManager picks the open row, and after it only expandedItemIndex does.
 */
package com.rentalio.kitaboocloud;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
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

public class StudentDetailsAdapterDemo extends RecyclerView.Adapter<StudentDetailsAdapterDemo.ViewHolder> {


    /**
     * Prefix and suffix wrapped around a class ID to form the fallback picture URL for learners
     * who have no profile picture.
     */
    private String userPicPre = "https://media.example/data/distribution/users/" ;
    private String userPicPost = ".jpg" ;
    private ArrayList<IUser> studentsData;
    private AnalyticsDataVo mListOfData;
    Context mContext;
    private ArrayList<IClass> mClass;
    private Typeface typeFace;
    /**
     * Adapter position of the open row, or -1 when no row is open.
     */
    private int expandedItemIndex=-1;
    /**
     * Set to true on the first tap and never reset here; from then on the GlobalDataManager class
     * id no longer opens rows.
     */
    boolean closeOtherTabs;
    ChildStudentDetailsAdapter childStudentDetailsAdapter;

    ArrayList<StudentDetailPOJODemo> students;


    public StudentDetailsAdapterDemo(Context mContext, ArrayList<IClass> mClass) {
        this.mContext = mContext;
        this.mClass = mClass;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The typeface is reloaded each time a row is created and kept in a field, which
        // onBindViewHolder uses to draw the dropdown glyph.
        typeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        View v;
        if (Utils.isMobile(mContext)) {
            v = inflater.inflate(R.layout.students_details_view_mobile, parent, false);
        } else {
            v = inflater.inflate(R.layout.students_details_view_mobile, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mParent.setTag(position);

        if (position == 0) {
            holder.blank_view.setVisibility(View.GONE);
        }

        holder.imgStudentImage.setVisibility(View.GONE);
        holder.imageParent.setVisibility(View.GONE);

        holder.textStudentName.setText(mClass.get(position).getName());

        // A picture is loaded only for the LEARNER role: the signed-in user's own picture when it
        // is non-empty, otherwise a URL built from this row's class ID, with default_user shown
        // until it loads.
        if(UserController.getInstance(mContext).getUserVO().getRoleName().equalsIgnoreCase("LEARNER")){
            holder.textStudentName.setText(mClass.get(position).getName());

            if(!UserController.getInstance(mContext).getUserVO().getProfilePic().isEmpty()) {
                Picasso.get().
                        load(UserController.getInstance(mContext).getUserVO().getProfilePic())
                        .tag(mContext)
                        .into(holder.imgStudentImage);
            }else {
                Picasso.get().
                        load(userPicPre+mClass.get(position).getID()+userPicPost)
                        .tag(mContext)
                        .placeholder(R.drawable.default_user)
                        .into(holder.imgStudentImage);
            }

        }

        // Before any tap, the row whose ID matches the globally active class id, compared ignoring
        // case, is shown open and recorded as expandedItemIndex.
        String expandedClassId = GlobalDataManager.getInstance().getCurrentActivatedAnalyticClassid();
        String classId = mClass.get(position).getID();
        if (expandedClassId.equalsIgnoreCase(classId) && !closeOtherTabs) {
            holder.childRecyclerView.setVisibility(View.VISIBLE);
            // The open and closed states are marked by two different glyph strings, drawn with
            // typeFace.
            holder.dropDownTextView.setText("\u04da");
            expandedItemIndex =holder.getAdapterPosition();
        } else {
            holder.childRecyclerView.setVisibility(View.GONE);
            holder.dropDownTextView.setText("\u04db");
        }

        // After a tap, the row at expandedItemIndex is opened whether or not its class id matches.
        if(closeOtherTabs && holder.getAdapterPosition()==expandedItemIndex){
            holder.childRecyclerView.setVisibility(View.VISIBLE);
            holder.dropDownTextView.setText("\u04da");
        }


        holder.dropDownTextView.setTypeface(typeFace);

        // notifyItemChanged only schedules a re-bind, so the index change made after it still
        // decides the new state. Example: row 2 is open and row 4 is tapped. Rows 2 and 4 are
        // re-bound with the index at 4, so row 2 closes and row 4 opens. Tapping row 4 again sets
        // the index to -1 and closes it.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() == expandedItemIndex){
                    notifyItemChanged(holder.getAdapterPosition());
                    expandedItemIndex = -1;
                    closeOtherTabs=true;
                } else{
                    if (expandedItemIndex != -1){
                        notifyItemChanged(expandedItemIndex);
                        closeOtherTabs=true;
                    }
                    expandedItemIndex = holder.getAdapterPosition();
                    closeOtherTabs=true;
                    notifyItemChanged(holder.getAdapterPosition());
                }
            }
        });

        // A new child adapter is built on every bind for this class and its learner list; the
        // field keeps only the most recently bound one.
        childStudentDetailsAdapter = new ChildStudentDetailsAdapter(mContext, mClass.get(position),mClass.get(position).getLearnerList());
        holder.childRecyclerView.setLayoutManager(new LinearLayoutManager(holder.childRecyclerView.getContext()));
        holder.childRecyclerView.setAdapter(childStudentDetailsAdapter);


    }

    @Override
    public int getItemCount() {
        return mClass.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        TextView textStudentName;
        CircularImageView imgStudentImage;
        TextView dropDownTextView;
        RecyclerView childRecyclerView;
        View blank_view;
        RelativeLayout imageParent;
        RelativeLayout mParent;

        public ViewHolder(View itemView) {
            super(itemView);
            // The whole row view is the RelativeLayout that is tapped to toggle the child list.
            layout = (RelativeLayout) itemView;
            mParent = (RelativeLayout) itemView.findViewById(R.id.parent_image_container);
            imageParent = (RelativeLayout)itemView.findViewById(R.id.imageParent);
            blank_view=itemView.findViewById(R.id.blank_view);
            textStudentName = (TextView) layout.findViewById(R.id.student_name);
            dropDownTextView = (TextView) layout.findViewById(R.id.dropDownTextView);
            imgStudentImage = (CircularImageView) layout.findViewById(R.id.student_profile);
            childRecyclerView = (RecyclerView) layout.findViewById(R.id.childRecyclerView);
            Utils.setCustomTextDirection(mContext, textStudentName);
        }
    }

}
