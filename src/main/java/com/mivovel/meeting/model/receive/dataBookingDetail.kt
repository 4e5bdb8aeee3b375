/*
 * Received booking detail that links a personal_id to a booking_id and nests the booking itself.
 */
package com.mivovel.meeting.model.receive

data class dataBookingDetail (
    val booking_detail_id: Int,
    val booking_id: Int,
    val personal_id: Int,
    val booking_detail_status: Int,
    val is_booking_flag : Int,
    val booking : dataBooking
)
