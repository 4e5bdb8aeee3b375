package com.mivovel.meeting.model.receive

//CAPACITIES
data class dataCapacity (
    val capacity_type_id: Int,
    val capacity_type_name: String,
    val capacity_type_min: Int,
    var capacity_type_max: Int,
    var building_id : Int,
    var order_no: Int,
    var rooms : ArrayList<ArrRooms>
)
