/*
 * Received language entry whose nullable fields all have defaults, with order_no falling back to
 * -1.
 */
package com.mivovel.meeting.model.receive

data class dataLang(
    val lang_code: String? = "",
    val lang_name: String? = "",
    val order_no: Int? = -1
)
