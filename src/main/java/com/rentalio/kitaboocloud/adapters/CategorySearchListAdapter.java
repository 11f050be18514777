/*
 * Holds its own list of names and the current query. setData fixes the locale and the tap listener
 * once, and every reloadList then replaces the rows and the query and redraws them all. Rows are
 * TextViews built in code, and the bold part is worked out at bind time from the stored query and
 * locale, so a new query needs only a reload.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.kitaboocloud.listener.CategorySearchListListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * List of category names in the bookshelf drawer. {@link #reloadList} shows a filtered list with the search text
 * in bold; a tap calls {@link CategorySearchListListener#openCategory(String)} with the row's name.
 */
public class CategorySearchListAdapter extends RecyclerView.Adapter<CategorySearchListAdapter.Holder> {

    private final Context context;
    private final List<String> names = new ArrayList<>();
    private String query = "";
    /**
     * Both sides of the case-insensitive match use this locale, so the highlight follows its case
     * rules. setData falls back to the device default when given null.
     */
    private Locale locale = Locale.getDefault();
    private CategorySearchListListener listener;

    public CategorySearchListAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<String> categoryNames, Locale locale, CategorySearchListListener listener) {
        this.locale = locale != null ? locale : Locale.getDefault();
        this.listener = listener;
        // Starts with an empty query, so no row is bold until a search is typed.
        reloadList(categoryNames, "");
    }

    public void reloadList(ArrayList<String> categoryNames, String query) {
        names.clear();
        if (categoryNames != null) {
            names.addAll(categoryNames);
        }
        // A null query is stored as empty, which turns highlighting off in onBindViewHolder.
        this.query = query == null ? "" : query;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // 12 dp in pixels: at a density of 2.0 the padding is 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setTextColor(Color.parseColor("#212121"));
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String name = names.get(position);
        SpannableString text = new SpannableString(name == null ? "" : name);
        if (!TextUtils.isEmpty(query) && name != null) {
            // Only the first match is bold: for the name "Math and Mathematics" and the query
            // "math", start is 0 and characters 0 to 4 are bold.
            int start = name.toLowerCase(locale).indexOf(query.toLowerCase(locale));
            if (start >= 0) {
                text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.name.setText(text);
        // The lambda captures this row's name. A recycled view gets a new listener on each bind,
        // so it reports the name it now shows; a null name is passed on as it is.
        holder.name.setOnClickListener(v -> {
            if (listener != null) {
                listener.openCategory(name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
