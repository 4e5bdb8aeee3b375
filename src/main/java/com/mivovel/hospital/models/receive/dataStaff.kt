/*
 * Staff record that links staff and type ids to a place id and nested building details.
 */
package com.mivovel.hospital.models.receive

data class dataStaff(val staff_id: Int,
                     val staff_type_id: Int,
                     val place_id: Int,
                     val building_id: Int,
                     val building: daraBuildingLogStaff
)
