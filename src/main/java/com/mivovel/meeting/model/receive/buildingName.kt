/*
 * Received wrapper that holds one dataBuildingName in its building field.
 */
package com.mivovel.meeting.model.receive

data class buildingName(
        val building: dataBuildingName
)
