/*
 * Response model extending M_Result whose data is an Available result.
 */
package com.mivovel.meeting.model.receive

import android.os.Parcelable

public data class M_CheckPersonal(

        val data: Available
) : M_Result("", ""), Parcelable {}
