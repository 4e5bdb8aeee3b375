/*
 * Describes one bookable time slot of a room in a building as received data. It holds a from/to
 * time pair as strings, integer flags for weekday, weekend and holiday use, and a separate
 * is_active boolean. It implements Parcelable, and the companion CREATOR is the creator Android
 * looks up.
 */
package com.mivovel.meeting.model.receive

import android.os.Parcel
import android.os.Parcelable

data class arrSlotTimes(
    val bk_slot_time_id: Int,
    val building_id: Int,
    val room_id: Int,
    val time_from: String,
    val time_to: String,
    val active_flag: Int,
    val active_weekday: Int,
    val active_weekend: Int,
    val active_holiday: Int,
    val is_active: Boolean
) : Parcelable {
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
    }

    /**
     * Returns 0, so no special contents such as file descriptors are declared.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<arrSlotTimes> {
        override fun createFromParcel(parcel: Parcel): arrSlotTimes {
            return arrSlotTimes(parcel)
        }

        override fun newArray(size: Int): Array<arrSlotTimes?> {
            return arrayOfNulls(size)
        }
    }

}
