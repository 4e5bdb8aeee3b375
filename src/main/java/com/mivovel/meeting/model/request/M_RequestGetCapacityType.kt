/*
 * Request body with building id, capacity type id and language code; init replaces the -1 and
 * empty defaults.
 */
package com.mivovel.meeting.model.request

class M_RequestGetCapacityType(building_id:Int,capacity_type_id:Int, lang_code: String) {
    var building_id:Int = -1
    var capacity_type_id:Int = -1
    var lang_code:String = ""


    init {
        this.building_id = building_id
        this.capacity_type_id = capacity_type_id
        this.lang_code = lang_code

    }
}
