/*
 * Shows one square TextView per id in the order list, in that order, drawing the glyph mapped to
 * that id in the given typeface and colour. The id becomes the view's id, and a tap passes it to
 * onTextAnnotationAlignmentChanged. The order list is copied, so later changes to it are not seen.
 * The glyph map is kept by reference and read at each bind.
 */
package com.rentalio.customui.textAnnotation;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The items of a text annotation menu (e.g. the alignment popup): each item is an icon-font glyph
 * with a view id; a tap reports the id to the TextAnnotationRecyclerItemClick as an alignment change.
 */
public class TextAnnotationMenuAdapter extends RecyclerView.Adapter<TextAnnotationMenuAdapter.Holder> {
    private final List<Integer> ids = new ArrayList<>();
    private final Map<Integer, String> glyphs;
    private final Typeface typeface;
    private final TextAnnotationRecyclerItemClick listener;
    /**
     * Opaque black until setTextColor is called.
     */
    private int textColor = 0xFF000000;

    public TextAnnotationMenuAdapter(Map<Integer, String> glyphs, List<Integer> order, Typeface typeface,
                                     TextAnnotationRecyclerItemClick listener) {
        this.glyphs = glyphs;
        this.ids.addAll(order);
        this.typeface = typeface;
        this.listener = listener;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        // Rebinds every item so the new colour shows at once.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        // 44dp square: at density 3.0 each item is 132 px.
        int size = (int) (44 * density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        // Size 22 in sp, the default unit of setTextSize.
        view.setTextSize(22);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final int id = ids.get(position);
        TextView view = (TextView) holder.itemView;
        view.setId(id);
        // An id with no glyph in the map shows no text.
        view.setText(glyphs.get(id));
        view.setTextColor(textColor);
        // Without a typeface, the glyph is drawn in the default font.
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        // A new listener is set on each bind and captures this position's id, so recycled views
        // report the right one.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTextAnnotationAlignmentChanged(id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

    /** Holds one menu item view. */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
