/*
 * One slot time with from/to strings and whether it is active.
 */
package com.mivovel.meeting.model.receive

class M_EndPointDataGetRoom(
    val bk_slot_time_id: Int,
    val time_from: String,
    val time_to: String,
    val is_active: Boolean)
