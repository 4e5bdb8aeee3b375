/*
 * Received place record with a nullable name, location and three logo paths; buildings holds only
 * a Boolean.
 */
package com.mivovel.meeting.model.receive

data class dataPlace(
    val place_id: Int,
    val place_name: String?,
    val place_logo_path: String?,
    val place_print_logo_path: String?,
    val place_mobile_logo_path: String?,
    val place_location_name: String?,
    val order_no: Int,
    val buildings: Boolean
)
