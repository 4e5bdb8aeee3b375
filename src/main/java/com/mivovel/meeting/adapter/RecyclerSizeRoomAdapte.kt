/*
 * Shows a list of room capacity entries with Thai or English labels, chosen by
 * GlobalVar.changeLangString, and tracks the selection through each item's isCheck flag. A tap on
 * a row records the room in GlobalVar and clears every flag except that row's through
 * updateChoice. It then reports the room's first active time slot to the activity. The Reserve
 * label reports the room id instead. Callbacks reach the host only when the activity implements
 * ClickedListeners.
 */
package com.mivovel.meeting.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivovel.meeting.R
import com.mivovel.meeting.model.receive.M_EndPointDataCapacityTypes
import com.mivovel.meeting.service.GlobalVar

class RecyclerSizeRoomAdapte(
    private val activity: Activity,
    private var dataList: ArrayList<M_EndPointDataCapacityTypes>

) : RecyclerView.Adapter<RecyclerSizeRoomAdapte.ItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_size_room, parent, false)
        return ItemHolder(v)
    }


    override fun getItemCount(): Int {
        // RecyclerView calls getItemCount repeatedly during layout, so onCheckCount fires many
        // times with the same size, not only when the data changes.
        if (activity is ClickedListeners) {
            (activity as ClickedListeners).onCheckCount(dataList.size)
        }
        return dataList.size
    }


    /**
     * Clears every flag, then sets the tapped one; for three rooms and position 1 the flags become
     * false, true, false.
     */
    private fun updateChoice(position: Int) {
        dataList.map {
            it.isCheck = false
            it
        }.run {
            dataList.clear()
            dataList.addAll(this)
            dataList[position].isCheck = true
            // A full rebind is needed so the previously selected row also hides its Reserve label
            // and check image.
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        if (GlobalVar.changeLangString == "th") {
            holder.textRoomName.text =
                "ห้องประชุม ${dataList[position].room_name}"
            holder.textJoinRoom.text =
                "(ใช้ ${dataList[position].capacity_type_min} รหัสในการจอง)"
            holder.joinMeeting.text = "จอง"
            holder.chooseMeeting.text = "เลือก"
        } else {
            holder.textRoomName.text = dataList[position].room_name
            holder.textJoinRoom.text =
                "(Use ${dataList[position].capacity_type_min} code number to reserve)"
            holder.joinMeeting.text = "Reserve"
            holder.chooseMeeting.text = "Choose"
        }


        // Binding a checked row also writes GlobalVar, so the checked row bound last decides the
        // stored room id and name.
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

        holder.btnLinear.setOnClickListener {
            GlobalVar.mRoomId = dataList[position].room_id
            GlobalVar.roomName = dataList[position].room_name
            updateChoice(position)
            if (activity is ClickedListeners) {
                // Only active slots count; if none are active the activity receives two empty
                // strings and slot id -1.
                dataList[position].time.filter { it.is_active }.run {

                    // substring(11, 16) keeps the HH:mm part of the timestamp
                    (activity as ClickedListeners).onRoomClicked(
                        this.firstOrNull()?.time_from?.substring(11, 16) ?: "",
                        this.firstOrNull()?.time_to?.substring(11, 16) ?: "",
                        this.firstOrNull()?.bk_slot_time_id ?: -1
                    )
                }
            }
        }
        // This label is visible only on the checked row, so reserving applies to the currently
        // selected room.
        holder.joinMeeting.setOnClickListener {

            if (activity is ClickedListeners) {
                (activity as ClickedListeners).onReserveClicked(
                    dataList[position].room_id,
                    dataList[position].time[0].is_active

                )
            }
        }

    }

    /**
     * Looks up the row's views once per holder so binding does not search the layout again.
     */
    inner class ItemHolder(v: View) : RecyclerView.ViewHolder(v) {
        var joinMeeting: TextView = v.findViewById(R.id.joinMeeting)
        var textRoomName: TextView = v.findViewById(R.id.textRoomName)
        var chooseMeeting: TextView = v.findViewById(R.id.chooseMeeting)
        var imgYes: ImageView = v.findViewById(R.id.imgYes)
        var textJoinRoom: TextView = v.findViewById(R.id.textJoinRoom)
        var btnLinear: LinearLayout = v.findViewById(R.id.btnLinear)
    }

    /**
     * The host activity implements this to receive the row count, slot selections and reserve
     * requests.
     */
    interface ClickedListeners {
        fun onRoomClicked(timeFrom: String, timeTo: String, slotTimeId: Int)
        fun onCheckCount(getCount: Int)
        fun onReserveClicked(roomId: Int, isActive: Boolean)
    }


}
