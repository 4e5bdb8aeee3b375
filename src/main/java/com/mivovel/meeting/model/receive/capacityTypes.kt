/*
 * Describes one received capacity category with an id, a name, min and max bounds and an order_no.
 * It implements Parcelable, and the companion CREATOR is the Parcelable.Creator that Android looks
 * up.
 */
package com.mivovel.meeting.model.receive

import android.os.Parcel
import android.os.Parcelable

data class capacityTypes(
    val capacity_type_id:Int,
    val capacity_type_name:String,
    val capacity_type_min:Int,
    val capacity_type_max:Int,
    val order_no:Int
) : Parcelable {
    constructor(parcel: Parcel) : this(
        TODO("capacity_type_id"),
        TODO("capacity_type_name"),
        TODO("capacity_type_min"),
        TODO("capacity_type_max"),
        TODO("order_no")
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<capacityTypes> {
        override fun createFromParcel(parcel: Parcel): capacityTypes {
            return capacityTypes(parcel)
        }

        /**
         * Returns an all-null array of the requested length, as Parcelable.Creator requires for
         * typed arrays.
         */
        override fun newArray(size: Int): Array<capacityTypes?> {
            return arrayOfNulls(size)
        }
    }
}
