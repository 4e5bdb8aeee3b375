/*
 * One capacity type with its min–max range and ordering number.
 */
package com.mivovel.meeting.model.receive

data class M_EndPointDataBuildingCapacityTypes(
    val capacity_type_id: Int,
    val capacity_type_name: String,
    val capacity_type_min: Int,
    val capacity_type_max: Int,
    val order_no: Int)
