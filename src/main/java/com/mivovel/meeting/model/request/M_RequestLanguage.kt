/*
 * Request body carrying only a place id, set in init.
 */
package com.mivovel.meeting.model.request

class M_RequestLanguage (place_id: Int) {
    var place_id:Int = -1


    init {
        this.place_id = place_id
    }
}
