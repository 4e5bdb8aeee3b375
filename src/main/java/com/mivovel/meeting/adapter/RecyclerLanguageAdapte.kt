/*
 * Lists languages as buttons labelled with langName and reports the user's choice to the hosting
 * activity. Each time RecyclerView reads the count, onCheckCount gets the list size, and a tap
 * passes the row's langCode to onLanguageClicked. Both calls happen only when the activity
 * implements ClickedListeners. Otherwise the list still shows but reports nothing.
 */
package com.mivovel.meeting.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.mivovel.meeting.R
import com.mivovel.meeting.model.receive.M_EndPointLanguage

class RecyclerLanguageAdapte(private var activity: Activity, private var dataList: ArrayList<M_EndPointLanguage>) :
    RecyclerView.Adapter<RecyclerLanguageAdapte.ItemHolder>() {



    interface ClickedListeners {
        fun onLanguageClicked(langCode: String)
        fun onCheckCount(getCount: Int)
    }

    inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        var btnLang: Button = view.findViewById(R.id.btnLang)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_btn_lang, parent, false)
        return ItemHolder(itemView)
    }

    override fun getItemCount(): Int {

        if (activity is RecyclerLanguageAdapte.ClickedListeners) {
            (activity as RecyclerLanguageAdapte.ClickedListeners).onCheckCount(dataList.size)
        }
        return dataList.size
    }
    
    override fun onBindViewHolder(holder: ItemHolder, @SuppressLint("RecyclerView") position: Int) {

        holder.btnLang.text = dataList[position].langName

        holder.btnLang.setOnClickListener {
            if (activity is RecyclerLanguageAdapte.ClickedListeners) {
                val listeners = activity as RecyclerLanguageAdapte.ClickedListeners
                // A null langCode makes the tap do nothing. The position used is the index
                // captured when the row was bound.
                dataList[position].langCode?.let { listeners.onLanguageClicked(it) }
            }
        }


    }
}
