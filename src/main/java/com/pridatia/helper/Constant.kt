/*
 * Shared string keys and values, kept in a companion object so code reads them as Constant.NAME
 * without an instance. Changing a value changes the key itself, so anything saved or passed under
 * the old string would no longer be found.
 */
package com.pridatia.helper

open class Constant {

    companion object {

        /**
         * Declared var, unlike the rest, so it can be reassigned at runtime.
         */
        var PREF_SERVER_MODE = "server_mode"
        val SERVER_UAT = "UAT"
        val SERVER_PRODUCTION = "PRODUCTION"

        val LOGINSTAFF = "LOGINSTAFF"
        val LOGINUSER = "LOGINUSER"
        val SetPringterOut = "setPringterOut"
        val userLogin = "userLogin"
        val userId = "userId"
        val userStaffLogin = "userStaffLogin"
        val passStaffLogin = "passStaffLogin"


        val MEndPointDataCapacityTypes = "mEndPointDataCapacityTypes"


        //--- Flag change Language
        val changeLangString = "changeLangString"
        val DATABUILDING = "DATABUILDING"

        val MIdCapacityTypeId = "mIdCapacityTypeId"

        val isConnectPrinter = "isConnectPrinter"

        //statusWifi
        val statuswifi = "Statuswifi"

        val AddBookingDetails = "addBookingDetails"

        val DIALOGWIFI = "DIALOGWIFI"
        val MSP = "MSP"
        val SSIZEROOM = "SSIZEROOM"
        val CHANGETIME = "CHANGETIME"
        val ROOMNAME = "ROOMNAME"

        val capacityTypeMin = "capacityTypeMin"
        val capacityTypeMax = "capacityTypeMax"
        val MRoomId = "mRoomId"

        val slotTimeId = "slotTimeId"

        val idStudentPersonalId = "idStudentPersonalId"
        //checkid code personalId

        val CheckIdStudent = "checkIdStudent"

        /**
         * The value differs from the name, so search for this string, not the name.
         */
        val LOGOUT = "PageLogout"
    }

}
