/*
 * A received booking: its ids, status, date, password and nested dataSlotTime.
 */
package com.mivovel.meeting.model.receive

data class dataBooking(
    val booking_id:Int,
    val slot_time_id:Int,
    val booking_status:Int,
    val booking_date:String,
    val booking_password:String,
    val slot_time:dataSlotTime
)
