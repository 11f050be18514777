/*
 * Builds a tree of theme-style holder objects from one JSON string on a background thread, then
 * hands the result to an AddThemeParseCallback on the main thread. doInBackground reads the four
 * top-level sections Kitaboo_6_0, Signin, Bookshelf and AudioVideoBookPlayer in that fixed order.
 * For each nested JSON object it creates one holder, copies each optional string key into it
 * through a setter, and attaches it to its parent holder once that subtree is complete. Nested
 * objects are fetched with getJSONObject and are therefore required, while leaf keys sit behind
 * has() checks and are optional. The object returned from doInBackground becomes the onPostExecute
 * argument, which passes it to the listener stored by the constructor.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import android.os.AsyncTask;

import com.rentalio.kitaboocloud.AddThemeParseCallback;

import org.json.JSONObject;

/**
 * <b>Objects will be called in AsyncTask for parsing data with background thread</b>.
 *
 **/
public class KitabooThemeParserAsyncTask extends AsyncTask<String, Void, KitabooThemeParserParent> {
    /**
     * Receives the parse result. It is assigned only in the constructor and read only in
     * onPostExecute, which runs on the main thread after doInBackground returns, so it must be
     * non-null by the time the task finishes.
     */
    private AddThemeParseCallback mListener;


    /**
     * Stores the callback without checking it, so a null listener makes onPostExecute throw a
     * NullPointerException on the main thread once parsing ends. The JSON text is supplied later
     * as the first argument to execute, and AsyncTask allows each instance to be executed only
     * once, so a new task is needed for each theme string.
     */
    public KitabooThemeParserAsyncTask(AddThemeParseCallback listner) {
        this.mListener = listner;
    }


    //Parse json data in background thread; any failure stops parsing and returns what was parsed so far
    @Override
    protected KitabooThemeParserParent doInBackground(String... params) {

        // Created before the try so that the success path and the failure path return the same
        // instance. Sections reach it only through its four setters, and each setter is called
        // only after the whole section has been read, so a section whose setter is never reached
        // keeps whatever value a fresh parent starts with.
        KitabooThemeParserParent kitabooThemeParserParent = new KitabooThemeParserParent();
        try {
            // Only params[0] is read and any further arguments are ignored. Malformed text throws
            // JSONException here, and calling execute with no arguments throws
            // ArrayIndexOutOfBoundsException. The catch below handles both, so the caller gets a
            // parent with no section set.
            JSONObject jsonObject = new JSONObject(params[0]);

            //PARSE KITABOO 6.0
            Kitaboo60 kitaboo60 = new Kitaboo60();
            // getJSONObject throws when the key is missing or its value is not an object, which
            // makes this section mandatory. It is the first lookup, so without it nothing at all
            // is attached to the parent.
            JSONObject jsonObject60 = jsonObject.getJSONObject("Kitaboo_6_0");
            // Each has() check makes its key optional: a missing key leaves that field as this
            // method found it and parsing goes on. For example, {"Kitaboo_6_0":{"font_face":"X"},
            // ...} sets only the font face on kitaboo60 and then moves on to Signin.
            if (jsonObject60.has("font_face")) {
                kitaboo60.setFontFace(jsonObject60.getString("font_face"));
            }
            // Keys are matched exactly and case-sensitively. This one is camel case, unlike its
            // underscore-style neighbours, so a theme that writes "client_name" is skipped without
            // any error.
            if (jsonObject60.has("clientName")) {
                kitaboo60.setClientName(jsonObject60.getString("clientName"));
            }
            // The three bookshelf font keys share a prefix but are separate entries, each with its
            // own check, so a theme may give any subset of them. The same holds for the login and
            // reader families below.
            if (jsonObject60.has("bookshelf_fontfamily")) {
                kitaboo60.setBookshelfFontfamily(jsonObject60.getString("bookshelf_fontfamily"));
            }
            if (jsonObject60.has("bookshelf_fontfamily_semiBold")) {
                kitaboo60.setBookshelfFontfamilySemiBold(jsonObject60.getString("bookshelf_fontfamily_semiBold"));
            }
            // The semiBold and medium variants go to separate setters, and nothing here derives
            // one variant from another when it is missing.
            if (jsonObject60.has("bookshelf_fontfamily_medium")) {
                kitaboo60.setBookshelfFontfamilyMedium(jsonObject60.getString("bookshelf_fontfamily_medium"));
            }
            if (jsonObject60.has("login_fontfamily")) {
                kitaboo60.setLoginFontfamily(jsonObject60.getString("login_fontfamily"));
            }
            // The capital B belongs to the key, so "login_fontfamily_bold" in the theme would not
            // match this lookup.
            if (jsonObject60.has("login_fontfamily_Bold")) {
                kitaboo60.setLoginFontfamilyBold(jsonObject60.getString("login_fontfamily_Bold"));
            }
            if (jsonObject60.has("reader_fontfamily")) {
                kitaboo60.setReaderFontfamily(jsonObject60.getString("reader_fontfamily"));
            }
            // The reader family keys are independent of the bookshelf and login ones; a theme that
            // sets only reader fonts leaves the other families unset.
            if (jsonObject60.has("reader_fontfamily_header")) {
                kitaboo60.setReaderFontfamilyHeader(jsonObject60.getString("reader_fontfamily_header"));
            }
            if (jsonObject60.has("reader_fontfamily_medium")) {
                kitaboo60.setReaderFontfamilyMedium(jsonObject60.getString("reader_fontfamily_medium"));
            }
            // Values pass to the setters as the strings getString returns. No colour, font or size
            // syntax is checked at this point, so a bad value surfaces only where the holder's
            // value is later used.
            if (jsonObject60.has("font_face_icon_color")) {
                kitaboo60.setFontFaceIconColor(jsonObject60.getString("font_face_icon_color"));
            }
            // The shadow value is stored as one string; this parser does not split it into offsets
            // or colour parts.
            if (jsonObject60.has("scrollbar_shadow")) {
                kitaboo60.setScrollbarShadow(jsonObject60.getString("scrollbar_shadow"));
            }
            if (jsonObject60.has("deselected_checkbox_border")) {
                kitaboo60.setDeselectedCheckboxBorder(jsonObject60.getString("deselected_checkbox_border"));
            }
            // The selected and deselected checkbox keys are independent, so a theme can style one
            // state without the other.
            if (jsonObject60.has("selected_checkbox_background")) {
                kitaboo60.setSelectedCheckboxBackground(jsonObject60.getString("selected_checkbox_background"));
            }
            if (jsonObject60.has("active_icon")) {
                kitaboo60.setActiveIcon(jsonObject60.getString("active_icon"));
            }
            // Attached before Signin is looked up, so the Kitaboo60 values stay in the result even
            // when any later section is missing or broken.
            kitabooThemeParserParent.setKitaboo60(kitaboo60);

            //PARSE SIGNIN
            Signin signin = new Signin();
            // Second mandatory section. If it is missing the exception is thrown here, and the
            // caller gets a parent that holds only the Kitaboo60 values.
            JSONObject jsonObjectSignin = jsonObject.getJSONObject("Signin");
            // Key names such as Left_Background and Error_Message also appear in Forgot_Password
            // and Profile. Each lookup reads only from its own JSON object into its own holder, so
            // the values never overwrite each other and are never inherited.
            if (jsonObjectSignin.has("Left_Background")) {
                signin.setLeftBackground(jsonObjectSignin.getString("Left_Background"));
            }
            if (jsonObjectSignin.has("Signin_Background")) {
                signin.setSigninBackground(jsonObjectSignin.getString("Signin_Background"));
            }
            // Horizontal_divider is repeated in Bookshelf, About_this, Search and Analytics; each
            // copy is read separately and stored on that section's holder.
            if (jsonObjectSignin.has("Horizontal_divider")) {
                signin.setHorizontalDivider(jsonObjectSignin.getString("Horizontal_divider"));
            }
            // Tab_Selected and Tab_deselected differ in the case of their second word, and both
            // spellings must match the theme text exactly.
            if (jsonObjectSignin.has("Tab_Selected")) {
                signin.setTabSelected(jsonObjectSignin.getString("Tab_Selected"));
            }
            if (jsonObjectSignin.has("Selected_Tab_Text")) {
                signin.setSelectedTabText(jsonObjectSignin.getString("Selected_Tab_Text"));
            }
            if (jsonObjectSignin.has("Tab_deselected")) {
                signin.setTabDeselected(jsonObjectSignin.getString("Tab_deselected"));
            }
            if (jsonObjectSignin.has("Input_outline")) {
                signin.setInputOutline(jsonObjectSignin.getString("Input_outline"));
            }
            // One value is read for both the username and the password input; there is no separate
            // key for each field.
            if (jsonObjectSignin.has("Input_usernamepassword")) {
                signin.setInputUsernamepassword(jsonObjectSignin.getString("Input_usernamepassword"));
            }
            if (jsonObjectSignin.has("Signin_text")) {
                signin.setSigninText(jsonObjectSignin.getString("Signin_text"));
            }
            // The enabled and disabled forms of the sign-in button and its text are separate keys,
            // and no fallback copies one into the other.
            if (jsonObjectSignin.has("Signin_text_Disabled")) {
                signin.setSigninTextDisabled(jsonObjectSignin.getString("Signin_text_Disabled"));
            }
            if (jsonObjectSignin.has("Signin_Disabled")) {
                signin.setSigninDisabled(jsonObjectSignin.getString("Signin_Disabled"));
            }
            if (jsonObjectSignin.has("Signin_Enabled")) {
                signin.setSigninEnabled(jsonObjectSignin.getString("Signin_Enabled"));
            }
            // The spelling "Remeberme" is the lookup key. Changing it here without changing the
            // theme JSON would stop the value being read, and no error would show it.
            if (jsonObjectSignin.has("Signin_Remeberme")) {
                signin.setSigninRemeberme(jsonObjectSignin.getString("Signin_Remeberme"));
            }
            // Read on its own check, so the checkbox background can be present while the Remeberme
            // label colour is missing, or the other way round.
            if (jsonObjectSignin.has("Signin_Remeberme_checkbox_bgColor")) {
                signin.setSigninRemebermeCheckboxBgColor(jsonObjectSignin.getString("Signin_Remeberme_checkbox_bgColor"));
            }
            if (jsonObjectSignin.has("Signin_RecoverPassword")) {
                signin.setSigninRecoverPassword(jsonObjectSignin.getString("Signin_RecoverPassword"));
            }
            // This Error_Message sits on the Signin holder; Forgot_Password and Profile each read
            // their own Error_Message into their own holders.
            if (jsonObjectSignin.has("Error_Message")) {
                signin.setErrorMessage(jsonObjectSignin.getString("Error_Message"));
            }
            if (jsonObjectSignin.has("Input_label")) {
                signin.setInputLabel(jsonObjectSignin.getString("Input_label"));
            }
            if (jsonObjectSignin.has("downloadappText")) {
                signin.setDownloadappText(jsonObjectSignin.getString("downloadappText"));
            }
            // The key is all lower case with no separator, unlike most Signin keys, and must be
            // written the same way in the theme.
            if (jsonObjectSignin.has("autofillbackground")) {
                signin.setAutofillbackground(jsonObjectSignin.getString("autofillbackground"));
            }
            if (jsonObjectSignin.has("left_heading_textcolor")) {
                signin.setLeftHeadingTextcolor(jsonObjectSignin.getString("left_heading_textcolor"));
            }
            // The spinner value is stored as a plain string like every other key in this block; it
            // is not looked up as a nested object.
            if (jsonObjectSignin.has("spinner")) {
                signin.setSpinner(jsonObjectSignin.getString("spinner"));
            }
            if (jsonObjectSignin.has("termconditiontext")) {
                signin.setTermconditiontext(jsonObjectSignin.getString("termconditiontext"));
            }
            // The key uses a hyphen while the setter name drops it. The lookup has to keep
            // "Link-text" exactly as written.
            if (jsonObjectSignin.has("Link-text")) {
                signin.setLinkText(jsonObjectSignin.getString("Link-text"));
            }
            if (jsonObjectSignin.has("validationtext")) {
                signin.setValidationtext(jsonObjectSignin.getString("validationtext"));
            }
            // The free-trial text and button border keys are lower case with underscores, unlike
            // the capitalised keys above them.
            if (jsonObjectSignin.has("freetrial_text")) {
                signin.setFreetrialText(jsonObjectSignin.getString("freetrial_text"));
            }
            if (jsonObjectSignin.has("freetrial_btn_border")) {
                signin.setFreetrialBtnBorder(jsonObjectSignin.getString("freetrial_btn_border"));
            }
            // The sign-up input border keys are stored on the Signin holder; this parser has no
            // separate sign-up holder.
            if (jsonObjectSignin.has("Signup_Input_border")) {
                signin.setSignupInputBorder(jsonObjectSignin.getString("Signup_Input_border"));
            }
            // Normal and focused border are separate keys, so a focused border can be given
            // without a normal one.
            if (jsonObjectSignin.has("Signup_Input_Focus_border")) {
                signin.setSignupInputFocusBorder(jsonObjectSignin.getString("Signup_Input_Focus_border"));
            }

            //PARSE FORGOT PASSWORD
            ForgotPassword forgotPassword = new ForgotPassword();
            // Forgot_Password is nested inside Signin and is required. A Signin object without it
            // throws here, before signin is attached, so the Signin values already read are lost
            // along with every later section. For example
            // {"Kitaboo_6_0":{},"Signin":{"Signin_text":"#fff"}} yields a parent holding only
            // Kitaboo60.
            JSONObject jsonObjectForgot = jsonObjectSignin.getJSONObject("Forgot_Password");
            // These keys repeat names read from Signin a few lines above, but they come from the
            // nested object, so a Signin value does not fill in a key missing here.
            if (jsonObjectForgot.has("Left_Background")) {
                forgotPassword.setLeftBackground(jsonObjectForgot.getString("Left_Background"));
            }
            if (jsonObjectForgot.has("Signin_Background")) {
                forgotPassword.setSigninBackground(jsonObjectForgot.getString("Signin_Background"));
            }
            if (jsonObjectForgot.has("Signin_Disabled")) {
                forgotPassword.setSigninDisabled(jsonObjectForgot.getString("Signin_Disabled"));
            }
            if (jsonObjectForgot.has("Signin_Enabled")) {
                forgotPassword.setSigninEnabled(jsonObjectForgot.getString("Signin_Enabled"));
            }
            // The cancel-button keys Cancel_Disabled, Cancel_Outline and Cancel_Text appear again
            // under Profile with the same names and are read there into the Profile holder.
            if (jsonObjectForgot.has("Cancel_Disabled")) {
                forgotPassword.setCancelDisabled(jsonObjectForgot.getString("Cancel_Disabled"));
            }
            if (jsonObjectForgot.has("Cancel_Outline")) {
                forgotPassword.setCancelOutline(jsonObjectForgot.getString("Cancel_Outline"));
            }
            if (jsonObjectForgot.has("Cancel_Text")) {
                forgotPassword.setCancelText(jsonObjectForgot.getString("Cancel_Text"));
            }
            if (jsonObjectForgot.has("Error_Message")) {
                forgotPassword.setErrorMessage(jsonObjectForgot.getString("Error_Message"));
            }
            // The key's spelling, including the underscore after Invalid_email, must match the
            // theme; only this one border key exists in this block.
            if (jsonObjectForgot.has("Invalid_email_input_border")) {
                forgotPassword.setInvalidEmailInputBorder(jsonObjectForgot.getString("Invalid_email_input_border"));
            }
            // The nested holder is attached to signin before signin reaches the parent, so
            // whenever the parent has a Signin it also has its ForgotPassword.
            signin.setForgotPassword(forgotPassword);
            // Reached only after Forgot_Password parsed. From here on Kitaboo60 and Signin both
            // stay in the result whatever happens in the Bookshelf or player sections.
            kitabooThemeParserParent.setSignin(signin);

            //Parse Bookshelf
            Bookshelf bookshelf = new Bookshelf();
            // Third mandatory section, and the largest. Besides its own string keys it needs
            // twelve nested objects, from Bookshelf_Sortby through Analytics, with Profile holding
            // three more required objects. A failure in any of them throws before setBookshelf, so
            // none of the Bookshelf data reaches the parent.
            JSONObject jsonObjectBookshelf = jsonObject.getJSONObject("Bookshelf");
            // Header here is a plain string on the bookshelf; Popup, About_this and Analytics each
            // read their own Header key into their own holders.
            if (jsonObjectBookshelf.has("Header")) {
                bookshelf.setHeader(jsonObjectBookshelf.getString("Header"));
            }
            if (jsonObjectBookshelf.has("Search_outline")) {
                bookshelf.setSearchOutline(jsonObjectBookshelf.getString("Search_outline"));
            }
            // Header_icons and Icons are separate keys, so header icons can be coloured apart from
            // the other bookshelf icons.
            if (jsonObjectBookshelf.has("Header_icons")) {
                bookshelf.setHeaderIcons(jsonObjectBookshelf.getString("Header_icons"));
            }
            // Search_text and Search_outline describe the bookshelf search field. The Search
            // section further down has its own Search_outline, read separately.
            if (jsonObjectBookshelf.has("Search_text")) {
                bookshelf.setSearchText(jsonObjectBookshelf.getString("Search_text"));
            }
            if (jsonObjectBookshelf.has("Icons")) {
                bookshelf.setIcons(jsonObjectBookshelf.getString("Icons"));
            }
            if (jsonObjectBookshelf.has("Horizontal_divider")) {
                bookshelf.setHorizontalDivider(jsonObjectBookshelf.getString("Horizontal_divider"));
            }
            if (jsonObjectBookshelf.has("Background")) {
                bookshelf.setBackground(jsonObjectBookshelf.getString("Background"));
            }
            // Title_Text also appears in Bookshelf_Sortby and is read there into the sort-by
            // holder.
            if (jsonObjectBookshelf.has("Title_Text")) {
                bookshelf.setTitleText(jsonObjectBookshelf.getString("Title_Text"));
            }
            if (jsonObjectBookshelf.has("Content_Title")) {
                bookshelf.setContentTitle(jsonObjectBookshelf.getString("Content_Title"));
            }
            if (jsonObjectBookshelf.has("View_all_Text")) {
                bookshelf.setViewAllText(jsonObjectBookshelf.getString("View_all_Text"));
            }
            // Type is stored as an opaque string; this parser does not compare it with any
            // expected values.
            if (jsonObjectBookshelf.has("Type")) {
                bookshelf.setType(jsonObjectBookshelf.getString("Type"));
            }
            // progress_bar and progress_background are separate keys, each optional.
            if (jsonObjectBookshelf.has("progress_bar")) {
                bookshelf.setProgressBar(jsonObjectBookshelf.getString("progress_bar"));
            }
            // The card progress fill keys use the same names as two keys in the Analytics section.
            // They are read from different objects and stored on different holders, so setting one
            // does not affect the other.
            if (jsonObjectBookshelf.has("card_progressbar_fill_buffercolor")) {
                bookshelf.setCardProgressbarFillBuffercolor(jsonObjectBookshelf.getString("card_progressbar_fill_buffercolor"));
            }
            if (jsonObjectBookshelf.has("progress_background")) {
                bookshelf.setProgressBackground(jsonObjectBookshelf.getString("progress_background"));
            }
            if (jsonObjectBookshelf.has("card_progressbar_fill_bgcolor")) {
                bookshelf.setCardProgressbarFillBgcolor(jsonObjectBookshelf.getString("card_progressbar_fill_bgcolor"));
            }

            //Parse BookshelfSort by
            BookshelfSortby bookshelfSortby = new BookshelfSortby();
            // First required subsection of Bookshelf. If it is missing, the exception drops the
            // bookshelf holder and the direct fields just read, because setBookshelf runs only at
            // the end of the whole section.
            JSONObject jsonObjectBookShelfSorby = jsonObjectBookshelf.getJSONObject("Bookshelf_Sortby");
            if (jsonObjectBookShelfSorby.has("Title_Text")) {
                bookshelfSortby.setTitleText(jsonObjectBookShelfSorby.getString("Title_Text"));
            }
            if (jsonObjectBookShelfSorby.has("Section_Header")) {
                bookshelfSortby.setSectionHeader(jsonObjectBookShelfSorby.getString("Section_Header"));
            }
            if (jsonObjectBookShelfSorby.has("Section_Background")) {
                bookshelfSortby.setSectionBackground(jsonObjectBookShelfSorby.getString("Section_Background"));
            }
            if (jsonObjectBookShelfSorby.has("Section_Option_Text")) {
                bookshelfSortby.setSectionOptionText(jsonObjectBookShelfSorby.getString("Section_Option_Text"));
            }
            // "colour" is spelled the British way in this key, while other keys in the theme use
            // "color"; each lookup must match its own spelling.
            if (jsonObjectBookShelfSorby.has("Selected_Text_colour")) {
                bookshelfSortby.setSelectedTextColour(jsonObjectBookShelfSorby.getString("Selected_Text_colour"));
            }
            // Select_text_tick also appears in the Bookshelf Popup block and is read there into
            // the popup holder.
            if (jsonObjectBookShelfSorby.has("Select_text_tick")) {
                bookshelfSortby.setSelectTextTick(jsonObjectBookShelfSorby.getString("Select_text_tick"));
            }
            if (jsonObjectBookShelfSorby.has("Background")) {
                bookshelfSortby.setBackground(jsonObjectBookShelfSorby.getString("Background"));
            }
            // Attaching a subsection to bookshelf here does not protect it. Only the final
            // setBookshelf makes any Bookshelf data visible to the caller, so a later failure
            // still discards this sort-by holder.
            bookshelf.setBookshelfSortby(bookshelfSortby);

            //PARSE BOOKSHELF INFO POPUP
            BookshelfInfoPopup bookshelfInfoPopup = new BookshelfInfoPopup();
            // The JSON key is "Bookshelf_Info_popup"; the spelling of the local variable has no
            // effect on the lookup.
            JSONObject jsonObjectBookShelfInfoPopoup = jsonObjectBookshelf.getJSONObject("Bookshelf_Info_popup");
            if (jsonObjectBookShelfInfoPopoup.has("Background")) {
                bookshelfInfoPopup.setBackground(jsonObjectBookShelfInfoPopoup.getString("Background"));
            }
            if (jsonObjectBookShelfInfoPopoup.has("Content_Title")) {
                bookshelfInfoPopup.setContentTitle(jsonObjectBookShelfInfoPopoup.getString("Content_Title"));
            }
            if (jsonObjectBookShelfInfoPopoup.has("Divider")) {
                bookshelfInfoPopup.setDivider(jsonObjectBookShelfInfoPopoup.getString("Divider"));
            }
            if (jsonObjectBookShelfInfoPopoup.has("Option_text")) {
                bookshelfInfoPopup.setOptionText(jsonObjectBookShelfInfoPopoup.getString("Option_text"));
            }
            // option_icon is lower case, while Option_text just above is capitalised; both
            // spellings are fixed by these lookups.
            if (jsonObjectBookShelfInfoPopoup.has("option_icon")) {
                bookshelfInfoPopup.setOptionIcon(jsonObjectBookShelfInfoPopoup.getString("option_icon"));
            }
            bookshelf.setBookshelfInfoPopup(bookshelfInfoPopup);

            //PARSE BOTTOM BAR
            BottomBar bottomBar = new BottomBar();
            // Bottom_Bar keys mix styles: lower case "background", hyphenated "icons-color", mixed
            // "selected_icon-color" and British "Recent-icon-colour". Each must match the theme
            // character for character.
            JSONObject jsonObjectBottomBar = jsonObjectBookshelf.getJSONObject("Bottom_Bar");
            if (jsonObjectBottomBar.has("background")) {
                bottomBar.setBackground(jsonObjectBottomBar.getString("background"));
            }
            if (jsonObjectBottomBar.has("icons-color")) {
                bottomBar.setIconsColor(jsonObjectBottomBar.getString("icons-color"));
            }
            if (jsonObjectBottomBar.has("selected_icon-color")) {
                bottomBar.setSelectedIconColor(jsonObjectBottomBar.getString("selected_icon-color"));
            }
            // The plain and selected recent-icon colours are separate keys; neither is derived
            // from the other.
            if (jsonObjectBottomBar.has("Recent-icon-colour")) {
                bottomBar.setRecentIconColour(jsonObjectBottomBar.getString("Recent-icon-colour"));
            }
            if (jsonObjectBottomBar.has("Selected-Recent-icon")) {
                bottomBar.setSelectedRecentIcon(jsonObjectBottomBar.getString("Selected-Recent-icon"));
            }
            // This background applies only to the selected recent button; no unselected
            // counterpart is read here.
            if (jsonObjectBottomBar.has("selected_Recent_button_bg")) {
                bottomBar.setSelectedRecentButtonBg(jsonObjectBottomBar.getString("selected_Recent_button_bg"));
            }
            bookshelf.setBottomBar(bottomBar);


            //PARSE CATEGORY LEFT PANEL
            CategoryLeftPanel categoryLeftPanel = new CategoryLeftPanel();
            // This key starts with a capital C, while the right-shelf key in the next block starts
            // with a lower-case c. Both are exact, case-sensitive lookups.
            JSONObject jsonObjectCategoryLeftPanel = jsonObjectBookshelf.getJSONObject("Category_left_panel");
            if (jsonObjectCategoryLeftPanel.has("Background")) {
                categoryLeftPanel.setBackground(jsonObjectCategoryLeftPanel.getString("Background"));
            }
            if (jsonObjectCategoryLeftPanel.has("Vertical_divider")) {
                categoryLeftPanel.setVerticalDivider(jsonObjectCategoryLeftPanel.getString("Vertical_divider"));
            }
            if (jsonObjectCategoryLeftPanel.has("Categories_text_color")) {
                categoryLeftPanel.setCategoriesTextColor(jsonObjectCategoryLeftPanel.getString("Categories_text_color"));
            }
            // Three selected-state keys share the prefix Categories_text_selected. Each has its
            // own setter, so the order of these checks does not change the result.
            if (jsonObjectCategoryLeftPanel.has("Categories_text_selected_color_line")) {
                categoryLeftPanel.setCategoriesTextSelectedColorLine(jsonObjectCategoryLeftPanel.getString("Categories_text_selected_color_line"));
            }
            if (jsonObjectCategoryLeftPanel.has("Categories_text_selected_bar")) {
                categoryLeftPanel.setCategoriesTextSelectedBar(jsonObjectCategoryLeftPanel.getString("Categories_text_selected_bar"));
            }
            // Title and Close are plain strings on the left-panel holder; Close is read as a
            // value, not as a nested object.
            if (jsonObjectCategoryLeftPanel.has("Title")) {
                categoryLeftPanel.setTitle(jsonObjectCategoryLeftPanel.getString("Title"));
            }
            if (jsonObjectCategoryLeftPanel.has("Close")) {
                categoryLeftPanel.setClose(jsonObjectCategoryLeftPanel.getString("Close"));
            }
            if (jsonObjectCategoryLeftPanel.has("Categories_text_selected_color")) {
                categoryLeftPanel.setCategoriesTextSelectedColor(jsonObjectCategoryLeftPanel.getString("Categories_text_selected_color"));
            }
            // The three Search_Categories keys style the category search box separately from the
            // bookshelf search field and from the Search section.
            if (jsonObjectCategoryLeftPanel.has("Search_Categories_input_border")) {
                categoryLeftPanel.setSearchCategoriesInputBorder(jsonObjectCategoryLeftPanel.getString("Search_Categories_input_border"));
            }
            if (jsonObjectCategoryLeftPanel.has("Search_Categories_input_color")) {
                categoryLeftPanel.setSearchCategoriesInputColor(jsonObjectCategoryLeftPanel.getString("Search_Categories_input_color"));
            }
            if (jsonObjectCategoryLeftPanel.has("Search_Categories_icon_color")) {
                categoryLeftPanel.setSearchCategoriesIconColor(jsonObjectCategoryLeftPanel.getString("Search_Categories_icon_color"));
            }
            bookshelf.setCategoryLeftPanel(categoryLeftPanel);


            //PARSE CATEGORY RIGHT SHELF
            CategoryRightShelf categoryRightShelf = new CategoryRightShelf();
            // Required and lower case. If missing, the left panel and all earlier Bookshelf
            // subsections are dropped with the rest of the section.
            JSONObject jsonObjectCategoryRightShelf = jsonObjectBookshelf.getJSONObject("category_right_shelf");
            if (jsonObjectCategoryRightShelf.has("Background")) {
                categoryRightShelf.setBackground(jsonObjectCategoryRightShelf.getString("Background"));
            }
            // Hamburger_menu is read only for the right shelf; the left panel has no such key
            // here.
            if (jsonObjectCategoryRightShelf.has("Hamburger_menu")) {
                categoryRightShelf.setHamburgerMenu(jsonObjectCategoryRightShelf.getString("Hamburger_menu"));
            }
            if (jsonObjectCategoryRightShelf.has("Categories_text_color")) {
                categoryRightShelf.setCategoriesTextColor(jsonObjectCategoryRightShelf.getString("Categories_text_color"));
            }
            if (jsonObjectCategoryRightShelf.has("view_all")) {
                categoryRightShelf.setViewAll(jsonObjectCategoryRightShelf.getString("view_all"));
            }
            // Read_progress_bar also appears in Recent_shelf and About_this, each read into its
            // own holder.
            if (jsonObjectCategoryRightShelf.has("Read_progress_bar")) {
                categoryRightShelf.setReadProgressBar(jsonObjectCategoryRightShelf.getString("Read_progress_bar"));
            }
            // The extra "o" in the key is part of the lookup and matches the setter name. The
            // theme JSON has to use the same spelling for this value to be read.
            if (jsonObjectCategoryRightShelf.has("Cover_empty_backgroound")) {
                categoryRightShelf.setCoverEmptyBackgroound(jsonObjectCategoryRightShelf.getString("Cover_empty_backgroound"));
            }
            if (jsonObjectCategoryRightShelf.has("Title")) {
                categoryRightShelf.setTitle(jsonObjectCategoryRightShelf.getString("Title"));
            }
            if (jsonObjectCategoryRightShelf.has("Format")) {
                categoryRightShelf.setFormat(jsonObjectCategoryRightShelf.getString("Format"));
            }
            if (jsonObjectCategoryRightShelf.has("More_icon")) {
                categoryRightShelf.setMoreIcon(jsonObjectCategoryRightShelf.getString("More_icon"));
            }
            // Tooltip background and text are separate optional keys on the right-shelf holder.
            if (jsonObjectCategoryRightShelf.has("Tooltip_background")) {
                categoryRightShelf.setTooltipBackground(jsonObjectCategoryRightShelf.getString("Tooltip_background"));
            }
            if (jsonObjectCategoryRightShelf.has("Tooltip_Text")) {
                categoryRightShelf.setTooltipText(jsonObjectCategoryRightShelf.getString("Tooltip_Text"));
            }
            // The disabled arrow colour is its own key, and no disabled value is derived from
            // Arrow_color.
            if (jsonObjectCategoryRightShelf.has("Arrow_color_disabled")) {
                categoryRightShelf.setArrowColorDisabled(jsonObjectCategoryRightShelf.getString("Arrow_color_disabled"));
            }
            if (jsonObjectCategoryRightShelf.has("Arrow_color")) {
                categoryRightShelf.setArrowColor(jsonObjectCategoryRightShelf.getString("Arrow_color"));
            }
            bookshelf.setCategoryRightShelf(categoryRightShelf);


            //PARSE RECENT SHELF
            RecentShelf recentShelf = new RecentShelf();
            // Recent_shelf shares most field names with category_right_shelf but fills a separate
            // RecentShelf holder with fewer keys; no Hamburger_menu, tooltip or arrow keys are
            // read here.
            JSONObject jsonObjectRecentShelf = jsonObjectBookshelf.getJSONObject("Recent_shelf");
            if (jsonObjectRecentShelf.has("Background")) {
                recentShelf.setBackground(jsonObjectRecentShelf.getString("Background"));
            }
            if (jsonObjectRecentShelf.has("Categories_text_color")) {
                recentShelf.setCategoriesTextColor(jsonObjectRecentShelf.getString("Categories_text_color"));
            }
            if (jsonObjectRecentShelf.has("view_all")) {
                recentShelf.setViewAll(jsonObjectRecentShelf.getString("view_all"));
            }
            if (jsonObjectRecentShelf.has("Read_progress_bar")) {
                recentShelf.setReadProgressBar(jsonObjectRecentShelf.getString("Read_progress_bar"));
            }
            if (jsonObjectRecentShelf.has("Title")) {
                recentShelf.setTitle(jsonObjectRecentShelf.getString("Title"));
            }
            if (jsonObjectRecentShelf.has("Format")) {
                recentShelf.setFormat(jsonObjectRecentShelf.getString("Format"));
            }
            if (jsonObjectRecentShelf.has("More_icon")) {
                recentShelf.setMoreIcon(jsonObjectRecentShelf.getString("More_icon"));
            }
            bookshelf.setRecentShelf(recentShelf);


            //PARSE POPUP
            Popup popup = new Popup();
            // This is the Bookshelf popup. The popup under AudioVideoBookPlayer.All_Popups is a
            // different JSON object read into a different holder type.
            JSONObject jsonObjectPopup = jsonObjectBookshelf.getJSONObject("Popup");
            if (jsonObjectPopup.has("Background")) {
                popup.setBackground(jsonObjectPopup.getString("Background"));
            }
            if (jsonObjectPopup.has("Header")) {
                popup.setHeader(jsonObjectPopup.getString("Header"));
            }
            if (jsonObjectPopup.has("Content_Title")) {
                popup.setContentTitle(jsonObjectPopup.getString("Content_Title"));
            }
            if (jsonObjectPopup.has("Divider")) {
                popup.setDivider(jsonObjectPopup.getString("Divider"));
            }
            // Option_text_icon holds one value for both the option text and its icon.
            if (jsonObjectPopup.has("Option_text_icon")) {
                popup.setOptionTextIcon(jsonObjectPopup.getString("Option_text_icon"));
            }
            // The outline-button and fill-button keys are independent, so a theme may style one
            // kind of button and leave the other unset.
            if (jsonObjectPopup.has("Outline_text_button")) {
                popup.setOutlineTextButton(jsonObjectPopup.getString("Outline_text_button"));
            }
            if (jsonObjectPopup.has("Fill_button")) {
                popup.setFillButton(jsonObjectPopup.getString("Fill_button"));
            }
            if (jsonObjectPopup.has("Fill_button_text_icon")) {
                popup.setFillButtonTextIcon(jsonObjectPopup.getString("Fill_button_text_icon"));
            }
            // Sort_by_background is read on the Popup holder; the Bookshelf_Sortby holder has its
            // own Background key.
            if (jsonObjectPopup.has("Sort_by_background")) {
                popup.setSortByBackground(jsonObjectPopup.getString("Sort_by_background"));
            }
            // The title, author and date share this single value; there are no separate keys for
            // them.
            if (jsonObjectPopup.has("Title_author_published_date")) {
                popup.setTitleAuthorPublishedDate(jsonObjectPopup.getString("Title_author_published_date"));
            }
            if (jsonObjectPopup.has("Inner_background")) {
                popup.setInnerBackground(jsonObjectPopup.getString("Inner_background"));
            }
            if (jsonObjectPopup.has("Select_text_tick")) {
                popup.setSelectTextTick(jsonObjectPopup.getString("Select_text_tick"));
            }
            // Non_select pairs with Select_text_tick as the unselected state, and each is optional
            // on its own.
            if (jsonObjectPopup.has("Non_select")) {
                popup.setNonSelect(jsonObjectPopup.getString("Non_select"));
            }
            bookshelf.setPopup(popup);


            //PARSE ABOUT THIS
            AboutThis aboutThis = new AboutThis();
            // Required Bookshelf subsection. Its absence throws after Sortby, Info popup, Bottom
            // bar, both shelves and Popup have been built, and all of them are discarded.
            JSONObject jsonObjectAboutThis = jsonObjectBookshelf.getJSONObject("About_this");
            if (jsonObjectAboutThis.has("Header")) {
                aboutThis.setHeader(jsonObjectAboutThis.getString("Header"));
            }
            if (jsonObjectAboutThis.has("Background")) {
                aboutThis.setBackground(jsonObjectAboutThis.getString("Background"));
            }
            if (jsonObjectAboutThis.has("Read_progress_bar")) {
                aboutThis.setReadProgressBar(jsonObjectAboutThis.getString("Read_progress_bar"));
            }
            if (jsonObjectAboutThis.has("Horizontal_divider")) {
                aboutThis.setHorizontalDivider(jsonObjectAboutThis.getString("Horizontal_divider"));
            }
            // Chapter_Number is read as a string; no numeric parsing happens here.
            if (jsonObjectAboutThis.has("Chapter_Number")) {
                aboutThis.setChapterNumber(jsonObjectAboutThis.getString("Chapter_Number"));
            }
            if (jsonObjectAboutThis.has("Collection_Single_Select")) {
                aboutThis.setCollectionSingleSelect(jsonObjectAboutThis.getString("Collection_Single_Select"));
            }
            // The favourite keys cover the non-selected icon, the selected icon and a background,
            // each optional.
            if (jsonObjectAboutThis.has("Favourite_Nonselected")) {
                aboutThis.setFavouriteNonselected(jsonObjectAboutThis.getString("Favourite_Nonselected"));
            }
            if (jsonObjectAboutThis.has("Favourite_Selected")) {
                aboutThis.setFavouriteSelected(jsonObjectAboutThis.getString("Favourite_Selected"));
            }
            if (jsonObjectAboutThis.has("Favourite_background")) {
                aboutThis.setFavouriteBackground(jsonObjectAboutThis.getString("Favourite_background"));
            }
            if (jsonObjectAboutThis.has("ReadNow_background")) {
                aboutThis.setReadNowBackground(jsonObjectAboutThis.getString("ReadNow_background"));
            }
            if (jsonObjectAboutThis.has("ReadNow_text")) {
                aboutThis.setReadNowText(jsonObjectAboutThis.getString("ReadNow_text"));
            }
            // Inside About_this, "Analytics" is read as a string. The Bookshelf key of the same
            // name further down is fetched with getJSONObject and must be an object, so the two
            // are unrelated despite the shared name.
            if (jsonObjectAboutThis.has("Analytics")) {
                aboutThis.setAnalytics(jsonObjectAboutThis.getString("Analytics"));
            }
            if (jsonObjectAboutThis.has("Analytics_Outline")) {
                aboutThis.setAnalyticsOutline(jsonObjectAboutThis.getString("Analytics_Outline"));
            }
            if (jsonObjectAboutThis.has("Analytics_Text")) {
                aboutThis.setAnalyticsText(jsonObjectAboutThis.getString("Analytics_Text"));
            }
            if (jsonObjectAboutThis.has("Title")) {
                aboutThis.setTitle(jsonObjectAboutThis.getString("Title"));
            }
            if (jsonObjectAboutThis.has("Format")) {
                aboutThis.setFormat(jsonObjectAboutThis.getString("Format"));
            }
            // About_this repeats the tab keys used in Signin and Search, including the case
            // difference between Tab_Selected and Tab_deselected.
            if (jsonObjectAboutThis.has("Tab_Selected")) {
                aboutThis.setTabSelected(jsonObjectAboutThis.getString("Tab_Selected"));
            }
            if (jsonObjectAboutThis.has("Tab_deselected")) {
                aboutThis.setTabDeselected(jsonObjectAboutThis.getString("Tab_deselected"));
            }
            if (jsonObjectAboutThis.has("Description")) {
                aboutThis.setDescription(jsonObjectAboutThis.getString("Description"));
            }
            if (jsonObjectAboutThis.has("Category_label")) {
                aboutThis.setCategoryLabel(jsonObjectAboutThis.getString("Category_label"));
            }
            if (jsonObjectAboutThis.has("Icons_color")) {
                aboutThis.setIconsColor(jsonObjectAboutThis.getString("Icons_color"));
            }
            // The download progress value is a theme string, not a progress amount.
            if (jsonObjectAboutThis.has("Downloading_Button_Progress")) {
                aboutThis.setDownloadingButtonProgress(jsonObjectAboutThis.getString("Downloading_Button_Progress"));
            }
            if (jsonObjectAboutThis.has("Selected_Tab_Text")) {
                aboutThis.setSelectedTabText(jsonObjectAboutThis.getString("Selected_Tab_Text"));
            }
            // This key belongs to the About_this holder, and no other block in this method reads
            // it.
            if (jsonObjectAboutThis.has("Selected_collection_background")) {
                aboutThis.setSelectedCollectionBackground(jsonObjectAboutThis.getString("Selected_collection_background"));
            }
            bookshelf.setAboutThis(aboutThis);


            //PARSE PROFILE
            Profile profile = new Profile();
            // Required. Profile holds three further required objects: signout, Signoutpopup and
            // share_feedback. profile is attached to bookshelf only after all three parse.
            JSONObject jsonObjectProfile = jsonObjectBookshelf.getJSONObject("Profile");
            if (jsonObjectProfile.has("Title")) {
                profile.setTitle(jsonObjectProfile.getString("Title"));
            }
            if (jsonObjectProfile.has("Left_Background")) {
                profile.setLeftBackground(jsonObjectProfile.getString("Left_Background"));
            }
            // "label" is entirely lower case, unlike most Profile keys.
            if (jsonObjectProfile.has("label")) {
                profile.setLabel(jsonObjectProfile.getString("label"));
            }
            if (jsonObjectProfile.has("Section_background")) {
                profile.setSectionBackground(jsonObjectProfile.getString("Section_background"));
            }
            if (jsonObjectProfile.has("Selected_Section_text")) {
                profile.setSelectedSectionText(jsonObjectProfile.getString("Selected_Section_text"));
            }
            // One value covers the personal-info, general and legal section headers together.
            if (jsonObjectProfile.has("Section_header_Personalinfo_general_Legal")) {
                profile.setSectionHeaderPersonalinfoGeneralLegal(jsonObjectProfile.getString("Section_header_Personalinfo_general_Legal"));
            }
            if (jsonObjectProfile.has("Section_card_background")) {
                profile.setSectionCardBackground(jsonObjectProfile.getString("Section_card_background"));
            }
            if (jsonObjectProfile.has("Profileright_background")) {
                profile.setProfilerightBackground(jsonObjectProfile.getString("Profileright_background"));
            }
            if (jsonObjectProfile.has("Content_Title")) {
                profile.setContentTitle(jsonObjectProfile.getString("Content_Title"));
            }
            if (jsonObjectProfile.has("Input_outline")) {
                profile.setInputOutline(jsonObjectProfile.getString("Input_outline"));
            }
            if (jsonObjectProfile.has("Input_Text")) {
                profile.setInputText(jsonObjectProfile.getString("Input_Text"));
            }
            if (jsonObjectProfile.has("Input_Text_Label")) {
                profile.setInputTextLabel(jsonObjectProfile.getString("Input_Text_Label"));
            }
            if (jsonObjectProfile.has("Edit_profile")) {
                profile.setEditProfile(jsonObjectProfile.getString("Edit_profile"));
            }
            if (jsonObjectProfile.has("Edit_icon")) {
                profile.setEditIcon(jsonObjectProfile.getString("Edit_icon"));
            }
            if (jsonObjectProfile.has("Profile_outline")) {
                profile.setProfileOutline(jsonObjectProfile.getString("Profile_outline"));
            }
            // Save and Cancel each have enabled, disabled or outline and text keys; every one is
            // read on its own, and nothing is copied between them.
            if (jsonObjectProfile.has("Save_Disabled")) {
                profile.setSaveDisabled(jsonObjectProfile.getString("Save_Disabled"));
            }
            if (jsonObjectProfile.has("Save_Enabled")) {
                profile.setSaveEnabled(jsonObjectProfile.getString("Save_Enabled"));
            }
            if (jsonObjectProfile.has("Save_Text")) {
                profile.setSaveText(jsonObjectProfile.getString("Save_Text"));
            }
            if (jsonObjectProfile.has("Cancel_Disabled")) {
                profile.setCancelDisabled(jsonObjectProfile.getString("Cancel_Disabled"));
            }
            if (jsonObjectProfile.has("Cancel_Outline")) {
                profile.setCancelOutline(jsonObjectProfile.getString("Cancel_Outline"));
            }
            if (jsonObjectProfile.has("Cancel_Text")) {
                profile.setCancelText(jsonObjectProfile.getString("Cancel_Text"));
            }
            if (jsonObjectProfile.has("Cancel_Background")) {
                profile.setCancelBackground(jsonObjectProfile.getString("Cancel_Background"));
            }
            if (jsonObjectProfile.has("Error_Message")) {
                profile.setErrorMessage(jsonObjectProfile.getString("Error_Message"));
            }
            // "SignOut" is a string key, while "signout" below is a nested object. JSON keys are
            // case-sensitive, so both live in the same Profile object and are read independently.
            if (jsonObjectProfile.has("SignOut")) {
                profile.setSignOut(jsonObjectProfile.getString("SignOut"));
            }
            if (jsonObjectProfile.has("Selected_Language")) {
                profile.setSelectedLanguage(jsonObjectProfile.getString("Selected_Language"));
            }
            // The spelling "Langauge" is the lookup key and matches the setter name; the theme
            // must use the same spelling.
            if (jsonObjectProfile.has("Langauge_arrow")) {
                profile.setLangaugeArrow(jsonObjectProfile.getString("Langauge_arrow"));
            }
            // The top-bar and back-icon keys are lower case with underscores, unlike the
            // capitalised Profile keys above.
            if (jsonObjectProfile.has("topbar_background")) {
                profile.setTopbarBackground(jsonObjectProfile.getString("topbar_background"));
            }
            if (jsonObjectProfile.has("back_icon_color")) {
                profile.setBackIconColor(jsonObjectProfile.getString("back_icon_color"));
            }
            // Selected tab icon and left border are separate optional keys; the Analytics section
            // reads keys with similar names into its own holder.
            if (jsonObjectProfile.has("Selected_tab_icon")) {
                profile.setSelectedTabIcon(jsonObjectProfile.getString("Selected_tab_icon"));
            }
            if (jsonObjectProfile.has("Selected_tab_left_border")) {
                profile.setSelectedTabLeftBorder(jsonObjectProfile.getString("Selected_tab_left_border"));
            }

            //PARSE SIGNOUT
            Signout signout = new Signout();
            // Required nested object, lower case. Missing it throws before profile and bookshelf
            // are attached.
            JSONObject jsonObjectSignout = jsonObjectProfile.getJSONObject("signout");
            if (jsonObjectSignout.has("background")) {
                signout.setBackground(jsonObjectSignout.getString("background"));
            }
            // "icons_color" here uses an underscore, while Bottom_Bar uses "icons-color"; each
            // block reads only its own spelling.
            if (jsonObjectSignout.has("icons_color")) {
                signout.setIconsColor(jsonObjectSignout.getString("icons_color"));
            }
            if (jsonObjectSignout.has("text_color")) {
                signout.setTextColor(jsonObjectSignout.getString("text_color"));
            }
            profile.setSignout(signout);


            //PARSE SIGNOUT POPUP
            Signoutpopup signoutpopup = new Signoutpopup();
            // No string keys are read directly from Signoutpopup; only its nested main and cancel
            // objects are read, and both are required.
            JSONObject jsonObjectSignoutpopup = jsonObjectProfile.getJSONObject("Signoutpopup");
            //PARSE MAIN
            Main main = new Main();
            // Required "main" object of the sign-out popup. Its holder type differs from Main__4,
            // which reads an object of the same name under All_Popups.
            JSONObject jsonObjectSignOutpopupMain = jsonObjectSignoutpopup.getJSONObject("main");
            if (jsonObjectSignOutpopupMain.has("background")) {
                main.setBackground(jsonObjectSignOutpopupMain.getString("background"));
            }
            // "text-color" uses a hyphen, while "background" on the line above has no separator.
            if (jsonObjectSignOutpopupMain.has("text-color")) {
                main.setTextColor(jsonObjectSignOutpopupMain.getString("text-color"));
            }
            // main is attached to signoutpopup before cancel is looked up, but signoutpopup
            // reaches profile only after cancel succeeds, so a missing cancel still drops both.
            signoutpopup.setMain(main);


            //PARSE CANCEL
            Cancel cancel = new Cancel();
            // Required "cancel" object. It reads border_color with an underscore and text-color
            // with a hyphen.
            JSONObject jsonObjectSignOutpopupCancel = jsonObjectSignoutpopup.getJSONObject("cancel");
            if (jsonObjectSignOutpopupCancel.has("border_color")) {
                cancel.setBorderColor(jsonObjectSignOutpopupCancel.getString("border_color"));
            }
            if (jsonObjectSignOutpopupCancel.has("text-color")) {
                cancel.setTextColor(jsonObjectSignOutpopupCancel.getString("text-color"));
            }
            signoutpopup.setCancel(cancel);
            // The popup holder is attached to profile only when both main and cancel have parsed.
            profile.setSignoutpopup(signoutpopup);


            //PARSE SHAREFEEDBACK
            ShareFeedback shareFeedback = new ShareFeedback();
            // Third required Profile object. If it is missing, profile and the whole Bookshelf
            // section are dropped.
            JSONObject jsonObjectShareFeedback = jsonObjectProfile.getJSONObject("share_feedback");
            // Every share_feedback key is lower case with underscores, and each is optional.
            if (jsonObjectShareFeedback.has("emoji_background")) {
                shareFeedback.setEmojiBackground(jsonObjectShareFeedback.getString("emoji_background"));
            }
            if (jsonObjectShareFeedback.has("feedback_resp_border")) {
                shareFeedback.setFeedbackRespBorder(jsonObjectShareFeedback.getString("feedback_resp_border"));
            }
            if (jsonObjectShareFeedback.has("active_feedback_background")) {
                shareFeedback.setActiveFeedbackBackground(jsonObjectShareFeedback.getString("active_feedback_background"));
            }
            if (jsonObjectShareFeedback.has("existing_feedback_background")) {
                shareFeedback.setExistingFeedbackBackground(jsonObjectShareFeedback.getString("existing_feedback_background"));
            }
            // The edit and delete button colours are separate keys, as are the edit text and
            // button colours below.
            if (jsonObjectShareFeedback.has("edit_feedback_btn_color")) {
                shareFeedback.setEditFeedbackBtnColor(jsonObjectShareFeedback.getString("edit_feedback_btn_color"));
            }
            if (jsonObjectShareFeedback.has("delete_feedback_btn_color")) {
                shareFeedback.setDeleteFeedbackBtnColor(jsonObjectShareFeedback.getString("delete_feedback_btn_color"));
            }
            if (jsonObjectShareFeedback.has("topbar_dec_color")) {
                shareFeedback.setTopbarDecColor(jsonObjectShareFeedback.getString("topbar_dec_color"));
            }
            if (jsonObjectShareFeedback.has("topbar_profile_color")) {
                shareFeedback.setTopbarProfileColor(jsonObjectShareFeedback.getString("topbar_profile_color"));
            }
            if (jsonObjectShareFeedback.has("divider_background")) {
                shareFeedback.setDividerBackground(jsonObjectShareFeedback.getString("divider_background"));
            }
            if (jsonObjectShareFeedback.has("feedback_qtn_color")) {
                shareFeedback.setFeedbackQtnColor(jsonObjectShareFeedback.getString("feedback_qtn_color"));
            }
            if (jsonObjectShareFeedback.has("feedback_improve_color")) {
                shareFeedback.setFeedbackImproveColor(jsonObjectShareFeedback.getString("feedback_improve_color"));
            }
            if (jsonObjectShareFeedback.has("feedback_resp_color")) {
                shareFeedback.setFeedbackRespColor(jsonObjectShareFeedback.getString("feedback_resp_color"));
            }
            if (jsonObjectShareFeedback.has("submit_background")) {
                shareFeedback.setSubmitBackground(jsonObjectShareFeedback.getString("submit_background"));
            }
            if (jsonObjectShareFeedback.has("edit_feedback_color")) {
                shareFeedback.setEditFeedbackColor(jsonObjectShareFeedback.getString("edit_feedback_color"));
            }
            // The delete-confirmation cancel border and OK background are read as two separate
            // keys.
            if (jsonObjectShareFeedback.has("delete_cancel_border")) {
                shareFeedback.setDeleteCancelBorder(jsonObjectShareFeedback.getString("delete_cancel_border"));
            }
            if (jsonObjectShareFeedback.has("delete_ok_background")) {
                shareFeedback.setDeleteOkBackground(jsonObjectShareFeedback.getString("delete_ok_background"));
            }
            // Attached to profile last. Only after this does profile, with signout, signoutpopup
            // and shareFeedback, reach bookshelf on the next line.
            profile.setShareFeedback(shareFeedback);
            // profile becomes part of bookshelf, but it is still visible to the caller only once
            // setBookshelf runs after Analytics.
            bookshelf.setProfile(profile);

            //PARSE SEARCH
            Search search = new Search();
            // Required Bookshelf subsection. Its string keys style the search screen and are read
            // into the Search holder only.
            JSONObject jsonObjectSearch = jsonObjectBookshelf.getJSONObject("Search");

            if (jsonObjectSearch.has("Header_Background")) {
                search.setHeaderBackground(jsonObjectSearch.getString("Header_Background"));
            }
            // Search_outline is read here and also directly under Bookshelf, each into its own
            // holder.
            if (jsonObjectSearch.has("Search_outline")) {
                search.setSearchOutline(jsonObjectSearch.getString("Search_outline"));
            }
            // Hint text and entered text have separate keys, so each can be styled on its own.
            if (jsonObjectSearch.has("Search_Hint_text_label")) {
                search.setSearchHintTextLabel(jsonObjectSearch.getString("Search_Hint_text_label"));
            }
            if (jsonObjectSearch.has("Search_text_label")) {
                search.setSearchTextLabel(jsonObjectSearch.getString("Search_text_label"));
            }
            if (jsonObjectSearch.has("Search_icon_colour")) {
                search.setSearchIconColour(jsonObjectSearch.getString("Search_icon_colour"));
            }
            if (jsonObjectSearch.has("Icons_color")) {
                search.setIconsColor(jsonObjectSearch.getString("Icons_color"));
            }
            if (jsonObjectSearch.has("Search_Result")) {
                search.setSearchResult(jsonObjectSearch.getString("Search_Result"));
            }
            if (jsonObjectSearch.has("Title")) {
                search.setTitle(jsonObjectSearch.getString("Title"));
            }
            if (jsonObjectSearch.has("Horizontal_divider")) {
                search.setHorizontalDivider(jsonObjectSearch.getString("Horizontal_divider"));
            }
            // The key starts with a lower-case "elastic", unlike the capitalised keys around it.
            if (jsonObjectSearch.has("elastic_Search_icon")) {
                search.setElasticSearchIcon(jsonObjectSearch.getString("elastic_Search_icon"));
            }
            // The lookup key ends with a space, so the theme's key must carry the same trailing
            // space for this value to be read.
            if (jsonObjectSearch.has("Thumbnail_Selection_Background ")) {
                search.setThumbnailSelectionBackground(jsonObjectSearch.getString("Thumbnail_Selection_Background "));
            }
            if (jsonObjectSearch.has("Description")) {
                search.setDescription(jsonObjectSearch.getString("Description"));
            }
            if (jsonObjectSearch.has("Searched_Word")) {
                search.setSearchedWord(jsonObjectSearch.getString("Searched_Word"));
            }
            // Download_Show_Button is read as a string like the rest, not as a flag.
            if (jsonObjectSearch.has("Download_Show_Button")) {
                search.setDownloadShowButton(jsonObjectSearch.getString("Download_Show_Button"));
            }
            if (jsonObjectSearch.has("Cancel_Button_Text_Outline")) {
                search.setCancelButtonTextOutline(jsonObjectSearch.getString("Cancel_Button_Text_Outline"));
            }
            if (jsonObjectSearch.has("Tab_Selected")) {
                search.setTabSelected(jsonObjectSearch.getString("Tab_Selected"));
            }
            if (jsonObjectSearch.has("Tab_deselected")) {
                search.setTabDeselected(jsonObjectSearch.getString("Tab_deselected"));
            }
            if (jsonObjectSearch.has("Button_Text")) {
                search.setButtonText(jsonObjectSearch.getString("Button_Text"));
            }
            // checkboxbackground is lower case with no separators.
            if (jsonObjectSearch.has("checkboxbackground")) {
                search.setCheckboxbackground(jsonObjectSearch.getString("checkboxbackground"));
            }
            // "Content-Type_Format" mixes a hyphen and an underscore, and both are part of the
            // exact key.
            if (jsonObjectSearch.has("Content-Type_Format")) {
                search.setContentTypeFormat(jsonObjectSearch.getString("Content-Type_Format"));
            }
            if (jsonObjectSearch.has("Select_Category_text")) {
                search.setSelectCategoryText(jsonObjectSearch.getString("Select_Category_text"));
            }
            // The mobile-specific keys are read on every device; this parser does not choose
            // between them by screen size.
            if (jsonObjectSearch.has("Search_mobile_bgColor")) {
                search.setSearchMobileBgColor(jsonObjectSearch.getString("Search_mobile_bgColor"));
            }
            if (jsonObjectSearch.has("Search_mobile_border")) {
                search.setSearchMobileBorder(jsonObjectSearch.getString("Search_mobile_border"));
            }
            if (jsonObjectSearch.has("Sortby_mobile_icon_color")) {
                search.setSortbyMobileIconColor(jsonObjectSearch.getString("Sortby_mobile_icon_color"));
            }
            if (jsonObjectSearch.has("Selected_Tab_Text")) {
                search.setSelectedTabText(jsonObjectSearch.getString("Selected_Tab_Text"));
            }
            // The read-now button keys here are separate from ReadNow_background and ReadNow_text
            // in About_this.
            if (jsonObjectSearch.has("Readnow_button_background")) {
                search.setReadnowButtonBackground(jsonObjectSearch.getString("Readnow_button_background"));
            }
            if (jsonObjectSearch.has("Readnow_button_text")) {
                search.setReadnowButtonText(jsonObjectSearch.getString("Readnow_button_text"));
            }
            // The search-history icon and text colours are independent optional keys.
            if (jsonObjectSearch.has("Search_history_icon_color")) {
                search.setSearchHistoryIconColor(jsonObjectSearch.getString("Search_history_icon_color"));
            }
            if (jsonObjectSearch.has("Search_history_text_color")) {
                search.setSearchHistoryTextColor(jsonObjectSearch.getString("Search_history_text_color"));
            }
            if (jsonObjectSearch.has("Category_text")) {
                search.setCategoryText(jsonObjectSearch.getString("Category_text"));
            }
            bookshelf.setSearch(search);


            //PARSE ABOUT US
            AboutUs aboutUs = new AboutUs();
            // Required Bookshelf subsection with six optional lower-case keys.
            JSONObject jsonObjectAboutUs = jsonObjectBookshelf.getJSONObject("AboutUs");
            if (jsonObjectAboutUs.has("background_color")) {
                aboutUs.setBackgroundColor(jsonObjectAboutUs.getString("background_color"));
            }
            // background_image is kept as the string from the theme; nothing is loaded or checked
            // here.
            if (jsonObjectAboutUs.has("background_image")) {
                aboutUs.setBackgroundImage(jsonObjectAboutUs.getString("background_image"));
            }
            if (jsonObjectAboutUs.has("close_icon_color")) {
                aboutUs.setCloseIconColor(jsonObjectAboutUs.getString("close_icon_color"));
            }
            if (jsonObjectAboutUs.has("text_color")) {
                aboutUs.setTextColor(jsonObjectAboutUs.getString("text_color"));
            }
            if (jsonObjectAboutUs.has("description_text_color")) {
                aboutUs.setDescriptionTextColor(jsonObjectAboutUs.getString("description_text_color"));
            }
            if (jsonObjectAboutUs.has("icons_color")) {
                aboutUs.setIconsColor(jsonObjectAboutUs.getString("icons_color"));
            }
            bookshelf.setAboutUs(aboutUs);


            //PARSE ANALYTICS
            Analytics analytics = new Analytics();
            // Last required Bookshelf subsection. If it is missing, every earlier Bookshelf
            // subsection has been built but none is attached, because setBookshelf comes after
            // this block.
            JSONObject jsonObjectAnalytics = jsonObjectBookshelf.getJSONObject("Analytics");
            if (jsonObjectAnalytics.has("Header_Background")) {
                analytics.setHeaderBackground(jsonObjectAnalytics.getString("Header_Background"));
            }
            // Back_arrow is read only in Analytics; other sections use their own icon keys.
            if (jsonObjectAnalytics.has("Back_arrow")) {
                analytics.setBackArrow(jsonObjectAnalytics.getString("Back_arrow"));
            }
            if (jsonObjectAnalytics.has("Header")) {
                analytics.setHeader(jsonObjectAnalytics.getString("Header"));
            }
            if (jsonObjectAnalytics.has("Horizontal_divider")) {
                analytics.setHorizontalDivider(jsonObjectAnalytics.getString("Horizontal_divider"));
            }
            if (jsonObjectAnalytics.has("Background")) {
                analytics.setBackground(jsonObjectAnalytics.getString("Background"));
            }
            if (jsonObjectAnalytics.has("Title")) {
                analytics.setTitle(jsonObjectAnalytics.getString("Title"));
            }
            if (jsonObjectAnalytics.has("Format")) {
                analytics.setFormat(jsonObjectAnalytics.getString("Format"));
            }
            if (jsonObjectAnalytics.has("Icons")) {
                analytics.setIcons(jsonObjectAnalytics.getString("Icons"));
            }
            if (jsonObjectAnalytics.has("Divider")) {
                analytics.setDivider(jsonObjectAnalytics.getString("Divider"));
            }
            if (jsonObjectAnalytics.has("Section_background")) {
                analytics.setSectionBackground(jsonObjectAnalytics.getString("Section_background"));
            }
            if (jsonObjectAnalytics.has("Section_selected")) {
                analytics.setSectionSelected(jsonObjectAnalytics.getString("Section_selected"));
            }
            if (jsonObjectAnalytics.has("Section_nonselected")) {
                analytics.setSectionNonselected(jsonObjectAnalytics.getString("Section_nonselected"));
            }
            // "box-shadow" is hyphenated. AudioBookCover reads a key with the same name into its
            // own holder.
            if (jsonObjectAnalytics.has("box-shadow")) {
                analytics.setBoxShadow(jsonObjectAnalytics.getString("box-shadow"));
            }
            if (jsonObjectAnalytics.has("card_text")) {
                analytics.setCardText(jsonObjectAnalytics.getString("card_text"));
            }
            if (jsonObjectAnalytics.has("Tab_Selected")) {
                analytics.setTabSelected(jsonObjectAnalytics.getString("Tab_Selected"));
            }
            // "Dropdown-Icon-color" uses hyphens and mixed case, unlike most Analytics keys.
            if (jsonObjectAnalytics.has("Dropdown-Icon-color")) {
                analytics.setDropdownIconColor(jsonObjectAnalytics.getString("Dropdown-Icon-color"));
            }
            if (jsonObjectAnalytics.has("Class_Label")) {
                analytics.setClassLabel(jsonObjectAnalytics.getString("Class_Label"));
            }
            // Same key names as in the direct Bookshelf fields, but read from the Analytics object
            // into the Analytics holder.
            if (jsonObjectAnalytics.has("card_progressbar_fill_bgcolor")) {
                analytics.setCardProgressbarFillBgcolor(jsonObjectAnalytics.getString("card_progressbar_fill_bgcolor"));
            }
            if (jsonObjectAnalytics.has("card_progressbar_fill_buffercolor")) {
                analytics.setCardProgressbarFillBuffercolor(jsonObjectAnalytics.getString("card_progressbar_fill_buffercolor"));
            }
            // The three Selected_Tab keys follow Profile's naming but with capital letters, so
            // they are distinct keys.
            if (jsonObjectAnalytics.has("Selected_Tab_Background")) {
                analytics.setSelectedTabBackground(jsonObjectAnalytics.getString("Selected_Tab_Background"));
            }
            if (jsonObjectAnalytics.has("Selected_Tab_Left_Border")) {
                analytics.setSelectedTabLeftBorder(jsonObjectAnalytics.getString("Selected_Tab_Left_Border"));
            }
            if (jsonObjectAnalytics.has("Selected_Tab_Icon")) {
                analytics.setSelectedTabIcon(jsonObjectAnalytics.getString("Selected_Tab_Icon"));
            }
            // Analytics is the last subsection attached. The following setBookshelf then publishes
            // the whole Bookshelf tree, so Kitaboo60, Signin and Bookshelf stay in the result even
            // if the player section fails.
            bookshelf.setAnalytics(analytics);
            //END

            kitabooThemeParserParent.setBookshelf(bookshelf);


            // Root holder of the fourth section; it collects seven sub-holders before being
            // attached to the parent.
            AudioVideoBookPlayer audioVideoBookPlayer = new AudioVideoBookPlayer();

            // Fourth required top-level section. If it is missing, the parent has Kitaboo60,
            // Signin and Bookshelf but no player section.
            JSONObject jsonObjectAudioVideoBookPlayer = jsonObject.getJSONObject("AudioVideoBookPlayer");
            //Parsing of TopPanel
            Toppanel toppanel = new Toppanel();

            // Required. The if statements in this block have no braces, so each one covers only
            // the single setter call below it, and adding a second statement under a check needs
            // braces.
            JSONObject jsonObjectAudioVideoPanel = jsonObjectAudioVideoBookPlayer.getJSONObject("toppanel");
            if (jsonObjectAudioVideoPanel.has("background"))
                toppanel.setBackground(jsonObjectAudioVideoPanel.getString("background"));
            if (jsonObjectAudioVideoPanel.has("icons_color"))
                toppanel.setIconsColor(jsonObjectAudioVideoPanel.getString("icons_color"));
            // "BookTitle_text_color" mixes camel case and underscores and must match exactly.
            if (jsonObjectAudioVideoPanel.has("BookTitle_text_color"))
                toppanel.setBookTitleTextColor(jsonObjectAudioVideoPanel.getString("BookTitle_text_color"));
            if (jsonObjectAudioVideoPanel.has("Bottom_line"))
                toppanel.setBottomLine(jsonObjectAudioVideoPanel.getString("Bottom_line"));

            audioVideoBookPlayer.setToppanel(toppanel);


            //Parsing of Side Panel
            Sidepanel sidepanel = new Sidepanel();

            // Required. It holds the selected_Chapter object, which is also required, so a side
            // panel without it fails the whole player section.
            JSONObject jsonObjectAudioVideoSidePanel = jsonObjectAudioVideoBookPlayer.getJSONObject("sidepanel");
            if (jsonObjectAudioVideoSidePanel.has("background"))
                sidepanel.setBackground(jsonObjectAudioVideoSidePanel.getString("background"));
            if (jsonObjectAudioVideoSidePanel.has("tab_bg"))
                sidepanel.setTabBg(jsonObjectAudioVideoSidePanel.getString("tab_bg"));
            if (jsonObjectAudioVideoSidePanel.has("tab_border"))
                sidepanel.setTabBorder(jsonObjectAudioVideoSidePanel.getString("tab_border"));
            // Many side-panel keys mix an underscore prefix with a hyphenated suffix, such as
            // "tab_text-color"; each string is exact.
            if (jsonObjectAudioVideoSidePanel.has("tab_text-color"))
                sidepanel.setTabTextColor(jsonObjectAudioVideoSidePanel.getString("tab_text-color"));
            if (jsonObjectAudioVideoSidePanel.has("selected_tab_border"))
                sidepanel.setSelectedTabBorder(jsonObjectAudioVideoSidePanel.getString("selected_tab_border"));
            if (jsonObjectAudioVideoSidePanel.has("selected_text-color"))
                sidepanel.setSelectedTextColor(jsonObjectAudioVideoSidePanel.getString("selected_text-color"));
            if (jsonObjectAudioVideoSidePanel.has("title-color"))
                sidepanel.setTitleColor(jsonObjectAudioVideoSidePanel.getString("title-color"));
            if (jsonObjectAudioVideoSidePanel.has("description-color"))
                sidepanel.setDescriptionColor(jsonObjectAudioVideoSidePanel.getString("description-color"));
            if (jsonObjectAudioVideoSidePanel.has("time-color"))
                sidepanel.setTimeColor(jsonObjectAudioVideoSidePanel.getString("time-color"));
            if (jsonObjectAudioVideoSidePanel.has("icons-color"))
                sidepanel.setIconsColor(jsonObjectAudioVideoSidePanel.getString("icons-color"));
            // "delete_icon-color" and "divider-color" follow the same mixed style as the keys
            // above them.
            if (jsonObjectAudioVideoSidePanel.has("delete_icon-color"))
                sidepanel.setDeleteIconColor(jsonObjectAudioVideoSidePanel.getString("delete_icon-color"));
            if (jsonObjectAudioVideoSidePanel.has("divider-color"))
                sidepanel.setDividerColor(jsonObjectAudioVideoSidePanel.getString("divider-color"));
            // Selected Chapter
            SelectedChapter selectedChapter = new SelectedChapter();
            // Required nested object. If it is missing, the throw comes before sidepanel is
            // attached to the player.
            JSONObject jsonObjectSelectedChapter = jsonObjectAudioVideoSidePanel.getJSONObject("selected_Chapter");
            if (jsonObjectSelectedChapter.has("background"))
                selectedChapter.setBackground(jsonObjectSelectedChapter.getString("background"));
            if (jsonObjectSelectedChapter.has("title-color"))
                selectedChapter.setTitleColor(jsonObjectSelectedChapter.getString("title-color"));
            // "Chapter-Time-color" is capitalised with hyphens, unlike "title-color" just above
            // it.
            if (jsonObjectSelectedChapter.has("Chapter-Time-color"))
                selectedChapter.setChapterTimeColor(jsonObjectSelectedChapter.getString("Chapter-Time-color"));
            if (jsonObjectSelectedChapter.has("icon_color"))
                selectedChapter.setIconColor(jsonObjectSelectedChapter.getString("icon_color"));
            // The selected-chapter holder is attached to sidepanel before sidepanel reaches
            // audioVideoBookPlayer, so a present side panel always carries its selected chapter.
            sidepanel.setSelectedChapter(selectedChapter);
            //endof selected chapter
            audioVideoBookPlayer.setSidepanel(sidepanel);
            //End of Side Panel Parsing

            //Parsing of AudioBookCover
            AudioBookCover audioBookCover = new AudioBookCover();

            // Required. The key "AudioBookCover" is camel case with no separators.
            JSONObject jsonObjectAudioBookCover = jsonObjectAudioVideoBookPlayer.getJSONObject("AudioBookCover");
            if (jsonObjectAudioBookCover.has("Shadow-color"))
                audioBookCover.setShadowColor(jsonObjectAudioBookCover.getString("Shadow-color"));
            // opacity is kept as a string; the parser does not convert it to a number or check its
            // range.
            if (jsonObjectAudioBookCover.has("opacity"))
                audioBookCover.setOpacity(jsonObjectAudioBookCover.getString("opacity"));
            if (jsonObjectAudioBookCover.has("box-shadow"))
                audioBookCover.setBoxShadow(jsonObjectAudioBookCover.getString("box-shadow"));
            // The rgba value is stored as one string and not split into its colour channels.
            if (jsonObjectAudioBookCover.has("rgba"))
                audioBookCover.setRgba(jsonObjectAudioBookCover.getString("rgba"));
            if (jsonObjectAudioBookCover.has("background-color"))
                audioBookCover.setShadowColor(jsonObjectAudioBookCover.getString("background-color"));

            // The cover holder is attached before the slider is looked up, but the player becomes
            // visible to the caller only after all of its parts parse.
            audioVideoBookPlayer.setAudioBookCover(audioBookCover);

            //End of AudioBookCover Parsing

            //Parsing of Audio and Video Slider
            AudioVideoSlider audioVideoSlider = new AudioVideoSlider();

            // Required. It holds the required Slide_controller object, read after the slider's own
            // keys.
            JSONObject jsonObjectAudioVideoSlider = jsonObjectAudioVideoBookPlayer.getJSONObject("AudioVideo_Slider");
            // "slider-color" and "slider-filled-color" are separate keys for the track and its
            // filled part.
            if (jsonObjectAudioVideoSlider.has("slider-color"))
                audioVideoSlider.setSliderColor(jsonObjectAudioVideoSlider.getString("slider-color"));

            if (jsonObjectAudioVideoSlider.has("chapter_icon_color"))
                audioVideoSlider.setChapterIconColor(jsonObjectAudioVideoSlider.getString("chapter_icon_color"));

            if (jsonObjectAudioVideoSlider.has("slider-filled-color"))
                audioVideoSlider.setSliderFilledColor(jsonObjectAudioVideoSlider.getString("slider-filled-color"));

            // The default and current time-text colours are independent keys.
            if (jsonObjectAudioVideoSlider.has("default_timetext_color"))
                audioVideoSlider.setDefaultTimetextColor(jsonObjectAudioVideoSlider.getString("default_timetext_color"));

            if (jsonObjectAudioVideoSlider.has("current_timetext_color"))
                audioVideoSlider.setCurrentTimetextColor(jsonObjectAudioVideoSlider.getString("current_timetext_color"));

            if (jsonObjectAudioVideoSlider.has("chapter_title_color"))
                audioVideoSlider.setChapterTitleColor(jsonObjectAudioVideoSlider.getString("chapter_title_color"));

            // "chapter-count-text_color" mixes hyphens with a final underscore.
            if (jsonObjectAudioVideoSlider.has("chapter-count-text_color"))
                audioVideoSlider.setChapterCountTextColor(jsonObjectAudioVideoSlider.getString("chapter-count-text_color"));

            if (jsonObjectAudioVideoSlider.has("navigation_arrow_color"))
                audioVideoSlider.setNavigationArrowColor(jsonObjectAudioVideoSlider.getString("navigation_arrow_color"));

            // The disabled arrow colour is its own key and is not derived from
            // navigation_arrow_color.
            if (jsonObjectAudioVideoSlider.has("disabled_navigation_arrow_color"))
                audioVideoSlider.setDisabledNavigationArrowColor(jsonObjectAudioVideoSlider.getString("disabled_navigation_arrow_color"));

            if (jsonObjectAudioVideoSlider.has("icon_color"))
                audioVideoSlider.setIconColor(jsonObjectAudioVideoSlider.getString("icon_color"));

            // "selected_icon-color" also appears in Bottom_Bar and is read there into its own
            // holder.
            if (jsonObjectAudioVideoSlider.has("selected_icon-color"))
                audioVideoSlider.setSelectedIconColor(jsonObjectAudioVideoSlider.getString("selected_icon-color"));

            if (jsonObjectAudioVideoSlider.has("selected_icon_bg"))
                audioVideoSlider.setSelectedIconBg(jsonObjectAudioVideoSlider.getString("selected_icon_bg"));

            // This key's camel-case parts must match exactly.
            if (jsonObjectAudioVideoSlider.has("chapterThumbnail_progressBar_color"))
                audioVideoSlider.setChapterThumbnailProgressBarColor(jsonObjectAudioVideoSlider.getString("chapterThumbnail_progressBar_color"));


//            Slider controller Parsing
            JSONObject jsonObjectSlideController = jsonObjectAudioVideoSlider.getJSONObject("Slide_controller");
            // The Slide_controller object on the line above is fetched before this holder exists;
            // a missing controller throws there and the slider is never attached.
            SlideController slideController = new SlideController();

            if (jsonObjectSlideController.has("controller_color")) {
                slideController.setControllerColor(jsonObjectSlideController.getString("controller_color"));
            }
            // Like the cover, the controller's opacity is stored as a string.
            if (jsonObjectSlideController.has("opacity")) {
                slideController.setOpacity(jsonObjectSlideController.getString("opacity"));
            }
            // background_HTML is a separate key from controller_color and is read as its own
            // string.
            if (jsonObjectSlideController.has("background_HTML")) {
                slideController.setBackgroundHTML(jsonObjectSlideController.getString("background_HTML"));
            }
            // The controller is attached to the slider, and the slider to the player on the next
            // line; both reach the parent only through the final player setter.
            audioVideoSlider.setSlideController(slideController);

            audioVideoBookPlayer.setAudioVideoSlider(audioVideoSlider);

            //End of Slider
            //PARSE ALL POPUPS
            AllPopups allPopups = new AllPopups();

            // Required. All_Popups holds two required objects, overlay_panel and popup, and the
            // popup object holds further required objects.
            JSONObject jsonObjectAllPopups = jsonObjectAudioVideoBookPlayer.getJSONObject("All_Popups");
            //Parse Over Lay Panel
            JSONObject jsonObjectOverlayPanel = jsonObjectAllPopups.getJSONObject("overlay_panel");
            // The overlay_panel lookup on the line above must succeed before this holder is
            // created. Its three keys match those of Slide_controller except that "background"
            // replaces controller_color.
            OverlayPanel__4 allPopupsOverlayPanel = new OverlayPanel__4();
            if (jsonObjectOverlayPanel.has("background")) {
                allPopupsOverlayPanel.setBackground(jsonObjectOverlayPanel.getString("background"));
            }
            if (jsonObjectOverlayPanel.has("opacity")) {
                allPopupsOverlayPanel.setOpacity(jsonObjectOverlayPanel.getString("opacity"));
            }
            if (jsonObjectOverlayPanel.has("background_HTML")) {
                allPopupsOverlayPanel.setBackgroundHTML(jsonObjectOverlayPanel.getString("background_HTML"));
            }
            // The overlay holder is attached to allPopups before the popup object is looked up.
            allPopups.setOverlayPanel(allPopupsOverlayPanel);


            //Parse popup
            JSONObject jsonObjectAllPopupPopup = jsonObjectAllPopups.getJSONObject("popup");
            // The popup object fetched just above is required. Its holder type is separate from
            // the Bookshelf Popup holder.
            Popup__2 allPopupsPopup = new Popup__2();
            if (jsonObjectAllPopupPopup.has("background")) {
                allPopupsPopup.setBackground(jsonObjectAllPopupPopup.getString("background"));
            }
            // border is read as one string for the whole popup.
            if (jsonObjectAllPopupPopup.has("border")) {
                allPopupsPopup.setBorder(jsonObjectAllPopupPopup.getString("border"));
            }
            if (jsonObjectAllPopupPopup.has("title_text_color")) {
                allPopupsPopup.setTitleTextColor(jsonObjectAllPopupPopup.getString("title_text_color"));
            }
            // Hint and input text colours are separate keys, as are the line colour and the
            // selected line colour below.
            if (jsonObjectAllPopupPopup.has("hint_text_color")) {
                allPopupsPopup.setHintTextColor(jsonObjectAllPopupPopup.getString("hint_text_color"));
            }
            if (jsonObjectAllPopupPopup.has("input_text_color")) {
                allPopupsPopup.setInputTextColor(jsonObjectAllPopupPopup.getString("input_text_color"));
            }
            if (jsonObjectAllPopupPopup.has("line_color")) {
                allPopupsPopup.setLineColor(jsonObjectAllPopupPopup.getString("line_color"));
            }
            // "Selected_line_colour" uses the British spelling and a capital S, while "line_color"
            // above does not; both lookups are exact.
            if (jsonObjectAllPopupPopup.has("Selected_line_colour")) {
                allPopupsPopup.setSelectedLineColour(jsonObjectAllPopupPopup.getString("Selected_line_colour"));
            }
            if (jsonObjectAllPopupPopup.has("time_text_color")) {
                allPopupsPopup.setTimeTextColor(jsonObjectAllPopupPopup.getString("time_text_color"));
            }
            if (jsonObjectAllPopupPopup.has("speed_text_color")) {
                allPopupsPopup.setSpeedTextColor(jsonObjectAllPopupPopup.getString("speed_text_color"));
            }

            // The selected speed and sleep text colours are separate keys, and no unselected sleep
            // colour is read.
            if (jsonObjectAllPopupPopup.has("Selected_speed_text_color")) {
                allPopupsPopup.setSelectedSpeedTextColor(jsonObjectAllPopupPopup.getString("Selected_speed_text_color"));
            }

            if (jsonObjectAllPopupPopup.has("Selected_sleep_text_color")) {
                allPopupsPopup.setSelectedSleepTextColor(jsonObjectAllPopupPopup.getString("Selected_sleep_text_color"));
            }
            // "check-icon_color" mixes a hyphen and an underscore.
            if (jsonObjectAllPopupPopup.has("check-icon_color")) {
                allPopupsPopup.setCheckIconColor(jsonObjectAllPopupPopup.getString("check-icon_color"));
            }
            if (jsonObjectAllPopupPopup.has("description_text_color")) {
                allPopupsPopup.setDescriptionTextColor(jsonObjectAllPopupPopup.getString("description_text_color"));
            }


            //Parsing Popup Delete Button
            JSONObject jsonObjectDeleteButton = jsonObjectAllPopupPopup.getJSONObject("Delete_button");
            // The Delete_button object on the line above is required, so a popup without it fails
            // the whole player section.
            DeleteButton deleteButton = new DeleteButton();

            if (jsonObjectDeleteButton.has("background")) {
                deleteButton.setBackground(jsonObjectDeleteButton.getString("background"));
            }
            if (jsonObjectDeleteButton.has("text-color")) {
                deleteButton.setTextColor(jsonObjectDeleteButton.getString("text-color"));
            }
            // The delete button is attached to the popup before action_button is looked up; a
            // later failure still drops it.
            allPopupsPopup.setDeleteButton(deleteButton);

            //Popup Action Buttons
            JSONObject jsonObjectActionButton = jsonObjectAllPopupPopup.getJSONObject("action_button");
            // The action_button object fetched just above is required and must contain both main
            // and cancel.
            ActionButton__1 allPopupsActionButton = new ActionButton__1();
            //PARSE MAIN

            JSONObject jsonObjectMain = jsonObjectActionButton.getJSONObject("main");
            // The "main" object of action_button is required. Its keys match the sign-out popup's
            // main, but the values go into a different holder.
            Main__4 allPopupsMain = new Main__4();
            if (jsonObjectMain.has("background")) {
                allPopupsMain.setBackground(jsonObjectMain.getString("background"));
            }
            if (jsonObjectMain.has("text-color")) {
                allPopupsMain.setTextColor(jsonObjectMain.getString("text-color"));
            }
            // main is attached to the action-button holder before cancel is looked up.
            allPopupsActionButton.setMain(allPopupsMain);


            //Popup action button cancel
            JSONObject jsonObjectCancel = jsonObjectActionButton.getJSONObject("cancel");
            // The "cancel" object on the line above is required. It reads the same two keys as the
            // sign-out popup's cancel.
            Cancel__3 allPopupsCancel = new Cancel__3();

            if (jsonObjectCancel.has("border_color")) {
                allPopupsCancel.setBorderColor(jsonObjectCancel.getString("border_color"));
            }
            if (jsonObjectCancel.has("text-color")) {
                allPopupsCancel.setTextColor(jsonObjectCancel.getString("text-color"));
            }
            // With cancel attached, the action-button holder is complete before it is linked to
            // the popup.
            allPopupsActionButton.setCancel(allPopupsCancel);


            // Attachment runs bottom-up: action buttons into the popup, the popup into allPopups,
            // and allPopups into the player.
            allPopupsPopup.setActionButton(allPopupsActionButton);


            // At this point the popup has its fields, its delete button and its action buttons.
            allPopups.setPopup(allPopupsPopup);

            // All_Popups is attached before toastmessage is looked up, but like the other parts it
            // reaches the caller only through the final player setter.
            audioVideoBookPlayer.setAllPopups(allPopups);

            //End of All Popups


            //Parse ToastMessage
            Toastmessage toastmessage = new Toastmessage();
            // Required, lower-case key with two optional string fields.
            JSONObject jsonObjectToastmessage = jsonObjectAudioVideoBookPlayer.getJSONObject("toastmessage");

            // "background-color" is hyphenated, while the text colour key is simply "color".
            if (jsonObjectToastmessage.has("background-color"))
                toastmessage.setBackgroundColor(jsonObjectToastmessage.getString("background-color"));
            if (jsonObjectToastmessage.has("color"))
                toastmessage.setColor(jsonObjectToastmessage.getString("color"));

            audioVideoBookPlayer.setToastmessage(toastmessage);

            //END ToastMessage


            //PARSE VIDEO PLAYER
            VideoPlayer videoPlayer = new VideoPlayer();
            // Required. No string keys are read directly from videoPlayer; the videoControls
            // object on the next line is required as well.
            JSONObject jsonVideoPlayer = jsonObjectAudioVideoBookPlayer.getJSONObject("videoPlayer");
            JSONObject jsonObjectVideoControls = jsonVideoPlayer.getJSONObject("videoControls");

            //VIDEO CONTROLS
            VideoControls videoControls = new VideoControls();
            // The play/pause background, icon and player background are three independent optional
            // keys.
            if (jsonObjectVideoControls.has("playPauseIcon_background_color"))
                videoControls.setPlayPauseIconBackgroundColor(jsonObjectVideoControls.getString("playPauseIcon_background_color"));
            if (jsonObjectVideoControls.has("icon_color"))
                videoControls.setIconColor(jsonObjectVideoControls.getString("icon_color"));
            if (jsonObjectVideoControls.has("player_background"))
                videoControls.setPlayerBackground(jsonObjectVideoControls.getString("player_background"));
            // videoControls is the only part attached to videoPlayer.
            videoPlayer.setVideoControls(videoControls);

            // videoPlayer is the last part of the player section. The following
            // setAudioVideoBookPlayer makes the player tree visible, and only then is the parent
            // complete.
            audioVideoBookPlayer.setVideoPlayer(videoPlayer);

            //End of Video Controls Parsing
            kitabooThemeParserParent.setAudioVideoBookPlayer(audioVideoBookPlayer);


            // Normal exit. Every section setter has run by this point.
            return kitabooThemeParserParent;
        } catch (Exception ex) {
            // Catching Exception covers JSONException from missing or non-object sections and
            // malformed text, as well as runtime exceptions. The stack trace is only printed, so
            // the listener gets no separate failure signal.
            ex.printStackTrace();
        }
        // Reached only after an exception. It returns the parent with only the sections completed
        // before the failure; for example, a missing Bookshelf.Search leaves Kitaboo60 and Signin
        // set but no Bookshelf or player.
        return kitabooThemeParserParent;
    }

    /**
     * Runs on the main thread with the value doInBackground returned. If the task is cancelled,
     * AsyncTask calls onCancelled instead, and the listener is never told.
     */
    @Override
    protected void onPostExecute(KitabooThemeParserParent kitabooThemeParserParent) {
        // AsyncTask's own onPostExecute does nothing, so the order of this call and the callback
        // does not matter.
        super.onPostExecute(kitabooThemeParserParent);
        // The listener gets the same parent type after a full or partial parse. Callers must check
        // which sections are set, because a failed parse is not reported any other way.
        mListener.onThemeParseCompleted(kitabooThemeParserParent);
    }
}
