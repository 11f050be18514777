/*
 * Shows a bottom sheet on the login screen that lists the app languages and saves the one the user
 * taps. onCreate sets the sheet style, and onCreateView inflates the layout and calls
 * setUpLanguageList. That method builds the language list from the build's boolean resources,
 * marks the stored locale as selected, and attaches an adapter. When a row is tapped, the
 * adapter's callback stores the new locale locally, updates the SDK Arabic flag and calls
 * saveLang. saveLang sends the locale to the server and logs an analytics event. The sheet then
 * closes and the caller's LanguageChangeListener receives the chosen index.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.LanguageModel;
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
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the IServiceResponseListener for the save-language request, because saveLang passes
 * this fragment as the callback.
 */
public class LoginLanguageChangeFragment extends BottomSheetDialogFragment implements IServiceResponseListener {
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
     * Index into the list built by setUpLanguageList. It stays 0 when the stored locale matches no
     * entry in the list.
     */
    private int selectedLangPosition = 0;
    private LoginSelectedLanguageAdapter languageAdapter;
    private Locale mLocale;
    /**
     * Called with the chosen list index only after a tap, and only after the sheet has been
     * dismissed.
     */
    private LanguageChangeListener languageChangeListener;

    /**
     * Context, typeface and listener are kept in fields. setUpLanguageList and the click handler
     * use them later, well after construction.
     */
    public LoginLanguageChangeFragment(Context mContext, Typeface typeface, LanguageChangeListener languageChangeListener) {

        this.mContext = mContext;
        this.typeface = typeface;
        this.languageChangeListener = languageChangeListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here in onCreate, because the bottom-sheet dialog is created
        // after onCreate and reads the style then.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);

    }

    // Bind all single time initialization.
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in the field view, because setUpLanguageList looks the recycler up again through
        // it. The inflate must therefore happen before that call.
        view = inflater.inflate(R.layout.fragment_language_change, container, false);

        parentLanguageViewSheet = view.findViewById(R.id.parentLanguageViewSheet);
        languageRecyclerView = view.findViewById(R.id.languageRecyclerView);

        // In Arabic the rows run right to left; in every other language they run left to right.
        if (Utils.isArabicLanguage(mContext)) {
            languageRecyclerView.setLayoutDirection(RecyclerView.LAYOUT_DIRECTION_RTL);
        } else {
            languageRecyclerView.setLayoutDirection(RecyclerView.LAYOUT_DIRECTION_LTR);
        }

        // Runs on every view creation, so the list and the adapter are rebuilt each time the
        // sheet's view is recreated.
        setUpLanguageList();

        return view;
    }

    private void setUpLanguageList() {
        ArrayList<LanguageModel> langList = new ArrayList<>();

        // The first true boolean resource in this else-if chain picks the list; when none is true,
        // the last branch is used. Codes and titles come from string resources, except for the two
        // literal codes "zh_TW" and "ar".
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
            // This code is a literal string, not a resource. The stored locale has to equal it,
            // ignoring case, for this row to show as selected.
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

        // Defaults to "ar" when nothing is stored. In the final else branch, "ar" is the fifth
        // entry, so on a first run selectedLangPosition becomes 4.
        String locale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "ar");

        // The first match wins and the loop stops there. Because equalsIgnoreCase is used, a
        // stored "AR" still selects the "ar" row.
        for (int pos = 0; pos < langList.size(); pos++) {
            if (locale.equalsIgnoreCase(langList.get(pos).getLanguageCode())) {
                selectedLangPosition = pos;
                break;
            }
        }

        // A fresh lookup through the inflated root. It gives the same view that onCreateView
        // already found.
        RecyclerView languageRecyclerView = view.findViewById(R.id.languageRecyclerView);
        languageRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter receives the list, the initial selection index and the typeface. Taps reach
        // the anonymous LangClickListener below.
        languageAdapter = new LoginSelectedLanguageAdapter(mContext, langList, selectedLangPosition, new LangClickListener() {
            @Override
            public void onLangClick(int itemPosition, LanguageModel itemDetail) {
                // The index is read back from the adapter rather than taken from itemPosition. The
                // code and the index passed to the listener both come from this value.
                selectedLangPosition = languageAdapter.getLangPosition();
                String langCode = langList.get(selectedLangPosition).getLanguageCode();
                // The locale is written locally before the server call. A failed request therefore
                // still leaves the new locale stored.
                Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", langCode);
                // The SDK Arabic flag is true only when the chosen code is "ar", ignoring case.
                SDKManager.getInstance().setArabic(langCode.equalsIgnoreCase("ar"));
                saveLang(langCode);
                // Sets the "LangChange" preference and the global player flag, both true, so that
                // code elsewhere can see that the language changed.
                Utils.insertSharedPreferenceBooleanValue(mContext, "LangChange", true);
                GlobalDataManager.getInstance().setPlayerRunningLangChanged(true);
                // The sheet is dismissed before the listener is notified. The listener therefore
                // runs with the sheet already closing.
                dismiss();
                // Passes the list index, not the language code.
                languageChangeListener.onChangeClicked(selectedLangPosition);
            }

        }, typeface);

        languageRecyclerView.setAdapter(languageAdapter);
    }

    /**
     * Sends the chosen locale to the server as a JSON body of the form {"locale": lang}, together
     * with the current user's token. It also records an analytics event.
     */
    void saveLang(String lang) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locale", lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the request body at error level under the tag "json".
        Log.e("json", "" + jsonObject.toString());
        // The request is asynchronous. Its result comes back through requestCompleted or
        // requestErrorOccured on this fragment.
        KitabooServiceAPI.getObject().getServiceAdapter().saveUserLanguage(UserController.getInstance(mContext).getUserVO().getToken(), jsonObject.toString(), this);

        // The analytics event "change_language_live" is sent right after the request starts,
        // without waiting for its result. It carries the code under the key "language".
        Bundle bundle = new Bundle();
        bundle.putString("language", lang);
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("change_language_live", bundle);
    }

    @Override
    public void requestCompleted(IServiceResponse response) throws JSONException {
        // Only responses of type APP_LANGUAGE_SAVE are cast to SaveAppLanguageResponse; responses
        // of any other type are ignored.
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
