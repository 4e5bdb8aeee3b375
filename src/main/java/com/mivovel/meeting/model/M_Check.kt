/*
 * Gson model with the same two keys; each defaults to -1 until set.
 */
package com.mivovel.meeting.model

import com.google.gson.annotations.SerializedName

class M_Check {

    @SerializedName("personal_id")
    var personal_id : Int = -1

    @SerializedName("is_booking_flag")
    var is_booking_flag : Int = -1

}
