/*
 * Holds a room's id, name and building id with the nested building.
 */
package com.mivovel.meeting.model.receive

data class dataSlotTimeRoom(
    val room_id: Int,
    val room_name: String,
    val building_id: Int,
    val building: dataSTRBuilding
)
