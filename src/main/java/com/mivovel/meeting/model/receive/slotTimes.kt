/*
 * Holds one slot time for a building and room, with its time range and weekday, weekend and
 * holiday flags, and makes it Parcelable so Android can pass it between components. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them, so adding or
 * reordering a field must change both together.
 */
package com.mivovel.meeting.model.receive

import android.os.Parcel
import android.os.Parcelable

data class slotTimes(
    val bk_slot_time_id:Int,
    val building_id:Int,
    val room_id:Int,
    val time_from:String,
    val time_to:String,
    val active_flag:Int,
    val active_weekday:Int,
    val active_weekend:Int,
    val active_holiday:Int,
    val is_active:Boolean
): Parcelable {
    /**
     * Reads the ten fields back in write order; the two string reads assert non-null, so a null
     * string in the parcel throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(bk_slot_time_id)
            writeInt(building_id)
            writeInt(room_id)
            writeString(time_from)
            writeString(time_to)
            writeInt(active_flag)
            writeInt(active_weekday)
            writeInt(active_weekend)
            writeInt(active_holiday)
            // The boolean is written as 1 or 0, and the constructor reads any nonzero value back
            // as true.
            writeInt(if (is_active) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<slotTimes> {
        override fun createFromParcel(parcel: Parcel): slotTimes {
            return slotTimes(parcel)
        }

        override fun newArray(size: Int): Array<slotTimes?> {
            return arrayOfNulls(size)
        }
    }
}
