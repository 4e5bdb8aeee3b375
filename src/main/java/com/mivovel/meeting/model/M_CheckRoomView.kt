/*
 * Gson model mapping the JSON boolean is_view to the property mView.
 */
package com.mivovel.meeting.model

import com.google.gson.annotations.SerializedName

class M_CheckRoomView (

        @SerializedName("is_view")
        val mView : Boolean

        ){
}
