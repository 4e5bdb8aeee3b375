/*
 * Holds a place's identifier, name, location name and three logo paths, plus a buildings flag.
 */
package com.mivovel.meeting.model.receive

data class dataSTRBPlace(
    val place_id: Int,
    val place_name: String,
    val place_logo_path: String,
    val place_print_logo_path: String,
    val place_mobile_logo_path: String,
    val place_location_name: String,
    val buildings: Boolean

)
