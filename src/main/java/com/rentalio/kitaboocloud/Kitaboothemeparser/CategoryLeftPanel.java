/*
 * Holds eleven string values for the category side panel of the bookshelf, covering its
 * background, divider, category text in normal and selected states, title, close control and
 * category search input. Gson sets each field from the key named in its annotation and ignores any
 * extra keys in the JSON object. No field has a default and nothing checks the strings, so a
 * missing key reaches the caller as null from the getter.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "Category_left_panel" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class CategoryLeftPanel {

    @SerializedName("Background")
    @Expose
    private String background;
    @SerializedName("Vertical_divider")
    @Expose
    private String verticalDivider;
    /**
     * Three selected-state keys go with this one (Categories_text_selected_color_line, _bar, and
     * Categories_text_selected_color further down); each is read independently of
     * Categories_text_color, so a theme can style the selection without touching the normal text
     * value.
     */
    @SerializedName("Categories_text_color")
    @Expose
    private String categoriesTextColor;
    @SerializedName("Categories_text_selected_color_line")
    @Expose
    private String categoriesTextSelectedColorLine;
    @SerializedName("Categories_text_selected_bar")
    @Expose
    private String categoriesTextSelectedBar;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Close")
    @Expose
    private String close;
    /**
     * This key sits after Title and Close although it belongs with the category text keys above;
     * field order has no effect, because Gson matches by key, not by position.
     */
    @SerializedName("Categories_text_selected_color")
    @Expose
    private String categoriesTextSelectedColor;
    /**
     * The three Search_Categories keys are separate from the Bookshelf section's Search_outline
     * and Search_text; each class binds only the keys inside its own JSON object.
     */
    @SerializedName("Search_Categories_input_border")
    @Expose
    private String searchCategoriesInputBorder;
    @SerializedName("Search_Categories_input_color")
    @Expose
    private String searchCategoriesInputColor;
    @SerializedName("Search_Categories_icon_color")
    @Expose
    private String searchCategoriesIconColor;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getVerticalDivider() {
        return verticalDivider;
    }

    public void setVerticalDivider(String verticalDivider) {
        this.verticalDivider = verticalDivider;
    }

    public String getCategoriesTextColor() {
        return categoriesTextColor;
    }

    public void setCategoriesTextColor(String categoriesTextColor) {
        this.categoriesTextColor = categoriesTextColor;
    }

    public String getCategoriesTextSelectedColorLine() {
        return categoriesTextSelectedColorLine;
    }

    public void setCategoriesTextSelectedColorLine(String categoriesTextSelectedColorLine) {
        this.categoriesTextSelectedColorLine = categoriesTextSelectedColorLine;
    }

    public String getCategoriesTextSelectedBar() {
        return categoriesTextSelectedBar;
    }

    public void setCategoriesTextSelectedBar(String categoriesTextSelectedBar) {
        this.categoriesTextSelectedBar = categoriesTextSelectedBar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    /**
     * Returns the value of "Categories_text_selected_color", not the _line or _bar variants, which
     * have their own getters above.
     */
    public String getCategoriesTextSelectedColor() {
        return categoriesTextSelectedColor;
    }

    public void setCategoriesTextSelectedColor(String categoriesTextSelectedColor) {
        this.categoriesTextSelectedColor = categoriesTextSelectedColor;
    }

    public String getSearchCategoriesInputBorder() {
        return searchCategoriesInputBorder;
    }

    public void setSearchCategoriesInputBorder(String searchCategoriesInputBorder) {
        this.searchCategoriesInputBorder = searchCategoriesInputBorder;
    }

    public String getSearchCategoriesInputColor() {
        return searchCategoriesInputColor;
    }

    public void setSearchCategoriesInputColor(String searchCategoriesInputColor) {
        this.searchCategoriesInputColor = searchCategoriesInputColor;
    }

    public String getSearchCategoriesIconColor() {
        return searchCategoriesIconColor;
    }

    /**
     * Overwrites the stored string; Gson never calls this setter, so logic added here would not
     * run during parsing.
     */
    public void setSearchCategoriesIconColor(String searchCategoriesIconColor) {
        this.searchCategoriesIconColor = searchCategoriesIconColor;
    }
}
