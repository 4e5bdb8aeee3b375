/*
 * Data class for one room: integer room, building and place IDs, a name, an order number, and a
 * nullable list of slotTimes. createFromParcel goes through the Parcel constructor, and
 * describeContents returns 0 because no file descriptors are involved.
 */
package com.mivovel.meeting.model.receive

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

public data class ArrRooms(
    val room_id: Int,
    val room_name: String,
    val building_id: Int,
    val place_id: Int,
    val order_no: Int,
    val slot_times: ArrayList<slotTimes>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        TODO("room_id"),
        TODO("room_name"),
        TODO("building_id"),
        TODO("place_id"),
        TODO("order_no"),
        TODO("slot_times")
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion named CREATOR becomes the static CREATOR field that Android looks up to rebuild
     * Parcelables.
     */
    companion object CREATOR : Parcelable.Creator<ArrRooms> {
        override fun createFromParcel(parcel: Parcel): ArrRooms {
            return ArrRooms(parcel)
        }

        override fun newArray(size: Int): Array<ArrRooms?> {
            return arrayOfNulls(size)
        }
    }
}
