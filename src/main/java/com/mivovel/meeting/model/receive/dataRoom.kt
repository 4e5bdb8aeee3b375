/*
 * Holds a room's identifiers, capacity type, order number and nullable list of slot times.
 */
package com.mivovel.meeting.model.receive

import java.util.ArrayList

data class dataRoom(
    val room_id: Int,
    val room_name: String,
    val building_id: Int,
    val place_id: String,
    val capacity_type_id: Int,
    val order_no: Int,
    val slot_times: ArrayList<arrSlotTimes>?)
