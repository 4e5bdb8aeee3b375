/*
 * Response model extending M_Result; its data field holds one capacityType.
 */
package com.mivovel.meeting.model.receive

import android.os.Parcelable

public data class M_CapacityType(

        val data: capacityType
) : M_Result("", ""), Parcelable {}
