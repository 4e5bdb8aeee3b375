/*
 * One room's available times and minimum capacity, plus a selection flag that starts false.
 */
package com.mivovel.meeting.model.receive

import java.util.ArrayList

class M_EndPointDataCapacityTypes(
    val room_id: Int,
    val room_name: String,
    val time: ArrayList<M_ChangeEndPointTime>,
    val capacity_type_min: Int,
    var isCheck: Boolean = false)
