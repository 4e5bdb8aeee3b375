package com.mivovel.meeting.model.receive

//BUILDING
data class dataBuildingName(
    val building_name: String?
)
