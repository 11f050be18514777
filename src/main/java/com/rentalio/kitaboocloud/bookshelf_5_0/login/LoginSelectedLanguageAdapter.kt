package com.rentalio.kitaboocloud.bookshelf_5_0.login

import android.content.Context
import android.graphics.Typeface
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.LanguageModel
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.SelectLanguageAdapter
import com.rentalio.kitaboocloud.listener.LangClickListener

/** Language rows of the sign-in screen's language picker: the same rows as the profile's language list. */
class LoginSelectedLanguageAdapter(
    context: Context,
    langList: ArrayList<LanguageModel>,
    selectedLang: Int,
    langClickListener: LangClickListener,
    typeface: Typeface
) : SelectLanguageAdapter(context, langList, selectedLang, langClickListener, typeface)
