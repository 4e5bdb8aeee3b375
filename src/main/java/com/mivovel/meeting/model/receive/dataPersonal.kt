/*
 * Received person record that pairs a numeric personal_id with a string register_code.
 */
package com.mivovel.meeting.model.receive

data class dataPersonal(
    val personal_id: Int,
    val register_code: String
)
