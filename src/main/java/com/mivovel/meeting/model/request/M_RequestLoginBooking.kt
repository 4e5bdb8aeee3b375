/*
 * Request body with user name, password and place id, each copied from the constructor in init.
 */
package com.mivovel.meeting.model.request

class M_RequestLoginBooking(user_name: String, password: String, place_id: Int) {
    var user_name:String = ""
    var password:String = ""
    var place_id:Int = -1

    init {
        this.user_name = user_name
        this.password = password
        this.place_id = place_id
    }
}
