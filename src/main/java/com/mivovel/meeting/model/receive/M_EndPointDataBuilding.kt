/*
 * Holds one building together with its place's names, logo paths and order numbers, filled in
 * field by field.
 */
package com.mivovel.meeting.model.receive

class M_EndPointDataBuilding {
    /**
     * Integer fields default to -1 and strings to empty until assigned.
     */
    var place_buildings: Boolean = false
    var building_id: Int = -1
    var building_name: String = ""
    var building_place_id: Int = -1
    var building_order_no: Int = -1
    var place_place_id: Int = -1
    var place_place_name: String = ""
    var place_place_logo_path: String  = ""
    var place_place_print_logo_path: String  = ""
    var place_place_mobile_logo_path: String  = ""
    var place_place_location_name: String = ""
    var place_order_no: Int = -1
}
