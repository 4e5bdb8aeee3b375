/*
 * Shows a room's time slots as buttons, hides the inactive ones, and passes a tapped slot back to
 * the hosting activity. Each time RecyclerView reads the count, the list size goes to
 * onGetAllCount. A tap first writes the slot's range to GlobalVar.changeTime and then calls
 * onTimeClicked with the slot id, so the activity can read that shared range when it is notified.
 */
package com.mivovel.meeting.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.mivovel.meeting.R
import com.mivovel.meeting.model.receive.M_EndPointDataGetRoom
import com.mivovel.meeting.service.GlobalVar

class RecyclerChangeTimeAdapte(private val activity: Activity, private var dataList: ArrayList<M_EndPointDataGetRoom>) :
    RecyclerView.Adapter<RecyclerChangeTimeAdapte.ItemHolder>() {



    interface ClickedListeners {
        fun onTimeClicked(slotTimeId: Int)
        fun onGetAllCount(getItemAll: Int)
    }

    inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        var btnChangeTime: Button = view.findViewById(R.id.btnChangeTime)
        var btnLinearTime: LinearLayout = view.findViewById(R.id.btnLinearTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_change_time, parent, false)
        return ItemHolder(itemView)
    }

    override fun getItemCount(): Int {
        (this.activity as RecyclerChangeTimeAdapte.ClickedListeners).onGetAllCount(dataList.size)
        return dataList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ItemHolder, @SuppressLint("RecyclerView") position: Int) {

        // Only true shows the row. A false slot is set to GONE but is still counted by
        // getItemCount, so the reported count includes hidden slots.
        if (dataList[position].is_active == true) {
            holder.btnLinearTime.visibility = View.VISIBLE
            // The prefix is added only in Thai; any other language shows the bare range.
            if (GlobalVar.changeLangString == "th") {
                holder.btnChangeTime.text = "รอบ " + dataList[position].time_from + " - " + dataList[position].time_to

            } else {
                holder.btnChangeTime.text = dataList[position].time_from + " - " + dataList[position].time_to
            }

            holder.btnChangeTime.setOnClickListener {
                // Joins the raw time_from and time_to with " - ", the same text as the non-Thai
                // button label.
                GlobalVar.changeTime = dataList[position].time_from  +" - "+ dataList[position].time_to
                if (this.activity is RecyclerChangeTimeAdapte.ClickedListeners) {
                    (this.activity as RecyclerChangeTimeAdapte.ClickedListeners).onTimeClicked(
                        dataList[position].bk_slot_time_id
                    )
                }
            }
        } else {
            holder.btnLinearTime.visibility = View.GONE

        }

    }
}
