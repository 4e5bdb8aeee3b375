/*
 * Received building with its nested place and capacity types; building_name may be null.
 */
package com.mivovel.meeting.model.receive

data class dataBuilding  (
    val building_id: Int,
    val building_name: String?,
    val place_id: Int,
    val order_no: Int,
    val place: dataPlace,
    val capacity_types: ArrayList<capacityTypes>
)
