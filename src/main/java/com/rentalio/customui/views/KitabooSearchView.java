/*
 * Reaches into the platform SearchView's own child views by their framework id names to restyle
 * them and attach listeners. The private find helper resolves each name at run time and returns
 * null when the platform layout lacks it, so every styling method quietly does nothing if a child
 * is missing. The host context and theme are only stored here for others to read back.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

/**
 * The reader's search box: a platform SearchView whose close icon, plate and edit text can be
 * styled, and which reports a tap into its text and a clear to its SearchActionListener.
 */
public class KitabooSearchView extends SearchView {

    /** Told when the reader taps into the search text or clears it. */
    public interface SearchActionListener {
        void onSearchTextClick();

        void onClearSearchText();
    }

    private Context hostContext;
    private ThemeUserSettingVo theme;
    private SearchActionListener listener;

    public KitabooSearchView(Context context) {
        super(context);
        this.hostContext = context;
    }

    public KitabooSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hostContext = context;
    }

    public KitabooSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.hostContext = context;
    }

    private View find(String name) {
        // Looks up the id in the android package, not the app's; getIdentifier returns 0 for an
        // unknown name, which is mapped to null instead of being passed to findViewById.
        int id = getContext().getResources().getIdentifier(name, "id", "android");
        return id == 0 ? null : findViewById(id);
    }

    public void setContext(Context context) {
        this.hostContext = context;
    }

    public Context getHostContext() {
        return hostContext;
    }

    public void setTheme(ThemeUserSettingVo theme) {
        this.theme = theme;
    }

    public ThemeUserSettingVo getTheme() {
        return theme;
    }

    public void setListener(SearchActionListener listener) {
        this.listener = listener;
        // Both handlers read this.listener when they fire, so a later call that replaces the
        // listener takes effect; calling again installs fresh handlers over the old ones.
        EditText editText = getSearchEditText();
        if (editText != null) {
            editText.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP && this.listener != null) {
                    this.listener.onSearchTextClick();
                }
                // Returning false leaves the touch to the edit text, so the cursor and keyboard
                // behave as usual; only ACTION_UP is reported, once per tap.
                return false;
            });
        }
        View close = find("search_close_btn");
        if (close != null) {
            // This replaces the close button's own click handling, so the query is cleared here
            // explicitly, without submitting, before the listener is told.
            close.setOnClickListener(v -> {
                setQuery("", false);
                if (this.listener != null) {
                    this.listener.onClearSearchText();
                }
            });
        }
    }

    /** The edit text inside the search box. */
    public EditText getSearchEditText() {
        View view = find("search_src_text");
        return view instanceof EditText ? (EditText) view : null;
    }

    /**
     * Tints the close (clear) icon and sizes it; glyph is the icon font character used as its
     * spoken label when shown.
     */
    public void setCloseIconColor(int color, boolean visible, int width, int height, String glyph) {
        View close = find("search_close_btn");
        if (close instanceof ImageView) {
            ImageView icon = (ImageView) close;
            if (icon.getDrawable() != null) {
                // mutate gives the icon its own drawable state so the tint does not spread to
                // other views sharing that drawable; SRC_IN paints the icon's shape in the given
                // colour.
                icon.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            // Sizes are written straight into the existing layout params, in pixels; if the icon
            // has none yet its size is left unchanged.
            if (icon.getLayoutParams() != null) {
                icon.getLayoutParams().width = width;
                icon.getLayoutParams().height = height;
            }
            icon.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The glyph is only stored as the view's tag here.
            icon.setTag(glyph);
        }
    }

    /** Removes the magnifier icon shown at the start of the search box. */
    public void removeSearchIcon() {
        View magnifier = find("search_mag_icon");
        if (magnifier instanceof ImageView) {
            ((ImageView) magnifier).setImageDrawable(null);
            magnifier.setVisibility(View.GONE);
        }
    }

    public void changeSearchPlateBackground(int color) {
        View plate = find("search_plate");
        if (plate != null) {
            plate.setBackgroundColor(color);
        }
    }

    /** Sets the hint and the colours of the search edit text. */
    public void setUpSearchEditText(String hint, int backgroundColor, int hintColor, int textColor) {
        // Does nothing when the edit text cannot be found.
        EditText editText = getSearchEditText();
        if (editText != null) {
            editText.setHint(hint);
            editText.setBackgroundColor(backgroundColor);
            editText.setHintTextColor(hintColor);
            editText.setTextColor(textColor);
        }
    }
}
