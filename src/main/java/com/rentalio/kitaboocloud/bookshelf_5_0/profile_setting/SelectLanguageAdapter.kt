/*
 * Shows a language list in which exactly the row at langPosition is marked as selected. A selected
 * row shows its radio button and the theme's selectedLanguage colour, and on non-mobile devices it
 * also gets a light blue background. Other rows use the label colour and a white background.
 * Tapping an unselected row moves the selection, notifies the LangClickListener, shows a toast and
 * rebinds every row. Colours come from the GlobalDataManager theme as strings passed to
 * Color.parseColor.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.listener.LangClickListener
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import kotlinx.android.synthetic.main.select_language_row.view.*

open class SelectLanguageAdapter(mContext: Context, private val langList: ArrayList<LanguageModel>,
                            selectedLang: Int, langClickListener: LangClickListener, typeface: Typeface) : RecyclerView.Adapter<SelectLanguageAdapter.ViewHolder>() {

    // Index into langList of the selected row; a value outside 0 until size leaves no row marked.
    var langPosition: Int
    private lateinit var languageCLick: LangClickListener
    var context: Context
    var typeFace: Typeface

    init {
        context = mContext
        this.langPosition = selectedLang
        languageCLick = langClickListener
        typeFace = typeface
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.select_language_row, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return langList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if(position == langPosition){
            holder.itemView.countryCodeSelectedRadioButton.visibility = View.VISIBLE

        }else{
            holder.itemView.countryCodeSelectedRadioButton.visibility = View.GONE
        }
        holder.itemView.langTitleTextView.text = langList[position].languageTitle
        holder.itemView.countryCodeSelectedRadioButton.typeface = typeFace

        // In right-to-left layouts START resolves to the right edge, so Arabic and Hebrew titles
        // align right.
        if (Utils.isArabicLanguage(context) || Utils.isHebrewLanguage(context)) {
            holder.itemView.langTitleTextView.setGravity(Gravity.START)
        }

        if(position == langPosition){

            // Color.parseColor throws IllegalArgumentException if the theme string is not a colour
            // such as "#RRGGBB".
            holder.itemView.langTitleTextView.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().bookshelf.profile.selectedLanguage))
            holder.itemView.countryCodeSelectedRadioButton.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().bookshelf.profile.selectedLanguage))
        }else{

            holder.itemView.langTitleTextView.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().bookshelf.profile.label))
            holder.itemView.countryCodeSelectedRadioButton.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().bookshelf.profile.label))
        }

        // Only non-mobile devices, as judged by Utils.isMobile, get the highlighted background.
        if(position == langPosition && !Utils.isMobile(context)){
            holder.itemView.cvParent.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue_selected))

        }else{
            holder.itemView.cvParent.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }

        // The bound position is used only for the comparison; the rest of the listener uses
        // adapterPosition, the row's current index. Example: if row 0 is selected and row 2 is
        // tapped, langPosition becomes 2, the listener receives (2, langList[2]), and the rebind
        // clears the mark from row 0.
        holder.itemView.setOnClickListener {
            if(langPosition != position){
                // The picked row becomes the selected one before the listener runs: the callers read
                // langPosition in onLangClick.
                langPosition = holder.adapterPosition
                languageCLick.onLangClick(holder.adapterPosition, langList[holder.adapterPosition])
                Toast.makeText(holder.itemView.context, context.getString(R.string.language_changed_to) + " " + langList[holder.adapterPosition].languageTitle, Toast.LENGTH_SHORT).show()
                // Every row is rebound because both the old and the new selected rows change
                // appearance.
                notifyDataSetChanged()
            }
        }
    }


    // The holder keeps no view references; rows reach their child views through the Kotlin
    // synthetic properties on itemView.
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
