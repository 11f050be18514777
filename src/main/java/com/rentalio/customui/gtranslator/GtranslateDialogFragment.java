/*
 * Builds a small translation dialog in code: a heading, the highlighted text, a spinner of target
 * languages and a scrollable result line. onCreateDialog lays out the views, then wires them to a
 * TranslateViewModel scoped to this fragment: the source language is fixed to "en", the
 * highlighted text becomes the source text, and each spinner choice sets the target language. The
 * view model's translated text is observed and shown, as the result or as the error's message.
 * setHighlightedText may be called before or after the dialog is built; once the view model
 * exists, it pushes the new text to it as well.
 */
package com.rentalio.customui.gtranslator;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The translate popup of the highlight menu: shows the highlighted text, a target language picker
 * and the translation made by TranslateViewModel (or the error it reports).
 */
public class GtranslateDialogFragment extends DialogFragment {
    private String title;
    private View anchor;
    private boolean isMobile;
    private ThemeUserSettingVo theme;
    private String highlightedText = "";
    private TranslateViewModel viewModel;

    /**
     * Sets the fields directly, not through an arguments bundle, so only title and highlightedText
     * are carried across recreation, by onSaveInstanceState; the theme set later through
     * setThemeColor is not saved.
     */
    public static GtranslateDialogFragment newInstance(String title, View anchor, boolean isMobile) {
        GtranslateDialogFragment fragment = new GtranslateDialogFragment();
        fragment.title = title;
        fragment.anchor = anchor;
        fragment.isMobile = isMobile;
        return fragment;
    }

    public void setThemeColor(ThemeUserSettingVo theme) {
        this.theme = theme;
    }

    /**
     * Null becomes "", so the view model never gets a null source text from here; the view model
     * is null until onCreateDialog has run, and in that case only the field changes.
     */
    public void setHighlightedText(String text) {
        this.highlightedText = text == null ? "" : text;
        if (viewModel != null) {
            viewModel.getSourceText().setValue(this.highlightedText);
        }
    }

    public String getHighlightedText() {
        return highlightedText;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("highlightedText", highlightedText);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation, the saved title and text win; the current values serve as defaults
        // when a key is absent.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title", title);
            highlightedText = savedInstanceState.getString("highlightedText", highlightedText);
        }
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = getResources().getDisplayMetrics().density;
        // Padding is 16 dp in pixels, e.g. density 2.0 gives 32 px; half of it spaces the source
        // text and the result.
        int pad = (int) (16 * density);
        int accent = Color.DKGRAY;
        // Color.parseColor throws IllegalArgumentException on a string it can't read, so a bad
        // theme colour falls back to dark grey instead of failing the dialog.
        if (theme != null && theme.getmKitabooMainColor() != null) {
            try {
                accent = Color.parseColor(theme.getmKitabooMainColor());
            } catch (IllegalArgumentException ignored) {
                accent = Color.DKGRAY;
            }
        }

        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView heading = new TextView(requireContext());
        heading.setText(title);
        heading.setTextColor(accent);
        heading.setTextSize(18);
        root.addView(heading);

        TextView source = new TextView(requireContext());
        source.setText(highlightedText);
        source.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(source);

        final Spinner target = new Spinner(requireContext());
        root.addView(target, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final TextView result = new TextView(requireContext());
        result.setPadding(0, pad / 2, 0, 0);
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(result);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);

        // ViewModelProvider(this) scopes the view model to this fragment, so it survives a
        // configuration change with the fragment and is the same instance setHighlightedText
        // reaches.
        viewModel = new ViewModelProvider(this).get(TranslateViewModel.class);
        // The list is copied before sorting, so the view model's own list keeps its order; sorting
        // uses Language's natural order.
        final List<TranslateViewModel.Language> languages = new ArrayList<>(viewModel.getAvailableLanguages());
        Collections.sort(languages);
        ArrayAdapter<TranslateViewModel.Language> adapter = new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_dropdown_item, languages);
        target.setAdapter(adapter);
        String deviceLanguage = Locale.getDefault().getLanguage();
        // indexOf relies on Language.equals; when no entry equals a Language built from the device
        // language code, the result is -1 and the spinner keeps its first entry.
        int preselect = languages.indexOf(new TranslateViewModel.Language(deviceLanguage));
        if (preselect >= 0) {
            target.setSelection(preselect);
        }
        // A spinner also reports its initial selection once laid out, so the target language is
        // set without a user tap, either to the device language or to the first entry.
        target.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                viewModel.getTargetLang().setValue(languages.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The source language is always English here, whatever the highlighted text is.
        viewModel.getSourceLang().setValue(new TranslateViewModel.Language("en"));
        viewModel.getSourceText().setValue(highlightedText);
        // The observer is tied to this fragment's lifecycle; a null value is skipped, an error
        // shows its localized message, and otherwise the translated result replaces the previous
        // one.
        viewModel.getTranslatedText().observe(this, resultOrError -> {
            if (resultOrError == null) {
                return;
            }
            if (resultOrError.getError() != null) {
                result.setText(resultOrError.getError().getLocalizedMessage());
            } else {
                result.setText(resultOrError.getResult());
            }
        });
        return dialog;
    }
}
