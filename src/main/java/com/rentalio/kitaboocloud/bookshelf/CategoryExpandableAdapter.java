/*
 * Reads groups and children straight from the list it was given, without copying it, so positions
 * refer to that list as it stands now. Each group row is a CategoryGroupView, which receives the
 * whole list, its position and this adapter. Ids are plain positions and hasStableIds is false, so
 * nothing depends on an id surviving a change to the list.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;

import java.util.ArrayList;

/**
 * The bookshelf's categories as an expandable list: each group is a category, drawn by a
 * {@link CategoryGroupView} (renamed, moved or deleted inline while {@link #isEditableFlag} is
 * set), and its children are the category's books. Abstract: the app builds none; a shelf that lists categories
 * this way draws the book rows ({@code getChildView}) itself.
 */
public abstract class CategoryExpandableAdapter extends BaseExpandableListAdapter {
  /** True while the shelf is in edit mode, so category rows show their edit controls. */
  public boolean isEditableFlag;

  private final Context context;
  private final ArrayList<UserCategoryVO> categories;

  public CategoryExpandableAdapter(Context context, ArrayList<UserCategoryVO> categories) {
    this.context = context;
    this.categories = categories;
  }

  @Override
  public int getGroupCount() {
    return categories.size();
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return categories.get(groupPosition).getCategoryBooks().size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return categories.get(groupPosition);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return categories.get(groupPosition).getCategoryBooks().get(childPosition);
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    // A convert view of any other type is not reused; a new CategoryGroupView is built in its
    // place.
    CategoryGroupView view = convertView instanceof CategoryGroupView
        ? (CategoryGroupView) convertView
        : new CategoryGroupView(context);
    // Binding happens whether the view is reused or new, so a recycled row always shows its
    // current category.
    view.setData(categories, groupPosition, this);
    return view;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }
}
