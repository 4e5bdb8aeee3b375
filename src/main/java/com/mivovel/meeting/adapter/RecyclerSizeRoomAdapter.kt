/*
 * Shows the rooms of a capacity type as selectable cards and keeps one row marked as chosen
 * through each item's isCheck flag. Tapping a card clears every flag, sets the tapped one, rebinds
 * all rows and sends the room's first active slot to the activity. Binding the checked row writes
 * its room id and name into GlobalVar, so the shared selection follows the flag. The chosen card
 * shows a reserve text, and tapping it calls onReserveClicked. Activity callbacks fire only when
 * the hosting activity implements ClickedListeners.
 */
package com.mivovel.meeting.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivovel.meeting.R
import com.mivovel.meeting.model.receive.M_ChangeEndPointTime
import com.mivovel.meeting.model.receive.M_EndPointDataCapacityTypes
import com.mivovel.meeting.service.GlobalVar

class RecyclerSizeRoomAdapter(private val activity: Activity, private var dataList: ArrayList<M_EndPointDataCapacityTypes>) :
    RecyclerView.Adapter<RecyclerSizeRoomAdapter.ItemHolder>() {

    
    interface ClickedListeners {
        fun onReserveClicked(roomId: Int, isActive: Boolean)
        fun onRoomClicked(timeFrom: String, timeTo: String, slotTimeId: Int)
        fun onCheckCount(getCount: Int)
    }

    inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        var joinMeeting: TextView = view.findViewById(R.id.joinMeeting)
        var textRoomName: TextView = view.findViewById(R.id.textRoomName)
        var chooseMeeting: TextView = view.findViewById(R.id.chooseMeeting)
        var imgYes: ImageView = view.findViewById(R.id.imgYes)
        var textJoinRoom: TextView = view.findViewById(R.id.textJoinRoom)
        var btnLinear: LinearLayout = view.findViewById(R.id.btnLinear)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_size_room, parent, false)
        return ItemHolder(itemView)
    }

    override fun getItemCount(): Int {
        if (activity is RecyclerSizeRoomAdapter.ClickedListeners) {
            (activity as RecyclerSizeRoomAdapter.ClickedListeners).onCheckCount(dataList.size)
        }
        return dataList.size
    }

    /**
     * Makes position the only checked row. For example, with three rooms and position 1, the flags
     * become false, true, false. map resets each element in place and collects the same objects
     * before clear, because clearing first would leave nothing to add back. notifyDataSetChanged
     * then rebinds every row so the card visuals and GlobalVar follow the new choice.
     */
    private fun updateChoice(position: Int) {
        val new = dataList.map {
            it.isCheck = false
            return@map it
        }

        dataList.clear()
        dataList.addAll(new)
        dataList[position].isCheck = true
        notifyDataSetChanged()

    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ItemHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.textRoomName.text = activity.resources.getString(R.string.txt_room) +" "+ dataList[position].room_name

        holder.textJoinRoom.text =  "(" +activity.resources.getString(R.string.txt_use) + " "+ dataList[position].capacity_type_min + " " + activity.resources.getString(R.string.txt_code_number_reserve) + ")"

        holder.joinMeeting.text = this.activity.resources.getString(R.string.txt_reserve)
        holder.chooseMeeting.text =  this.activity.resources.getString(R.string.txt_choose)

        // GlobalVar is set here as well as on click, so after any rebind it holds the checked
        // row's room.
        if (dataList[position].isCheck) {
            GlobalVar.mRoomId = dataList[position].room_id
            GlobalVar.roomName = dataList[position].room_name
            holder.chooseMeeting.visibility = View.GONE
            holder.joinMeeting.visibility = View.VISIBLE
            holder.imgYes.visibility = View.VISIBLE
        } else {
            holder.chooseMeeting.visibility = View.VISIBLE
            holder.joinMeeting.visibility = View.GONE
            holder.imgYes.visibility = View.GONE
        }

        holder.btnLinear.setOnClickListener{
            GlobalVar.mRoomId = dataList[position].room_id
            GlobalVar.roomName = dataList[position].room_name
            updateChoice(position)
            if (activity is RecyclerSizeRoomAdapter.ClickedListeners) {
                // Only active slots count. If there are none, the callback gets two empty strings
                // and -1. substring(11,16) keeps indexes 11 to 15, so each time_from and time_to
                // used must be at least 16 characters long.
                val time = dataList[position].time.filter{it.is_active}
                (activity as RecyclerSizeRoomAdapter.ClickedListeners).onRoomClicked(
                    time.firstOrNull()?.time_from?.substring(11,16) ?: "",
                    time.firstOrNull()?.time_to?.substring(11,16) ?: "",
                    time.firstOrNull()?.bk_slot_time_id ?: -1
                )
            }
        }

        // Unlike the card tap, this sends the is_active of the first slot in time, whether active
        // or not, so the room's time list must not be empty.
        holder.joinMeeting.setOnClickListener {
            if (activity is RecyclerSizeRoomAdapter.ClickedListeners) {
                (activity as RecyclerSizeRoomAdapter.ClickedListeners).onReserveClicked(
                    dataList[position].room_id,
                    dataList[position].time[0].is_active
                )
            }
        }

    }
}
