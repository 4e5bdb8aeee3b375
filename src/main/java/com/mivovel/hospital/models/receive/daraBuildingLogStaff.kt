/*
 * Building entry inside a staff record, with its id, optional name and nested place.
 */
package com.mivovel.hospital.models.receive

data class daraBuildingLogStaff (val building_id: Int,
                                  val building_name: String?,
                                  val place_id: Int,
                                  val place: daraPlaceLogStaff
)
