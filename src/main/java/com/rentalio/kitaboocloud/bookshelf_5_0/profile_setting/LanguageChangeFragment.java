/*
 * Shows a bottom sheet from the profile settings that lists the app languages and applies the one
 * the user picks. onCreateView inflates the layout and calls setUpLanguageList. That method builds
 * the list from the build's boolean resources, marks the stored locale as selected, and wires an
 * adapter whose tap callback applies the choice. When the sheet is opened from the reader, a tap
 * first opens a ReaderLanguageChangePopup, and the language is applied only after a positive
 * answer. Applying stores the locale, sets the SDK Arabic flag, calls saveLang for the server
 * request and the analytics event, dismisses the sheet and notifies the LanguageChangeListener.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.listener.LangClickListener;
import com.rentalio.kitaboocloud.listener.LanguageChangeListener;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.SaveAppLanguageResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the IServiceResponseListener for the request that saveLang starts.
 */
public class LanguageChangeFragment extends BottomSheetDialogFragment implements IServiceResponseListener {
    /**
     * Layout root view object.
     */
    private View view;
    /**
     * Fragment level object of a RelativeLayout named as parentLanguageViewSheet.
     */
    private RelativeLayout parentLanguageViewSheet;
    private Context mContext;
    private Typeface typeface;
    private RelativeLayout transLanguageView;
    private RecyclerView languageRecyclerView;
    /**
     * When true, each tap needs confirmation in a popup before the language changes; when false,
     * the tap applies at once.
     */
    private boolean isFromReader;
    private int selectedLangPosition = 0;
    /**
     * Holds at most one open confirmation popup. A new tap closes any earlier popup before it
     * shows a new one.
     */
    private ReaderLanguageChangePopup readerLanguageChangePopup;
    private SelectLanguageAdapter languageAdapter;
    private LanguageChangeListener languageChangeListener;

    /**
     * isFromReader decides which tap path runs in setUpLanguageList.
     */
    public LanguageChangeFragment(Context mContext, Typeface typeface, boolean isFromReader, LanguageChangeListener languageChangeListener) {

        this.mContext = mContext;
        this.typeface = typeface;
        this.isFromReader = isFromReader;
        this.languageChangeListener = languageChangeListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the bottom-sheet dialog is created, so the dialog
        // picks it up.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);

    }

    // Bind all single time initialization.
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored in the field view, which setUpLanguageList reads, so the inflate must come first.
        view = inflater.inflate(R.layout.fragment_language_change, container, false);

        parentLanguageViewSheet = view.findViewById(R.id.parentLanguageViewSheet);
        languageRecyclerView = view.findViewById(R.id.languageRecyclerView);

        // Builds the list and the adapter each time the view is created.
        setUpLanguageList();

        return view;
    }

    /**
     * Picks the languages, finds the stored one, and attaches an adapter whose callback applies a
     * tapped language.
     */
    private void setUpLanguageList() {
        ArrayList<LanguageModel> langList = new ArrayList<>();

        // The first true flag in this chain decides the entries and their order. When no flag is
        // true, the final else list is used, which holds two English entries, Spanish, Norwegian
        // and "ar".
        if (getResources().getBoolean(R.bool.is_islamic_publication)) {
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_french), getResources().getString(R.string.islamic_language_title_french)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_gujarati), getResources().getString(R.string.islamic_language_title_gujarati)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_portuguese), getResources().getString(R.string.islamic_language_title_portuguese)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_arabic), getResources().getString(R.string.islamic_language_title_arabic)));
        } else if (getResources().getBoolean(R.bool.is_WSET_client)) {
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_chinese), getResources().getString(R.string.language_title_chinese)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_dutch), getResources().getString(R.string.language_title_dutch)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_german), getResources().getString(R.string.language_title_german)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_french), getResources().getString(R.string.language_title_french)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_greek), getResources().getString(R.string.language_title_greek)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_korean), getResources().getString(R.string.language_title_korean)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_portuguese), getResources().getString(R.string.language_title_portuguese)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_japanese), getResources().getString(R.string.language_title_japanese)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_spanish), getResources().getString(R.string.language_title_spanish)));

        } else if (getResources().getBoolean(R.bool.is_sonivy_client)) {
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english)));
            langList.add(new LanguageModel("zh_TW", getResources().getString(R.string.language_title_chinese_traditional)));
        } else if (getResources().getBoolean(R.bool.is_sadan_publishing)) {
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_hebrew), getResources().getString(R.string.language_title_Hebrew)));
        } else if (getResources().getBoolean(R.bool.is_eCampus)) {
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_spanish), getResources().getString(R.string.language_title_spanish_)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_norwegian), getResources().getString(R.string.language_title_norwegian)));
            langList.add(new LanguageModel("ar", getResources().getString(R.string.Arabic_language) + " " + getResources().getString(R.string.Arabic_language_start)));
        } else {
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_english), getResources().getString(R.string.language_title_english)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_uk_english), getResources().getString(R.string.language_title_uk_english)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_spanish), getResources().getString(R.string.language_title_spanish_)));
            langList.add(new LanguageModel(getResources().getString(R.string.language_code_norwegian), getResources().getString(R.string.language_title_norwegian)));
            langList.add(new LanguageModel("ar", getResources().getString(R.string.Arabic_language) + " " + getResources().getString(R.string.Arabic_language_start)));
        }

        // Falls back to "ar" when no locale is stored, which selects index 4 in the final else
        // list.
        String locale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "ar");

        // Stops at the first case-insensitive match. If nothing matches, the field keeps its
        // earlier value, which is 0 on the first build.
        for (int pos = 0; pos < langList.size(); pos++) {
            if (locale.equalsIgnoreCase(langList.get(pos).getLanguageCode())) {
                selectedLangPosition = pos;
                break;
            }
        }

        RecyclerView languageRecyclerView = view.findViewById(R.id.languageRecyclerView);
        languageRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Taps reach the LangClickListener as the tapped row index and its LanguageModel.
        languageAdapter = new SelectLanguageAdapter(mContext, langList, selectedLangPosition, new LangClickListener() {
            @Override
            public void onLangClick(int itemPosition, LanguageModel itemDetail) {
                // Reader path: nothing changes until the user confirms in the popup.
                if (isFromReader) {

                    // Closes the popup from an earlier tap, so two confirmations are never open
                    // together.
                    if (readerLanguageChangePopup != null) {
                        readerLanguageChangePopup.dismiss();
                        readerLanguageChangePopup = null;
                    }

                    // The positive branch captures itemPosition from this tap, so confirming
                    // applies the row that opened this popup.
                    readerLanguageChangePopup = new ReaderLanguageChangePopup(mContext, typeface, new OnDialogYesNoActionListner() {
                        @Override
                        public void onPostiveClick(@Nullable Object param) {
                            // Stores the tapped row in the adapter and reads the index back from
                            // it. That index selects the language code and is also passed to the
                            // listener.
                            languageAdapter.setLangPosition(itemPosition);
                            selectedLangPosition = languageAdapter.getLangPosition();
                            String langCode = langList.get(selectedLangPosition).getLanguageCode();
                            Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", langCode);
                            SDKManager.getInstance().setArabic(langCode.equalsIgnoreCase("ar"));
                            saveLang(langCode);
                            Utils.insertSharedPreferenceBooleanValue(mContext, "LangChange", true);
                            GlobalDataManager.getInstance().setPlayerRunningLangChanged(true);
                            // Dismisses the sheet after the locale is stored and the request is
                            // started, and only then notifies the listener.
                            dismiss();
                            languageChangeListener.onChangeClicked(selectedLangPosition);
                        }

                        // Choosing no leaves the stored locale and the sheet as they were.
                        @Override
                        public void onNegativeClick(@Nullable Object param) {

                        }
                    });

                    // mContext must be an AppCompatActivity, otherwise this cast throws
                    // ClassCastException. The popup is added under the tag
                    // "languageChangeFragment".
                    readerLanguageChangePopup.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "languageChangeFragment");

                } else {
                    // Direct path: the same steps as a confirmed reader tap, run at once. The
                    // locale is stored, the Arabic flag is set when the code equals "ar", the
                    // server save and the flags follow, then the sheet is dismissed and the
                    // listener is called.
                    languageAdapter.setLangPosition(itemPosition);
                    selectedLangPosition = languageAdapter.getLangPosition();
                    String langCode = langList.get(selectedLangPosition).getLanguageCode();
                    Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", langCode);
                    SDKManager.getInstance().setArabic(langCode.equalsIgnoreCase("ar"));
                    saveLang(langCode);
                    Utils.insertSharedPreferenceBooleanValue(mContext, "LangChange", true);
                    GlobalDataManager.getInstance().setPlayerRunningLangChanged(true);
                    dismiss();
                    languageChangeListener.onChangeClicked(selectedLangPosition);
                }
            }
        }, typeface);

        languageRecyclerView.setAdapter(languageAdapter);
    }

    /**
     * Builds a JSON body of the form {"locale": lang} and sends it with the user's token, using
     * this fragment as the callback.
     */
    void saveLang(String lang) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locale", lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("json", "" + jsonObject.toString());
        // Runs asynchronously. The locale has already been stored locally by the caller, whatever
        // the outcome.
        KitabooServiceAPI.getObject().getServiceAdapter().saveUserLanguage(UserController.getInstance(mContext).getUserVO().getToken(), jsonObject.toString(), this);

        // The analytics event is sent as soon as the request has started, without waiting for a
        // response.
        Bundle bundle = new Bundle();
        bundle.putString("language", lang);
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("change_language_live", bundle);
    }

    @Override
    public void requestCompleted(IServiceResponse response) throws JSONException {
        // Only responses of type APP_LANGUAGE_SAVE are cast; responses of other types pass through
        // unhandled.
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.APP_LANGUAGE_SAVE)) {
            SaveAppLanguageResponse loginResponse = (SaveAppLanguageResponse) response;
            if (!loginResponse.isSuccess()) {
            }
        }
    }

    @Override
    public void requestErrorOccured(ServiceException ex) {

    }

}
