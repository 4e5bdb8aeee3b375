/*
 * Gson model pairing an integer personal ID with an integer booking flag, both mutable.
 */
package com.mivovel.meeting.model

import com.google.gson.annotations.SerializedName

class M_AddBookingDetails(
    @SerializedName("personal_id")
    var personal_id : Int,

    @SerializedName("is_booking_flag")
    var is_booking_flag : Int
    ) {
}
