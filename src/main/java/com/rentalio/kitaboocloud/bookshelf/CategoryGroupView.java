/*
 * Shows one category header in an expandable bookshelf list: a read-only name label, an editable
 * name field, and delete, move-up and move-down buttons. setData binds the view to one entry of a
 * category list, which this view changes in place, and setState then picks the display or edit
 * layout from the adapter's isEditableFlag. Typing stores a pending modified name on the entry.
 * The move buttons swap the entry with a neighbour, first in the database and then in the list.
 * Delete asks for confirmation, moves the category's books to entry 0 and removes the category.
 * setData has to run before any typing or click, because every handler reads the list, entry and
 * adapter it stores.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;

public class CategoryGroupView extends FrameLayout implements
		View.OnClickListener,OnDialogYesNoActionListner {

	
	private EditText mTextCat;
	private Button mBtnDelete;
	private Button mBtnShiftUp;
	private Button mBtnShiftDown;
	private UserCategoryVO mData;
	private View mIvdivider;
	private TextView mCatagoryNameTxtBox;
	private ArrayList<UserCategoryVO> mParentList;
	private SoftReference<CategoryExpandableAdapter> mAdapter;
    private LinearLayout mUpanddownlayout;


	public CategoryGroupView(Context context) {
		super(context);

		LayoutInflater.from(getContext()).inflate(R.layout.shelf_header_view,
				this);

		mTextCat = (EditText) findViewById(R.id.catagoryEdit);
		mCatagoryNameTxtBox = (TextView) findViewById(R.id.catagoryNameTxtBox);
		mBtnDelete = (Button) findViewById(R.id.shelfDeleteIB);
		mBtnShiftUp = (Button) findViewById(R.id.ivCatMovUp);
		mBtnShiftDown = (Button) findViewById(R.id.ivCatMovDown);
		mUpanddownlayout=(LinearLayout)findViewById(R.id.editHeaderCenter);
		mIvdivider=findViewById(R.id.ivdivider);

		mTextCat.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// A non-blank field stores its trimmed text as the entry's modified name, so "
				// Poems " becomes "Poems". Clearing the field, or leaving only spaces, resets the
				// modified name to the original category name, so a blank rename is never kept.
				if (mTextCat.getText().toString().trim().length()!=0) {
					if(mParentList != null){
						int pos = mParentList.indexOf(mData);
						mParentList.get(pos).setModifiedName(
								mTextCat.getText().toString().trim());
					}
				} else {
					int pos = mParentList.indexOf(mData);
					mParentList.get(pos).setModifiedName(
							mData.getCatagoryName());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		setListeners();
		setUpIconFonts(context);
	}


	public void setData(ArrayList<UserCategoryVO> parentList, int position, 
			CategoryExpandableAdapter adapter) {
		mAdapter = new SoftReference<CategoryExpandableAdapter>(adapter);
		mData = parentList.get(position);
		// The entry and list are stored before setText below, because setText fires the text
		// watcher, which reads them.
		mParentList = parentList;
		
		String editName = mData.getModifiedName();
		// Shows the pending rename when it has non-blank text, otherwise the stored name; a
		// modified name of "   " shows the category name.
		mTextCat.setText(editName != null && editName.trim().length() != 0 ? editName : mData.getCatagoryName());
		mTextCat.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getBookShelfFontColor()));
		mCatagoryNameTxtBox.setText(mData.getCatagoryName());
		mCatagoryNameTxtBox.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getBookShelfFontColor()));
		
		setState(position);
	}
	
	
	private void setState(int position) {
		
		// Edit mode hides the label and shows the field. Input type 1 is
		// InputType.TYPE_CLASS_TEXT, so the keyboard can enter plain text.
		if (mAdapter.get().isEditableFlag) {
			mCatagoryNameTxtBox.setVisibility(View.GONE);
			mTextCat.setVisibility(View.VISIBLE);
			mTextCat.setInputType(1);
			// The category whose name matches Constants.DEFAULT_BOOK_CATEGORY, ignoring case,
			// can't be renamed or deleted, and its move-button container is hidden.
			if (!mData.getCatagoryName().equalsIgnoreCase(Constants.DEFAULT_BOOK_CATEGORY)) {
				mTextCat.setEnabled(true);
				mBtnDelete.setEnabled(true);
				mBtnDelete.setVisibility(View.VISIBLE);
				mUpanddownlayout.setVisibility(View.VISIBLE);
				mTextCat.setBackgroundResource(R.drawable.bookshelf_edit_mode_txt_bg);
			}else{
				mTextCat.setEnabled(false);
				mBtnDelete.setEnabled(false);
				mBtnDelete.setVisibility(View.INVISIBLE);
				mUpanddownlayout.setVisibility(View.INVISIBLE);
				mTextCat.setBackgroundResource(R.drawable.bookshelf_normal_mode_txt_bg);
			}

			mBtnShiftUp.setVisibility(View.VISIBLE);
			mIvdivider.setVisibility(View.VISIBLE);
			mBtnShiftDown.setVisibility(View.VISIBLE);

            // Move-up is enabled only from position 2 on, so no entry moves into index 0, the slot
            // onPostiveClick uses for a deleted category's books. Move-down is off on the last
            // group, and at positions 0 or 1 when there are only two groups. With 4 groups,
            // position 3 gets up only and position 1 gets down only.
            if(position > 1){
                mBtnShiftUp.setEnabled(true);
                mBtnShiftUp.setTextColor(ShelfUIConstants.SHELF_SHIFT_UP_IC_ENABLE_TEXTCOLOR);
                if(position == (mAdapter.get().getGroupCount() - 1)){
					mBtnShiftDown.setEnabled(false);
					mBtnShiftDown.setTextColor(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_DISABLE_TEXTCOLOR);
				}else{
					mBtnShiftDown.setEnabled(true);
					mBtnShiftDown.setTextColor(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXTCOLOR);
				}
            }else{
                mBtnShiftUp.setEnabled(false);
                mBtnShiftUp.setTextColor(ShelfUIConstants.SHELF_SHIFT_UP_IC_DISABLE_TEXTCOLOR);
				if(mAdapter.get().getGroupCount() == 2){
					mBtnShiftDown.setEnabled(false);
					mBtnShiftDown.setTextColor(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_DISABLE_TEXTCOLOR);
				}else{
					mBtnShiftDown.setEnabled(true);
					mBtnShiftDown.setTextColor(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXTCOLOR);
				}
            }

		} else {
			// Display mode closes the keyboard for the field being hidden. Input type 0
			// (InputType.TYPE_NULL) stops the field from taking keyboard input.
			mCatagoryNameTxtBox.setVisibility(View.VISIBLE);
			mTextCat.setVisibility(View.GONE);
			Utils.hideKeyboard(getContext(),mTextCat);
			mTextCat.setEnabled(true);
			mTextCat.setInputType(0);
			mTextCat.setBackgroundResource(R.drawable.bookshelf_normal_mode_txt_bg);
            mUpanddownlayout.setVisibility(View.INVISIBLE);
			mBtnDelete.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.shelfDeleteIB) {
			// Delete only opens a yes/no dialog with this view as its listener; the removal
			// happens in onPostiveClick.
			DialogUtils.showYesNoAlert(v,
					getContext(),
					getResources().getString(R.string.shelf_delete_alert_title),
					getResources().getString(R.string.alert_shelf_delete),
					this);

		} else if (i == R.id.ivCatMovUp || i == R.id.ivCatMovDown) {
			// The neighbour index is one less or one more than the entry's current index, and
			// setState disables the button at each edge. The database swap runs first. The
			// in-memory list is swapped and redrawn only when that swap reports success, so a
			// failed swap leaves the shown order as it was.
			int index = mParentList.indexOf(mData);
			int newIndex = 0;
			if (v.getId() == R.id.ivCatMovUp) {
				newIndex = index - 1;
			} else if (v.getId() == R.id.ivCatMovDown) {
				newIndex = index + 1;
			}

			IUserCategory parent = mParentList.get(newIndex);
			boolean updateStatus = DBController.getInstance(
					getContext()).getManager().swapCategories(parent, mData,
					UserController.getInstance(getContext()).getUserVO().getUserID());
			if (updateStatus) {
				Collections.swap(mParentList, index, newIndex);
				mAdapter.get().notifyDataSetChanged();
			}
		}
	}

	private void setUpIconFonts(Context context) {
		// Each button shows a glyph from the app's icon font instead of a word. All-caps is turned
		// off so the glyph text is drawn exactly as set.
		Typeface fontAws = Typefaces.get(context, getResources().getString(R.string.kitaboo_font_file_name));
		mBtnDelete.setTypeface(fontAws);
		mBtnDelete.setAllCaps(false);
		mBtnDelete.setText(ShelfUIConstants.SHELF_DELETE_IC_TEXT);
		mBtnDelete.setTextColor(ShelfUIConstants.SHELF_DELETE_IC_TEXTCOLOR);

		mBtnShiftUp.setTypeface(fontAws);
		mBtnShiftUp.setAllCaps(false);
		mBtnShiftUp.setText(ShelfUIConstants.SHELF_SHIFT_UP_IC_ENABLE_TEXT);
		mBtnShiftUp.setTextColor(ShelfUIConstants.SHELF_SHIFT_UP_IC_ENABLE_TEXTCOLOR);

		mBtnShiftDown.setTypeface(fontAws);
		mBtnShiftDown.setAllCaps(false);
		mBtnShiftDown.setText(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXT);
		mBtnShiftDown.setTextColor(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXTCOLOR);
	}

	public void setListeners() {
		mBtnDelete.setOnClickListener(this);
		mBtnShiftUp.setOnClickListener(this);
		mBtnShiftDown.setOnClickListener(this);
	}

	@Override
	public void onPostiveClick(Object obj) {
		// Move the category's books to the default category, then delete it and update the views
		UserCategoryVO defaultCategory = mParentList.get(0);
		// Entry 0 gets the books in memory before the database moves run. A book's category ID is
		// switched only when its own move succeeds.
		defaultCategory.getCategoryBooks().addAll(mData.getCategoryBooks());
		for(UserBookVO book : mData.getCategoryBooks()){
			boolean updateStatus = DBController.getInstance(getContext())
					.getManager().dragbookFromCategory(book, defaultCategory.getCategoryId());
			if(updateStatus){
				book.setCategoryID(defaultCategory.getCategoryId());
			}
		}
		// The category is deleted for the current user and removed from the shared list.
		// notifyDataSetChanged then redraws the groups, with the merged books under entry 0.
		DBController.getInstance(getContext()).getManager().deleteCategory(getContext(), mData.getCategoryId(), UserController.getInstance(getContext()).getUserVO().getUserID());
		mParentList.remove(mData);

		mAdapter.get().notifyDataSetChanged();
	}

	@Override
	public void onNegativeClick(Object obj) {

	}
}
