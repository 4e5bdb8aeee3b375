/*
 * Read-only Gson model holding a personal ID and a booking flag as integers.
 */
package com.mivovel.meeting.model

import com.google.gson.annotations.SerializedName

class M_InputIdStudent (
        @SerializedName("personal_id")
        val personal_id : Int

        ,@SerializedName("is_booking_flag")
        val is_booking_flag : Int
)
