/*
 * Holds a building's id and name, nesting its full place record.
 */
package com.mivovel.meeting.model.receive

data class dataSTRBuilding(
    val building_id: Int,
    val building_name: String,
    val place_id: Int,
    val place: dataSTRBPlace
)
