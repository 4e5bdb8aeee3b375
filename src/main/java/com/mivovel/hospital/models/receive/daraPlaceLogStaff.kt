/*
 * Place entry nested under a building, holding its name, optional logo and print logo paths, and a
 * buildings flag.
 */
package com.mivovel.hospital.models.receive

data class daraPlaceLogStaff (val place_id: Int,
                              val place_name: String,
                              val place_logo_path: String?,
                              val place_print_logo_path: String?,
                              val buildings: Boolean)
