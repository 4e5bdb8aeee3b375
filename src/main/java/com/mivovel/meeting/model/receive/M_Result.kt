/*
 * Base response holding a return code and message, which can be written to a Parcel and rebuilt
 * from one.
 */
package com.mivovel.meeting.model.receive

import android.os.Parcel
import android.os.Parcelable

open class M_Result(val return_code : String, val return_message: String) : Parcelable {
    /**
     * Naming the companion CREATOR exposes the static field that Android looks up to unparcel.
     */
    companion object CREATOR : Parcelable.Creator<M_Result>{
        override fun createFromParcel(parcel: Parcel): M_Result {
            return M_Result(parcel)
        }

        override fun newArray(size: Int): Array<M_Result?> {
            return arrayOfNulls(size)
        }

    }
    /**
     * Reads the strings in the order writeToParcel wrote them; !! throws if either reads back
     * null.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(return_code)
        parcel.writeString(return_message)
    }

    override fun describeContents(): Int {
        return 0
    }


}
