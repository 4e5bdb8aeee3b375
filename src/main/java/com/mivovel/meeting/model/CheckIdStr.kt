/*
 * Gson model carrying one integer personal ID under the key personal_id.
 */
package com.mivovel.meeting.model

import com.google.gson.annotations.SerializedName

class CheckIdStr (

    @SerializedName("personal_id")
    val personal_id : Int

){
}
