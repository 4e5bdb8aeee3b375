/*
 * Response model extending M_Result; its data field holds one buildingName.
 */
package com.mivovel.meeting.model.receive

import android.os.Parcelable

public data class M_BuildingName(

        val data: buildingName
) : M_Result("", ""), Parcelable {}
