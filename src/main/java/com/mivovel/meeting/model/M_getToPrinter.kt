/*
 * Gson model of six strings describing one booking: room name, date, start and end time, a booking
 * password and a logo path. @Expose only matters when the Gson instance is built to exclude fields
 * that lack it.
 */
package com.mivovel.meeting.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class M_getToPrinter(

    @SerializedName("room_name")
    @Expose
    var room_name : String,

    @SerializedName("booking_date")
    @Expose
    var booking_date : String,

    @SerializedName("time_from")
    @Expose
    var time_from : String,

    @SerializedName("time_to")
    @Expose
    var time_to : String,

    @SerializedName("booking_password")
    @Expose
    var booking_password : String,

    @SerializedName("place_print_logo_path")
    @Expose
    var place_print_logo_path : String

    ) {
}
