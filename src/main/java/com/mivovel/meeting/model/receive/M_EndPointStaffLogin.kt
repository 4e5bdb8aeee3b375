/*
 * Staff login result fields: identifiers, building name and place logo paths.
 */
package com.mivovel.meeting.model.receive

class M_EndPointStaffLogin {
    /**
     * Ints default to -1 and strings to empty until set.
     */
    var staff_id: Int = -1
    var staff_type_id: Int = -1
    var place_id: Int = -1
    var building_id: Int = -1
    var building_name: String = ""
    var place_logo_path: String  = ""
    var place_print_logo_path: String  = ""
}
