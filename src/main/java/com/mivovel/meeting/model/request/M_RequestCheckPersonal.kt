/*
 * Request body pairing a register code with a place id from the constructor.
 */
package com.mivovel.meeting.model.request

class M_RequestCheckPersonal (register_code:String,place_id: Int) {
    var register_code:String = ""
    var place_id:Int = -1


    init {
        this.register_code = register_code
        this.place_id = place_id
    }
}
