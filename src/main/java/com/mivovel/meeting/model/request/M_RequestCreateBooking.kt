/*
 * Request body for creating a booking from a slot time id, a date string, M_InputIdStudent entries
 * and a language code.
 */
package com.mivovel.meeting.model.request

import com.mivovel.meeting.model.M_InputIdStudent

class M_RequestCreateBooking(slot_time_id: Int, booking_date: String,booking_details: ArrayList<M_InputIdStudent>, lang_code: String) {
    var slot_time_id:Int = -1
    var booking_date:String = ""
    var booking_details:ArrayList<M_InputIdStudent> = arrayListOf()
    var lang_code:String = ""

    init {
        this.slot_time_id = slot_time_id
        this.booking_date = booking_date
    // Stores the caller's list reference, not a copy.
    this.booking_details = booking_details
        this.lang_code = lang_code
    }
}
