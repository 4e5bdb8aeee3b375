/*
 * One language entry; every field is nullable and may be reassigned.
 */
package com.mivovel.meeting.model.receive

class M_EndPointLanguage(
    var langCode: String?,
    var langName: String?,
    var orderNo: Int?
)
