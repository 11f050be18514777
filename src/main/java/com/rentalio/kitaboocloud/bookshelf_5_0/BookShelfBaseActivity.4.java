package com.rentalio.kitaboocloud.bookshelf_5_0;

import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.ThemeColorConstant;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.listeners.BookUpdatedListener;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.SettingUpdateListener;
import com.rentalio.kitaboocloud.listeners.UserUpdatedListener;
import com.rentalio.kitaboocloud.model.UserExpiryListener;
import com.rentalio.services.listener.IServiceResponseListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for the bookshelf screens. It gathers the dialog, download, user, book, setting,
 * service-response, profile-picture, expiry and destroy callbacks in one type, so every subclass
 * must supply or inherit all of them.
 */
public abstract class BookShelfBaseActivity extends AppTouchActivity implements AccessCodeDialog.AccessCodeListner, DownloadCompleteListener, UserUpdatedListener, BookUpdatedListener, SettingUpdateListener, IServiceResponseListener, SignoutDialog.SignOutListner, OnDialogOkActionListner, OnDialogYesNoActionListner, ProfilePicStatus, UserExpiryListener, IDestroyable {

    /**
     * Reads the theme colour and style values from the theme JSON file and stores them in the user settings.
     */
    public void setDefaultThemeColor() {

        // One try block covers the whole parse. The first JSONException skips every later section,
        // but values already written to userSetting stay as they are. A bad file can leave the
        // settings partly themed: earlier sections updated, later ones still holding their
        // previous values. Only JSONException is caught, so any other runtime exception from the
        // helpers reaches the caller.
        try {
            // The settings object is changed in place. Every setter below writes to this instance
            // and nothing here replaces it. A key that is absent leaves the value it already held.
            UserSettingVO userSetting = UserController.getInstance(this.getApplicationContext())
                    .getUserSettings();

            // The JSONObject constructor throws JSONException if the text is not a valid JSON
            // object. In that case nothing is applied at all.
            JSONObject themejsonObject = new JSONObject(
                    Utils.getJsonString(
                            this.getResources()
                                    .getString(R.string.kitaboo_theme_file_name), this, ""));

            // The logo, bookshelf and reader sections use getJSONObject, so they are mandatory. If
            // any one is missing, or is not an object, a JSONException ends the method at that
            // point. The login and profile sections further down are optional because they are
            // guarded with has().
            JSONObject kitabooLogoObject = themejsonObject.getJSONObject(ThemeColorConstant.KITABOO_LOGO);

            // The logo keys are checked with has() instead of Utils.hasValue. A key that is
            // present is passed on to getValueFromJsonObj whatever its value.
            if (kitabooLogoObject.has(ThemeColorConstant.LOGO_COLOR)) {
                userSetting.setmKitabooLogoColor(Utils.getValueFromJsonObj(kitabooLogoObject, ThemeColorConstant.LOGO_COLOR));
            }
            if (kitabooLogoObject.has(ThemeColorConstant.TEXT_COLOR)) {
                userSetting.setmKitabooTextColor(Utils.getValueFromJsonObj(kitabooLogoObject, ThemeColorConstant.TEXT_COLOR));
            }

            // This is reached only after the logo section succeeded. A missing bookshelf object
            // also stops the reader, login and profile sections from being read.
            JSONObject bookshelfObject = themejsonObject.getJSONObject(ThemeColorConstant.BOOKSHELF);

            // From here on, each sub-section follows the same pattern: if its key is present, read
            // it as an object, then copy each leaf key that passes Utils.hasValue into its setter.
            // If the key is present but not an object, getJSONObject throws and parsing stops.
            if (bookshelfObject.has(ThemeColorConstant.HEADER)) {
                JSONObject headerObject = bookshelfObject.getJSONObject(ThemeColorConstant.HEADER);

                // Inside a section, BACKGROUND and COLOR are generic key names. The setter each
                // one reaches depends only on the enclosing object. Here COLOR maps to the
                // bookshelf icon colour, not to a text colour.
                if (Utils.hasValue(headerObject, ThemeColorConstant.BACKGROUND)) {
                    userSetting.setBookShelfHeader(Utils.getValueFromJsonObj(headerObject, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(headerObject, ThemeColorConstant.COLOR)) {
                    userSetting.setBookShelfIconsColor(Utils.getValueFromJsonObj(headerObject, ThemeColorConstant.COLOR));
                }
            }

            // The nested objects of the side-menu item are checked with Utils.hasValue before
            // getJSONObject. Other nested objects in this method are checked with has(). Either
            // way, the nested value must be a JSON object or getJSONObject throws.
            if (bookshelfObject.has(ThemeColorConstant.SIDE_MENU_ITEM)) {
                JSONObject sideMenuObj = bookshelfObject.getJSONObject(ThemeColorConstant.SIDE_MENU_ITEM);

                if (Utils.hasValue(sideMenuObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.setSideMenuBackground(Utils.getValueFromJsonObj(sideMenuObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(sideMenuObj, ThemeColorConstant.DOTTED_LINE)) {
                    userSetting.setSideMenuDottedLine(Utils.getValueFromJsonObj(sideMenuObj, ThemeColorConstant.DOTTED_LINE));
                }

                // The header title has its own colour, background, font size and font face. None
                // of them fall back to the side-menu values read just above.
                if (Utils.hasValue(sideMenuObj, ThemeColorConstant.HEADER_TITLE)) {
                    JSONObject headerTitleObj = sideMenuObj.getJSONObject(ThemeColorConstant.HEADER_TITLE);

                    // The four header-title checks are independent of each other. Any subset of
                    // keys may be given, and only those settings change.
                    if (Utils.hasValue(headerTitleObj, ThemeColorConstant.COLOR))
                        userSetting.setSideMenuHeaderTitleColor(Utils.getValueFromJsonObj(headerTitleObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(headerTitleObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setSideMenuHeaderTitleBackground(Utils.getValueFromJsonObj(headerTitleObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(headerTitleObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setSideMenuHeaderTitleFontSize(Utils.getValueFromJsonObj(headerTitleObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(headerTitleObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setSideMenuHeaderTitleFontFace(Utils.getValueFromJsonObj(headerTitleObj, ThemeColorConstant.FONT_FACE));
                }

                // Category items have both a plain background and a selected background. Each is
                // stored separately and copied only when present.
                if (Utils.hasValue(sideMenuObj, ThemeColorConstant.CATEGORY_ITEM)) {
                    JSONObject categoryItemObject = sideMenuObj.getJSONObject(ThemeColorConstant.CATEGORY_ITEM);

                    if (Utils.hasValue(categoryItemObject, ThemeColorConstant.COLOR))
                        userSetting.setSideMenuCategoryItemColor(Utils.getValueFromJsonObj(categoryItemObject, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(categoryItemObject, ThemeColorConstant.ICON_COLOR))
                        userSetting.setSideMenuCategoryItemIconColor(Utils.getValueFromJsonObj(categoryItemObject, ThemeColorConstant.ICON_COLOR));
                    if (Utils.hasValue(categoryItemObject, ThemeColorConstant.BACKGROUND))
                        userSetting.setSideMenuCategoryItemBackground(Utils.getValueFromJsonObj(categoryItemObject, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(categoryItemObject, ThemeColorConstant.SELECTED_BACKGROUND))
                        userSetting.setSideMenuCategoryItemSelectedBackground(Utils.getValueFromJsonObj(categoryItemObject, ThemeColorConstant.SELECTED_BACKGROUND));
                    if (Utils.hasValue(categoryItemObject, ThemeColorConstant.FONT_SIZE))
                        userSetting.setSideMenuCategoryItemFontSize(Utils.getValueFromJsonObj(categoryItemObject, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(categoryItemObject, ThemeColorConstant.FONT_FACE))
                        userSetting.setSideMenuCategoryItemFontFace(Utils.getValueFromJsonObj(categoryItemObject, ThemeColorConstant.FONT_FACE));

                }

                // This is the PROFILE_SETTING key inside the side menu. It is separate from the
                // top-level PROFILE_SETTING section near the end of the method, and the two write
                // to different setters.
                if (Utils.hasValue(sideMenuObj, ThemeColorConstant.PROFILE_SETTING)) {
                    JSONObject profileSettingObj = sideMenuObj.getJSONObject(ThemeColorConstant.PROFILE_SETTING);

                    if (Utils.hasValue(profileSettingObj, ThemeColorConstant.COLOR))
                        userSetting.setSideMenuProfileSettingColor(Utils.getValueFromJsonObj(profileSettingObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(profileSettingObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setSideMenuProfileSettingBackground(Utils.getValueFromJsonObj(profileSettingObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(profileSettingObj, ThemeColorConstant.ICON_COLOR))
                        userSetting.setSideMenuProfileSettingIconColor(Utils.getValueFromJsonObj(profileSettingObj, ThemeColorConstant.ICON_COLOR));
                    if (Utils.hasValue(profileSettingObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setSideMenuProfileSettingFontSize(Utils.getValueFromJsonObj(profileSettingObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(profileSettingObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setSideMenuProfileSettingFontFace(Utils.getValueFromJsonObj(profileSettingObj, ThemeColorConstant.FONT_FACE));
                }

                if (Utils.hasValue(sideMenuObj, ThemeColorConstant.SIGN_OUT)) {
                    JSONObject signOutObj = sideMenuObj.getJSONObject(ThemeColorConstant.SIGN_OUT);

                    if (Utils.hasValue(signOutObj, ThemeColorConstant.COLOR))
                        userSetting.setSideMenuSignOutColor(Utils.getValueFromJsonObj(signOutObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(signOutObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setSideMenuSignOutBackground(Utils.getValueFromJsonObj(signOutObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(signOutObj, ThemeColorConstant.ICON_COLOR))
                        userSetting.setSideMenuSignOutIconColor(Utils.getValueFromJsonObj(signOutObj, ThemeColorConstant.ICON_COLOR));
                    if (Utils.hasValue(signOutObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setSideMenuSignOutFontSize(Utils.getValueFromJsonObj(signOutObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(signOutObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setSideMenuSignOutFontFace(Utils.getValueFromJsonObj(signOutObj, ThemeColorConstant.FONT_FACE));
                }
            }

            // Within the carousel, COLOR is stored as the bookshelf user-text colour. FONT_FACE is
            // stored as the bookshelf header font face, and FONT_SIZE and HEADER_FONT_SIZE are
            // stored separately.
            if (bookshelfObject.has(ThemeColorConstant.CAROUSEL)) {
                JSONObject carouselObj = bookshelfObject.getJSONObject(ThemeColorConstant.CAROUSEL);

                if (Utils.hasValue(carouselObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.setBookShelfDownloadedArea(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(carouselObj, ThemeColorConstant.COLOR)) {
                    userSetting.setBookShelfUsertxt(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.COLOR));
                }
                // The collection background and collection colour use their own keys, so they can
                // differ from the carousel's BACKGROUND and COLOR.
                if (Utils.hasValue(carouselObj, ThemeColorConstant.COLLECTION_BACKGROUND)) {
                    userSetting.setBookCollectionBackground(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.COLLECTION_BACKGROUND));
                }
                if (Utils.hasValue(carouselObj, ThemeColorConstant.COLLECTION_COLOR)) {
                    userSetting.setBookCollectionColor(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.COLLECTION_COLOR));
                }

                if (Utils.hasValue(carouselObj, ThemeColorConstant.FONT_SIZE)) {
                    userSetting.setBookShelfFontSize(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.FONT_SIZE));
                }

                if (Utils.hasValue(carouselObj, ThemeColorConstant.HEADER_FONT_SIZE)) {
                    userSetting.setBookShelfHeaderFontSize(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.HEADER_FONT_SIZE));
                }

                if (Utils.hasValue(carouselObj, ThemeColorConstant.FONT_FACE)) {
                    userSetting.setBookShelfHeaderFontFace(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.FONT_FACE));
                }

            }

            if (bookshelfObject.has(ThemeColorConstant.DOWNLOAD_ALL)) {
                JSONObject downloadallObj = bookshelfObject.getJSONObject(ThemeColorConstant.DOWNLOAD_ALL);

                if (Utils.hasValue(downloadallObj, ThemeColorConstant.COLOR)) {
                    userSetting.setDownloadColor(Utils.getValueFromJsonObj(downloadallObj, ThemeColorConstant.COLOR));
                }

                if (Utils.hasValue(downloadallObj, ThemeColorConstant.FONT_SIZE)) {
                    userSetting.setDownloadFontSize(Utils.getValueFromJsonObj(downloadallObj, ThemeColorConstant.FONT_SIZE));
                }

            }

            // The selected-book section also sets the border colours. INNER_SELECTED_BACKGROUND
            // goes to the selected border colour and INNER_UNSELECTED_BACKGROUND goes to the
            // unselected border colour.
            if (bookshelfObject.has(ThemeColorConstant.SELECTED_BOOK)) {
                JSONObject selectedBookObj = bookshelfObject.getJSONObject(ThemeColorConstant.SELECTED_BOOK);

                if (Utils.hasValue(selectedBookObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.set_bookshelf_book_selection_background(Utils.getValueFromJsonObj(selectedBookObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(selectedBookObj, ThemeColorConstant.COLOR)) {
                    userSetting.set_bookshelf_book_selection_color(Utils.getValueFromJsonObj(selectedBookObj, ThemeColorConstant.COLOR));
                }
                if (Utils.hasValue(selectedBookObj, ThemeColorConstant.INNER_SELECTED_BACKGROUND)) {
                    userSetting.setBookSelectedBorderColor(Utils.getValueFromJsonObj(selectedBookObj, ThemeColorConstant.INNER_SELECTED_BACKGROUND));
                }
                if (Utils.hasValue(selectedBookObj, ThemeColorConstant.INNER_UNSELECTED_BACKGROUND)) {
                    userSetting.setBookUnselectedBorderColor(Utils.getValueFromJsonObj(selectedBookObj, ThemeColorConstant.INNER_UNSELECTED_BACKGROUND));
                }

            }

            if (bookshelfObject.has(ThemeColorConstant.BOOK_DETAILS)) {
                JSONObject detailsObj = bookshelfObject.getJSONObject(ThemeColorConstant.BOOK_DETAILS);

                if (Utils.hasValue(detailsObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.set_bookshelf_book_detail_background(Utils.getValueFromJsonObj(detailsObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(detailsObj, ThemeColorConstant.COLOR)) {
                    userSetting.set_bookshelf_book_detail_color(Utils.getValueFromJsonObj(detailsObj, ThemeColorConstant.COLOR));
                }

            }

            // In the footer, COLOR is stored through setBookShelfPoweredByKitaboo, not through a
            // general footer text setter.
            if (bookshelfObject.has(ThemeColorConstant.FOOTER)) {
                JSONObject footerObject = bookshelfObject.getJSONObject(ThemeColorConstant.FOOTER);

                if (Utils.hasValue(footerObject, ThemeColorConstant.BACKGROUND)) {
                    userSetting.setBookShelfFooter(Utils.getValueFromJsonObj(footerObject, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(footerObject, ThemeColorConstant.COLOR)) {
                    userSetting.setBookShelfPoweredByKitaboo(Utils.getValueFromJsonObj(footerObject, ThemeColorConstant.COLOR));
                }
            }

            // The bookshelf BUTTONS object has no leaf values of its own, only the LAUNCH, ARCHIVE
            // and STATISTICS objects. Each is checked with has() and can be left out on its own.
            if (bookshelfObject.has(ThemeColorConstant.BUTTONS)) {
                JSONObject buttonsObj = bookshelfObject.getJSONObject(ThemeColorConstant.BUTTONS);

                if (buttonsObj.has(ThemeColorConstant.LAUNCH)) {
                    JSONObject launchObj = buttonsObj.getJSONObject(ThemeColorConstant.LAUNCH);

                    if (Utils.hasValue(launchObj, ThemeColorConstant.BACKGROUND)) {
                        userSetting.set_bookshelf_btnLaunch_background(Utils.getValueFromJsonObj(launchObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(launchObj, ThemeColorConstant.COLOR)) {
                        userSetting.set_bookshelf_btnLaunch_color(Utils.getValueFromJsonObj(launchObj, ThemeColorConstant.COLOR));
                    }

                }
                // The ARCHIVE key feeds the btnDelete setters. The JSON name and the setting name
                // differ, so renaming one does not rename the other.
                if (buttonsObj.has(ThemeColorConstant.ARCHIVE)) {
                    JSONObject deleteObj = buttonsObj.getJSONObject(ThemeColorConstant.ARCHIVE);

                    if (Utils.hasValue(deleteObj, ThemeColorConstant.BACKGROUND)) {
                        userSetting.set_bookshelf_btnDelete_background(Utils.getValueFromJsonObj(deleteObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(deleteObj, ThemeColorConstant.COLOR)) {
                        userSetting.set_bookshelf_btnDelete_color(Utils.getValueFromJsonObj(deleteObj, ThemeColorConstant.COLOR));
                    }

                }
                if (buttonsObj.has(ThemeColorConstant.STATISTICS)) {
                    JSONObject statisticsObj = buttonsObj.getJSONObject(ThemeColorConstant.STATISTICS);

                    if (Utils.hasValue(statisticsObj, ThemeColorConstant.BACKGROUND)) {
                        userSetting.set_bookshelf_btnStatistics_background(Utils.getValueFromJsonObj(statisticsObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(statisticsObj, ThemeColorConstant.COLOR)) {
                        userSetting.set_bookshelf_btnStatistics_color(Utils.getValueFromJsonObj(statisticsObj, ThemeColorConstant.COLOR));
                    }

                }

            }

            // The reader section is mandatory like the logo and bookshelf sections. Without it,
            // getJSONObject throws and the login and profile sections are never reached.
            JSONObject readerObject = themejsonObject.getJSONObject(ThemeColorConstant.READER);

            // Here HEADER and FOOTER are read as plain values through getValueFromJsonObj. In the
            // bookshelf section the same constants name nested objects. The expected JSON shape
            // therefore differs between the two sections.
            if (Utils.hasValue(readerObject, ThemeColorConstant.HEADER)) {
                userSetting.set_reader_header(Utils.getValueFromJsonObj(readerObject, ThemeColorConstant.HEADER));
            }
            if (Utils.hasValue(readerObject, ThemeColorConstant.FOOTER)) {
                userSetting.setReaderFooter((Utils.getValueFromJsonObj(readerObject, ThemeColorConstant.FOOTER)));
            }

            if (readerObject.has(ThemeColorConstant.ICON)) {
                JSONObject iconObj = readerObject.getJSONObject(ThemeColorConstant.ICON);

                if (Utils.hasValue(iconObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.set_reader_icon_background(Utils.getValueFromJsonObj(iconObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(iconObj, ThemeColorConstant.COLOR)) {
                    userSetting.set_reader_icon_color(Utils.getValueFromJsonObj(iconObj, ThemeColorConstant.COLOR));
                }

            }

            if (readerObject.has(ThemeColorConstant.ICON_SELECTED)) {
                JSONObject iconSelObj = readerObject.getJSONObject(ThemeColorConstant.ICON_SELECTED);

                if (Utils.hasValue(iconSelObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.set_reader_icon_selected_background(Utils.getValueFromJsonObj(iconSelObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(iconSelObj, ThemeColorConstant.COLOR)) {
                    userSetting.set_reader_icon_selected_color(Utils.getValueFromJsonObj(iconSelObj, ThemeColorConstant.COLOR));
                }

            }
            // Read-aloud menu. Each part (background, header title, close icon, option text,
            // buttons) is an optional nested object, checked with has(). Inside each part, leaf
            // keys are checked with Utils.hasValue.
            if (readerObject.has(ThemeColorConstant.READ_ALOUD_MENU)) {
                JSONObject raMenuObj = readerObject.getJSONObject(ThemeColorConstant.READ_ALOUD_MENU);
                // BACKGROUND appears twice here. The outer key selects a nested object, and the
                // same key inside that object holds the colour passed to setRAMBGBackground.
                if (raMenuObj.has(ThemeColorConstant.BACKGROUND)) {
                    JSONObject backgroundObj = raMenuObj.getJSONObject(ThemeColorConstant.BACKGROUND);
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.BACKGROUND)) {
                        userSetting.setRAMBGBackground(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.BORDER_COLOR)) {
                        userSetting.setRAMBGBorderColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BORDER_COLOR));
                    }
                }
                // The variable name backgroundObj is reused in each block but holds a different
                // nested object each time. Here it holds the header-title object.
                if (raMenuObj.has(ThemeColorConstant.HEADER_TITLE)) {
                    JSONObject backgroundObj = raMenuObj.getJSONObject(ThemeColorConstant.HEADER_TITLE);
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.BACKGROUND)) {
                        userSetting.setRAMTitleBackground(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.COLOR)) {
                        userSetting.setRAMTitleColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_SIZE)) {
                        userSetting.setRAMTitleFontSize(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_SIZE));
                    }
                    // In the read-aloud menu, FONT_FACE values go to setters named FontFile, not
                    // FontFace. This holds for the title, close icon, option text and all three
                    // buttons.
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_FACE)) {
                        userSetting.setRAMTitleFontFile(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_FACE));
                    }
                }
                if (raMenuObj.has(ThemeColorConstant.CLOSE_ICON)) {
                    JSONObject backgroundObj = raMenuObj.getJSONObject(ThemeColorConstant.CLOSE_ICON);
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.BACKGROUND)) {
                        userSetting.setRAMCloseBackground(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.COLOR)) {
                        userSetting.setRAMCloseColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_SIZE)) {
                        userSetting.setRAMCloseFontSize(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_FACE)) {
                        userSetting.setRAMCloseFontFile(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_FACE));
                    }
                }
                if (raMenuObj.has(ThemeColorConstant.OPTION_TEXT)) {
                    JSONObject backgroundObj = raMenuObj.getJSONObject(ThemeColorConstant.OPTION_TEXT);
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.BACKGROUND)) {
                        userSetting.setRAMOptionTextBackground(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.COLOR)) {
                        userSetting.setRAMOptionTextColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_SIZE)) {
                        userSetting.setRAMOptionTextFontSize(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_FACE)) {
                        userSetting.setRAMOptionTextFontFile(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_FACE));
                    }
                }
                // The read-aloud buttons object only contains the LET_ME_READ, AUTO_PLAY and
                // READ_TO_ME objects. Each accepts the same seven keys and has its own set of
                // setters, so a value given for one button is not copied to the others.
                if (raMenuObj.has(ThemeColorConstant.BUTTONS)) {
                    JSONObject buttonsObj = raMenuObj.getJSONObject(ThemeColorConstant.BUTTONS);
                    if (buttonsObj.has(ThemeColorConstant.LET_ME_READ)) {
                        JSONObject backgroundObj = buttonsObj.getJSONObject(ThemeColorConstant.LET_ME_READ);
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.BACKGROUND)) {
                            userSetting.setRAMButtonLMRBackground(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BACKGROUND));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.BORDER_COLOR)) {
                            userSetting.setRAMButtonLMRBorderColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BORDER_COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.ICON_COLOR)) {
                            userSetting.setRAMButtonLMRIconColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.ICON_COLOR));
                        }
                        // ICON_BORDER_COLOR is a separate key from BORDER_COLOR. The button border
                        // and the icon border are themed independently.
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.ICON_BORDER_COLOR)) {
                            userSetting.setRAMButtonLMRIconBorderColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.ICON_BORDER_COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.COLOR)) {
                            userSetting.setRAMButtonLMRColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_SIZE)) {
                            userSetting.setRAMButtonLMRFontSize(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_SIZE));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_FACE)) {
                            userSetting.setRAMButtonLMRFontFile(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_FACE));
                        }
                    }
                    if (buttonsObj.has(ThemeColorConstant.AUTO_PLAY)) {
                        JSONObject backgroundObj = buttonsObj.getJSONObject(ThemeColorConstant.AUTO_PLAY);
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.BACKGROUND)) {
                            userSetting.setRAMButtonAutoPlayBackground(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BACKGROUND));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.BORDER_COLOR)) {
                            userSetting.setRAMButtonAutoPlayBorderColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BORDER_COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.ICON_COLOR)) {
                            userSetting.setRAMButtonAutoPlayIconColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.ICON_COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.ICON_BORDER_COLOR)) {
                            userSetting.setRAMButtonAutoPlayIconBorderColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.ICON_BORDER_COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.COLOR)) {
                            userSetting.setRAMButtonAutoPlayColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_SIZE)) {
                            userSetting.setRAMButtonAutoPlayFontSize(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_SIZE));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_FACE)) {
                            userSetting.setRAMButtonAutoPlayFontFile(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_FACE));
                        }
                    }
                    if (buttonsObj.has(ThemeColorConstant.READ_TO_ME)) {
                        JSONObject backgroundObj = buttonsObj.getJSONObject(ThemeColorConstant.READ_TO_ME);
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.BACKGROUND)) {
                            userSetting.setRAMButtonRTMBackground(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BACKGROUND));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.BORDER_COLOR)) {
                            userSetting.setRAMButtonRTMBorderColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BORDER_COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.ICON_COLOR)) {
                            userSetting.setRAMButtonRTMIconColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.ICON_COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.ICON_BORDER_COLOR)) {
                            userSetting.setRAMButtonRTMIconBorderColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.ICON_BORDER_COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.COLOR)) {
                            userSetting.setRAMButtonRTMColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.COLOR));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_SIZE)) {
                            userSetting.setRAMButtonRTMFontSize(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_SIZE));
                        }
                        if (Utils.hasValue(backgroundObj, ThemeColorConstant.FONT_FACE)) {
                            userSetting.setRAMButtonRTMFontFile(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.FONT_FACE));
                        }
                    }
                }
            }

            // The default panel has three separate font sizes (header, chapter and page) but
            // shares one font face.
            if (readerObject.has(ThemeColorConstant.DEFAULT_PANEL)) {
                JSONObject defaultObj = readerObject.getJSONObject(ThemeColorConstant.DEFAULT_PANEL);

                if (Utils.hasValue(defaultObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.set_reader_default_panel_background(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(defaultObj, ThemeColorConstant.COLOR)) {
                    userSetting.set_reader_default_panel_color(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.COLOR));
                }
                if (Utils.hasValue(defaultObj, ThemeColorConstant.DIVIDER)) {
                    userSetting.set_reader_default_panel_divider(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.DIVIDER));
                }
                if (Utils.hasValue(defaultObj, ThemeColorConstant.METADATA)) {
                    userSetting.set_reader_default_panel_metadata(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.METADATA));
                }
                // HIGHLIGHT_DATA goes to setmReaderDefaultPanelHighlightData. Its setter name
                // follows a different naming style from the neighbouring default-panel setters.
                if (Utils.hasValue(defaultObj, ThemeColorConstant.HIGHLIGHT_DATA)) {
                    userSetting.setmReaderDefaultPanelHighlightData(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.HIGHLIGHT_DATA));
                }
                if (Utils.hasValue(defaultObj, ThemeColorConstant.ACTION)) {
                    userSetting.set_reader_default_panel_actions(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.ACTION));
                }
                if (Utils.hasValue(defaultObj, ThemeColorConstant.HEADER_FONT_SIZE)) {
                    userSetting.setDefaultPanelHeaderFontSize(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.HEADER_FONT_SIZE));
                }
                if (Utils.hasValue(defaultObj, ThemeColorConstant.CHAPTER_FONT_SIZE)) {
                    userSetting.setDefaultPanelChapterFontSize(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.CHAPTER_FONT_SIZE));
                }
                if (Utils.hasValue(defaultObj, ThemeColorConstant.PAGE_FONT_SIZE)) {
                    userSetting.setDefaultPanelPageFontSize(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.PAGE_FONT_SIZE));
                }
                if (Utils.hasValue(defaultObj, ThemeColorConstant.FONT_FACE)) {
                    userSetting.setDefaultPanelFontFace(Utils.getValueFromJsonObj(defaultObj, ThemeColorConstant.FONT_FACE));
                }
            }

            if (readerObject.has(ThemeColorConstant.TAB)) {
                JSONObject tabObj = readerObject.getJSONObject(ThemeColorConstant.TAB);

                if (Utils.hasValue(tabObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.set_reader_tab_background(Utils.getValueFromJsonObj(tabObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(tabObj, ThemeColorConstant.COLOR)) {
                    userSetting.set_reader_tab_color(Utils.getValueFromJsonObj(tabObj, ThemeColorConstant.COLOR));
                }
            }

            // For bookmarks, the SELECTED key holds the selected colour directly. It is not a
            // nested object like the selected states elsewhere in this file.
            if (readerObject.has(ThemeColorConstant.BOOKMARK)) {
                JSONObject bookmarkObj = readerObject.getJSONObject(ThemeColorConstant.BOOKMARK);

                if (Utils.hasValue(bookmarkObj, ThemeColorConstant.COLOR)) {
                    userSetting.set_reader_bookmark_default_color(Utils.getValueFromJsonObj(bookmarkObj, ThemeColorConstant.COLOR));
                }
                if (Utils.hasValue(bookmarkObj, ThemeColorConstant.SELECTED)) {
                    userSetting.set_reader_bookmark_selected_color(Utils.getValueFromJsonObj(bookmarkObj, ThemeColorConstant.SELECTED));
                }

            }

            if (readerObject.has(ThemeColorConstant.THUMBNAIL_PANEL)) {
                JSONObject thumbnailObj = readerObject.getJSONObject(ThemeColorConstant.THUMBNAIL_PANEL);

                if (Utils.hasValue(thumbnailObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.set_reader_thumbnail_panel_background(Utils.getValueFromJsonObj(thumbnailObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(thumbnailObj, ThemeColorConstant.COLOR)) {
                    userSetting.set_reader_thumbnail_panel_color(Utils.getValueFromJsonObj(thumbnailObj, ThemeColorConstant.COLOR));
                }
                // SELECTION is copied as a single value for the thumbnail panel. The same key is
                // read again for the pen tool below and stored under its own setter.
                if (Utils.hasValue(thumbnailObj, ThemeColorConstant.SELECTION)) {
                    userSetting.set_reader_thumbnail_panel_selection(Utils.getValueFromJsonObj(thumbnailObj, ThemeColorConstant.SELECTION));
                }
                if (Utils.hasValue(thumbnailObj, ThemeColorConstant.FONT_SIZE)) {
                    userSetting.setThumbnailPanelFontSize(Utils.getValueFromJsonObj(thumbnailObj, ThemeColorConstant.FONT_SIZE));
                }
                if (Utils.hasValue(thumbnailObj, ThemeColorConstant.FONT_FACE)) {
                    userSetting.setThumbnailPanelFontFace(Utils.getValueFromJsonObj(thumbnailObj, ThemeColorConstant.FONT_FACE));
                }
            }

            if (readerObject.has(ThemeColorConstant.IMAGE_CAPTION)) {
                JSONObject imageCaptionObj = readerObject.getJSONObject(ThemeColorConstant.IMAGE_CAPTION);

                if (Utils.hasValue(imageCaptionObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.setImageCaptionMainBackgroundColor(Utils.getValueFromJsonObj(imageCaptionObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(imageCaptionObj, ThemeColorConstant.COLOR)) {
                    userSetting.setImageCaptionTextColor(Utils.getValueFromJsonObj(imageCaptionObj, ThemeColorConstant.COLOR));
                }
                if (Utils.hasValue(imageCaptionObj, ThemeColorConstant.IMAGE_BACKGROUND)) {
                    userSetting.setImageCaptionBackgroundColor(Utils.getValueFromJsonObj(imageCaptionObj, ThemeColorConstant.IMAGE_BACKGROUND));
                }
            }

            // Pen-tool theming takes only a background and a selection value.
            if (readerObject.has(ThemeColorConstant.PENTOOL)) {
                JSONObject panToolObj = readerObject.getJSONObject(ThemeColorConstant.PENTOOL);

                if (Utils.hasValue(panToolObj, ThemeColorConstant.BACKGROUND)) {
                    userSetting.setReaderPentoolBackground(Utils.getValueFromJsonObj(panToolObj, ThemeColorConstant.BACKGROUND));
                }

                if (Utils.hasValue(panToolObj, ThemeColorConstant.SELECTION)) {
                    userSetting.setReaderPentoolSelection(Utils.getValueFromJsonObj(panToolObj, ThemeColorConstant.SELECTION));
                }
            }

            // The login section is optional. When it is absent, every login setting keeps its
            // previous value.
            if (themejsonObject.has(ThemeColorConstant.LOGIN)) {
                JSONObject loginObj = themejsonObject.getJSONObject(ThemeColorConstant.LOGIN);

                // BACKGROUND directly under login is the screen background. The header, input box
                // and link objects carry their own BACKGROUND keys.
                if (Utils.hasValue(loginObj, ThemeColorConstant.BACKGROUND))
                    userSetting.setLoginBackground(Utils.getValueFromJsonObj(loginObj, ThemeColorConstant.BACKGROUND));

                if (loginObj.has(ThemeColorConstant.HEADER)) {
                    JSONObject headerObj = loginObj.getJSONObject(ThemeColorConstant.HEADER);

                    if (Utils.hasValue(headerObj, ThemeColorConstant.COLOR))
                        userSetting.setLoginHeaderColor(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(headerObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setLoginHeaderBackground(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(headerObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setLoginHeaderFontSize(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(headerObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setLoginHeaderFontFace(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.FONT_FACE));
                }
                if (loginObj.has(ThemeColorConstant.INPUT_BOX)) {
                    JSONObject inputObj = loginObj.getJSONObject(ThemeColorConstant.INPUT_BOX);

                    if (Utils.hasValue(inputObj, ThemeColorConstant.COLOR))
                        userSetting.setLoginInputColor(Utils.getValueFromJsonObj(inputObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(inputObj, ThemeColorConstant.BORDER_COLOR))
                        userSetting.setLoginInputBorderColor(Utils.getValueFromJsonObj(inputObj, ThemeColorConstant.BORDER_COLOR));
                    if (Utils.hasValue(inputObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setLoginInputFontSize(Utils.getValueFromJsonObj(inputObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(inputObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setLoginInputFontFace(Utils.getValueFromJsonObj(inputObj, ThemeColorConstant.FONT_FACE));
                }

                // The toggle-icon object contributes only COLOR, and any other keys in it are
                // ignored. The variable name is reused from the forgot-password block below, but
                // each block reads its own object.
                if (loginObj.has(ThemeColorConstant.TOGGLE_ICON)) {
                    JSONObject forgotPassObj = loginObj.getJSONObject(ThemeColorConstant.TOGGLE_ICON);

                    if (Utils.hasValue(forgotPassObj, ThemeColorConstant.COLOR))
                        userSetting.setmToggleIconColor(Utils.getValueFromJsonObj(forgotPassObj, ThemeColorConstant.COLOR));
                }

                if (loginObj.has(ThemeColorConstant.FORGOT_PASSWORD)) {
                    JSONObject forgotPassObj = loginObj.getJSONObject(ThemeColorConstant.FORGOT_PASSWORD);

                    if (Utils.hasValue(forgotPassObj, ThemeColorConstant.COLOR))
                        userSetting.setLoginForgotPasswordColor(Utils.getValueFromJsonObj(forgotPassObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(forgotPassObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setLoginForgotPasswordBackground(Utils.getValueFromJsonObj(forgotPassObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(forgotPassObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setLoginForgotPasswordFontSize(Utils.getValueFromJsonObj(forgotPassObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(forgotPassObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setLoginForgotPasswordFontFace(Utils.getValueFromJsonObj(forgotPassObj, ThemeColorConstant.FONT_FACE));
                }

                if (loginObj.has(ThemeColorConstant.OTHER_LINK)) {
                    JSONObject otherLinkObj = loginObj.getJSONObject(ThemeColorConstant.OTHER_LINK);

                    if (Utils.hasValue(otherLinkObj, ThemeColorConstant.COLOR))
                        userSetting.setLoginOtherLinkColor(Utils.getValueFromJsonObj(otherLinkObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(otherLinkObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setLoginOtherLinkBackground(Utils.getValueFromJsonObj(otherLinkObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(otherLinkObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setLoginOtherLinkFontSize(Utils.getValueFromJsonObj(otherLinkObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(otherLinkObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setLoginOtherLinkFontFace(Utils.getValueFromJsonObj(otherLinkObj, ThemeColorConstant.FONT_FACE));
                }

                // Login buttons are themed as a single group of colour, background, font size and
                // face. No per-button objects are read here.
                if (loginObj.has(ThemeColorConstant.BUTTONS)) {
                    JSONObject buttonsObj = loginObj.getJSONObject(ThemeColorConstant.BUTTONS);

                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.COLOR))
                        userSetting.setLoginButtonColor(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setLoginButtonBackground(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setLoginButtonFontSize(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setLoginButtonFontFace(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.FONT_FACE));
                }
            }

            // The top-level profile section is optional like login. It is the last section read,
            // so any JSONException earlier in the method means it is never applied.
            if (themejsonObject.has(ThemeColorConstant.PROFILE_SETTING)) {
                JSONObject profileSettingObj = themejsonObject.getJSONObject(ThemeColorConstant.PROFILE_SETTING);

                // BACKGROUND directly under the profile section sets the profile screen
                // background. The header, user name, e-mail link and buttons objects each have
                // their own background.
                if (Utils.hasValue(profileSettingObj, ThemeColorConstant.BACKGROUND))
                    userSetting.setProfileBackground(Utils.getValueFromJsonObj(profileSettingObj, ThemeColorConstant.BACKGROUND));

                if (profileSettingObj.has(ThemeColorConstant.HEADER)) {
                    JSONObject headerObj = profileSettingObj.getJSONObject(ThemeColorConstant.HEADER);

                    if (Utils.hasValue(headerObj, ThemeColorConstant.COLOR))
                        userSetting.setProfileHeaderColor(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(headerObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setProfileHeaderBackground(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(headerObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setProfileHeaderFontSize(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(headerObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setProfileHeaderFontFace(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.FONT_FACE));
                }

                if (profileSettingObj.has(ThemeColorConstant.USER_NAME)) {
                    JSONObject userNameObj = profileSettingObj.getJSONObject(ThemeColorConstant.USER_NAME);

                    if (Utils.hasValue(userNameObj, ThemeColorConstant.COLOR))
                        userSetting.setProfileUsernameColor(Utils.getValueFromJsonObj(userNameObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(userNameObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setProfileUsernameBackground(Utils.getValueFromJsonObj(userNameObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(userNameObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setProfileUsernameFontSize(Utils.getValueFromJsonObj(userNameObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(userNameObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setProfileUsernameFontFace(Utils.getValueFromJsonObj(userNameObj, ThemeColorConstant.FONT_FACE));
                }

                if (profileSettingObj.has(ThemeColorConstant.EMAIL_LINK)) {
                    JSONObject emailLinkObj = profileSettingObj.getJSONObject(ThemeColorConstant.EMAIL_LINK);

                    if (Utils.hasValue(emailLinkObj, ThemeColorConstant.COLOR))
                        userSetting.setProfileEmailLinkColor(Utils.getValueFromJsonObj(emailLinkObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(emailLinkObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setProfileEmailLinkBackground(Utils.getValueFromJsonObj(emailLinkObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(emailLinkObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setProfileEmailLinkFontSize(Utils.getValueFromJsonObj(emailLinkObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(emailLinkObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setProfileEmailLinkFontFace(Utils.getValueFromJsonObj(emailLinkObj, ThemeColorConstant.FONT_FACE));
                }

                if (profileSettingObj.has(ThemeColorConstant.BUTTONS)) {
                    JSONObject buttonsObj = profileSettingObj.getJSONObject(ThemeColorConstant.BUTTONS);

                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.COLOR))
                        userSetting.setProfileButtonColor(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.BACKGROUND))
                        userSetting.setProfileButtonBackground(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.FONT_SIZE))
                        userSetting.setProfileButtonFontSize(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(buttonsObj, ThemeColorConstant.FONT_FACE))
                        userSetting.setProfileButtonFontFace(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.FONT_FACE));
                }
            }

        } catch (JSONException e) {
            // The exception is printed only when debug is enabled. Otherwise it is dropped
            // silently and the method returns normally, with only the sections before the failure
            // applied.
            if(Constants.IS_DEBUG_ENABLED)
            e.printStackTrace();
        }

    }
}
