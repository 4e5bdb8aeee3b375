package com.mivovel.meeting.model.receive

import android.os.Parcelable

/**
 * Passes two empty strings to M_Result; data holds the building payload.
 */
public data class M_Building(

        val data: building
) : M_Result("", ""), Parcelable {}
