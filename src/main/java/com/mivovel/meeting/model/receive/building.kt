/*
 * Received wrapper that holds one dataBuilding in its building field.
 */
package com.mivovel.meeting.model.receive

data class building(
    val building: dataBuilding
)
