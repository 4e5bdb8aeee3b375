/*
 * Received wrapper that holds one dataCapacity in its capacity_type field.
 */
package com.mivovel.meeting.model.receive

data class capacityType(
val capacity_type: dataCapacity
)
