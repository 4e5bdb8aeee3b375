/*
 * Holds one slot time's start and end strings, nesting its room record.
 */
package com.mivovel.meeting.model.receive

data class dataSlotTime(
    val bk_slot_time_id: Int,
    val room_id: Int,
    val time_from: String,
    val time_to: String,
    val room: dataSlotTimeRoom
)
