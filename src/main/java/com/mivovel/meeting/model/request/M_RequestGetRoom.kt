/*
 * Request body naming one room id and a language code.
 */
package com.mivovel.meeting.model.request

class M_RequestGetRoom(room_id:Int, lang_code: String) {
    var room_id:Int = -1
    var lang_code:String = ""


    init {
        this.room_id = room_id
        this.lang_code = lang_code
    }
}
