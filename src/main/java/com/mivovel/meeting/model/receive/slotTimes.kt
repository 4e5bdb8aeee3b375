package com.mivovel.meeting.model.receive

import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class, equals, hashCode and copy() use all ten constructor properties, so two slots
 * with identical fields compare equal.
 */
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
    constructor(parcel: Parcel) : this(
        TODO("bk_slot_time_id"),
        TODO("building_id"),
        TODO("room_id"),
        TODO("time_from"),
        TODO("time_to"),
        TODO("active_flag"),
        TODO("active_weekday"),
        TODO("active_weekend"),
        TODO("active_holiday"),
        TODO("is_active")
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {

        }
    }

    /**
     * Returning 0 declares that the parcelled contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ArrRooms> {
        override fun createFromParcel(parcel: Parcel): ArrRooms {
            return ArrRooms(parcel)
        }

        override fun newArray(size: Int): Array<ArrRooms?> {
            return arrayOfNulls(size)
        }
    }
}
