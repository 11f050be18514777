/*
 * Builds, in code, a horizontal row with optional back and next buttons around a horizontal
 * RecyclerView of page thumbnails. newInstance stores its arguments in fields. The setters must
 * run before onCreateView, since the history button visibility and the listener are read while the
 * view is built. ThumbAdapter loads each thumbnail image from disk on bind and shades the current
 * page or spread. Thumbnail taps, history button presses and the built views are all reported to
 * the CustomThumbnailsListner.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.io.File;
import java.util.ArrayList;

/**
 * The page thumbnail strip (tablets): one thumbnail per page, the current page(s) marked, and back /
 * next history buttons. A tapped thumbnail is reported to the CustomThumbnailsListner.
 */
public class CustomTabThumbnailFragment extends Fragment {
    private String title;
    /**
     * Never null after newInstance; its indices are the adapter positions.
     */
    private ArrayList<ThumbnailVO> thumbnails = new ArrayList<>();
    private String thumbnailPath;
    private int currentIndex;
    /**
     * Left page of a two-page spread. When it equals currentRight, only currentIndex marks the
     * current page.
     */
    private int currentLeft;
    private int currentRight;
    private int totalPages;
    private ReaderThemeSettingVo theme;
    private boolean showHistoryButtons;
    private CustomThumbnailsListner listener;

    public static CustomTabThumbnailFragment newInstance(String title, ArrayList<ThumbnailVO> thumbnails, String thumbnailPath,
                                                         int currentIndex, int currentLeft, int currentRight, int totalPages) {
        CustomTabThumbnailFragment fragment = new CustomTabThumbnailFragment();
        fragment.title = title;
        // A null list becomes empty, so the adapter and the scroll code can use its size without a
        // check.
        fragment.thumbnails = thumbnails == null ? new ArrayList<>() : thumbnails;
        fragment.thumbnailPath = thumbnailPath;
        fragment.currentIndex = currentIndex;
        fragment.currentLeft = currentLeft;
        fragment.currentRight = currentRight;
        fragment.totalPages = totalPages;
        return fragment;
    }

    public void setThemeColor(ReaderThemeSettingVo theme) {
        this.theme = theme;
    }

    public void showHistoryButtons(boolean show) {
        this.showHistoryButtons = show;
    }

    public void setThumbListener(CustomThumbnailsListner listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        // White at alpha 230 out of 255, so slightly see-through.
        root.setBackgroundColor(Color.argb(230, 255, 255, 255));
        Button back = new Button(requireContext());
        back.setText("<");
        Button next = new Button(requireContext());
        next.setText(">");
        back.setOnClickListener(v -> {
            if (listener != null) {
                listener.NavigatePreviousPage();
            }
        });
        next.setOnClickListener(v -> {
            if (listener != null) {
                listener.NavigateNextPage();
            }
        });
        // The flag is read only here, so calling showHistoryButtons after the view exists has no
        // effect until the view is rebuilt.
        back.setVisibility(showHistoryButtons ? View.VISIBLE : View.GONE);
        next.setVisibility(showHistoryButtons ? View.VISIBLE : View.GONE);
        RecyclerView strip = new RecyclerView(requireContext());
        strip.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(new ThumbAdapter());
        root.addView(back);
        root.addView(strip, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(next);
        // Clamps the start position into the list. Index 40 with 30 thumbnails scrolls to 29,
        // while a negative index or an empty list scrolls to 0.
        strip.scrollToPosition(Math.max(0, Math.min(currentIndex, thumbnails.size() - 1)));
        if (listener != null) {
            // The listener receives the buttons and the root only after they are built.
            listener.onPageHistoryButtonsCreated(back, next);
            listener.onThumbnailViewCreated(root);
        }
        return root;
    }

    /**
     * Example: with currentIndex 4, left 4 and right 5, positions 4 and 5 are shaded. With left
     * and right both 4, only position 4 is.
     */
    private boolean isCurrent(int position) {
        return position == currentIndex || (currentLeft != currentRight && (position == currentLeft || position == currentRight));
    }

    private class ThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            float density = parent.getResources().getDisplayMetrics().density;
            int pad = (int) (4 * density);
            cell.setPadding(pad, pad, pad, pad);
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.addView(image, new LinearLayout.LayoutParams((int) (80 * density), (int) (110 * density)));
            TextView label = new TextView(parent.getContext());
            label.setGravity(Gravity.CENTER);
            cell.addView(label);
            // An anonymous subclass is used because RecyclerView.ViewHolder is abstract. The
            // cell's image and label are found by child index on bind.
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ThumbnailVO vo = thumbnails.get(position);
            LinearLayout cell = (LinearLayout) holder.itemView;
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView label = (TextView) cell.getChildAt(1);
            // The old bitmap is cleared first, so a recycled cell never shows another page's image
            // when this page has no file.
            image.setImageBitmap(null);
            String path = vo.getThumbnailPath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                // Relative paths are resolved under thumbnailPath. Absolute paths, and any path
                // when the base is null, are used as given.
                if (!file.isAbsolute() && thumbnailPath != null) {
                    file = new File(thumbnailPath, path);
                }
                if (file.exists()) {
                    // A missing file leaves the cell without an image, but it is still labeled and
                    // tappable.
                    image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                }
            }
            // The label is the folio ID, which can differ from the position-based page number sent
            // on tap.
            label.setText(vo.getFolioID());
            cell.setBackgroundColor(isCurrent(position) ? Color.LTGRAY : Color.TRANSPARENT);
            // Copied into a final local so the click lambda keeps the position of this bind.
            final int index = position;
            cell.setOnClickListener(v -> {
                if (listener != null) {
                    // the page number (counted from 1, as the reader turns to pages)
                    listener.ThumbnailpageNavigation(vo.getFolioID(), index + 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            return thumbnails.size();
        }
    }

    public String getTitle() {
        return title;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public ReaderThemeSettingVo getTheme() {
        return theme;
    }
}
