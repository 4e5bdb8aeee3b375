/*
 * Login response wrapping a personal payload, with return code and message starting empty.
 */
package com.mivovel.meeting.model.receive

data class M_LoginBooking(
    val data: personal
): M_Result("", "")
