/*
 * Shows one button per building capacity type, labelled with the type name in Thai or English
 * according to GlobalVar.changeLangString. A tap passes that type's id and name to the hosting
 * activity when the activity implements ClickedListeners. getItemCount also reports the list size
 * to that activity on every call. The list is kept as given and never changed here.
 */
package com.mivovel.meeting.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.mivovel.meeting.R
import com.mivovel.meeting.model.receive.M_EndPointDataBuildingCapacityTypes
import com.mivovel.meeting.service.GlobalVar

import java.util.ArrayList

open class RecyclerCapacityTypesAdapte(private var activity: Activity,private var dataList: ArrayList<M_EndPointDataBuildingCapacityTypes>
) : RecyclerView.Adapter<RecyclerCapacityTypesAdapte.ItemHolder>() {

    interface ClickedListeners {
        fun onCapacityTypeClicked(capacityTypeId : Int, capacityTypeName : String)
        fun onCheckCount(getCount : Int)
    }
    inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        var btnSize = view.findViewById(R.id.btnSize) as Button
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_add_capacity_types, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // Only "th" gives the Thai prefixed label; any other value gives "<name> Size".
        if(GlobalVar.changeLangString == "th") {
            holder.btnSize.text = "ห้องขนาด ${dataList[position].capacity_type_name}"
        }else {
            holder.btnSize.text = "${dataList[position].capacity_type_name} Size"
        }

        // Each bind replaces the button's listener. The position captured here is read again at
        // click time, so dataList must still have that index when the button is tapped.
        holder.btnSize.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val parent = activity
                if (parent is ClickedListeners) {
                    parent.onCapacityTypeClicked(dataList[position].capacity_type_id,dataList[position].capacity_type_name)
                }
            }
        })
    }

    /**
     * Every call reports the size through onCheckCount, so the activity hears it as often as
     * RecyclerView asks.
     */
    override fun getItemCount(): Int {
        val parent = activity
        if(parent is ClickedListeners) {
            parent.onCheckCount(dataList.size)
        }
        return dataList.size
    }
}
