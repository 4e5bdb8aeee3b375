/*
 * User login result holding a personal id and register code.
 */
package com.mivovel.meeting.model.receive

class M_EndPointUserLogin {
    var personal_id: Int = -1
    var register_code: String = ""
}
