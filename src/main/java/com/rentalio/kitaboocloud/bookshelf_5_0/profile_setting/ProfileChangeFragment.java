package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** Sheet to edit the profile (name, password, profile and cover pictures); reports changes through {@link ProfileCalls}. */
public class ProfileChangeFragment extends BottomSheetDialogFragment {

    private final Context context;
    private final Typeface typeface;
    private final ProfileCalls profileCalls;

    public ProfileChangeFragment(Context context, Typeface typeface, ProfileCalls profileCalls) {
        this.context = context;
        this.typeface = typeface;
        this.profileCalls = profileCalls;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        throw new UnsupportedOperationException("not yet written");
    }
}
