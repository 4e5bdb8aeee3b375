/*
 * Request body with building id, place id and language code, all copied from the constructor in
 * init.
 */
package com.mivovel.meeting.model.request

class M_RequestBuilding (building_id:Int,place_id: Int,lang_code: String) {
    var building_id:Int = -1
    var place_id:Int = -1
    var lang_code:String = ""


    init {
        this.building_id = building_id
        this.place_id = place_id
        this.lang_code = lang_code

    }
}
