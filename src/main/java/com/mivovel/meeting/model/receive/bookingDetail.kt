/*
 * Wraps one dataBookingDetail in its booking_detail field as a received payload.
 */
package com.mivovel.meeting.model.receive

data class bookingDetail(
    val booking_detail: dataBookingDetail
)
