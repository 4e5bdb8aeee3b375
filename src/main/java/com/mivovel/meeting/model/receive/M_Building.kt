package com.mivovel.meeting.model.receive

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * Passes two empty strings to M_Result; data holds the building payload. The payload is not
 * Parcelable, so a parcel carries the whole answer as the JSON it came as.
 */
public data class M_Building(

        val data: building
) : M_Result("", ""), Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    companion object CREATOR : Parcelable.Creator<M_Building> {
        override fun createFromParcel(parcel: Parcel): M_Building {
            return Gson().fromJson(parcel.readString(), M_Building::class.java)
        }

        override fun newArray(size: Int): Array<M_Building?> {
            return arrayOfNulls(size)
        }
    }
}
