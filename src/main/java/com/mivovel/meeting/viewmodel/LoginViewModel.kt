/*
 * Copies login values into a fresh M_EndPointUserLogin or M_EndPointStaffLogin object on each
 * call; neither method validates, stores or shares anything, so the ViewModel keeps no state of
 * its own.
 */
package com.mivovel.meeting.viewmodel

import androidx.lifecycle.ViewModel

import com.mivovel.meeting.model.receive.M_EndPointStaffLogin
import com.mivovel.meeting.model.receive.M_EndPointUserLogin

class LoginViewModel : ViewModel() {
     fun globalUserLogin(personalId: Int, registerCode: String): M_EndPointUserLogin {
        var actual = M_EndPointUserLogin()
         actual.personal_id = personalId
         actual.register_code = registerCode
        return actual

    }

    /**
     * Each argument goes to the field of the same meaning; fields not set here keep whatever the
     * no-argument constructor gives them.
     */
    fun globalStaffLogin(staffId: Int, staffTypeId: Int, placeId: Int, buildingId:Int, buildingName:String,
                         placeLogoPath: String, placePrintLogoPath:String): M_EndPointStaffLogin {
        var actual = M_EndPointStaffLogin()
        actual.staff_id = staffId
        actual.staff_type_id = staffTypeId
        actual.place_id = placeId
        actual.building_id = buildingId
        actual.building_name = buildingName
        actual.place_logo_path = placeLogoPath
        actual.place_print_logo_path = placePrintLogoPath
        return actual

    }
}
