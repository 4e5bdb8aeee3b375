/*
 * Booking-creation response wrapping a bookingDetail, with return code and message starting empty.
 */
package com.mivovel.meeting.model.receive

data class M_CreateBooking( val data : bookingDetail) : M_Result("","")
