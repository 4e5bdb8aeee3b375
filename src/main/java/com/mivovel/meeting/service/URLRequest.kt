/*
 * Picks a base URL for each booking-room operation from the server mode held in GlobalVar. Each
 * operation has a UAT constant and a PROD constant, and a computed property chooses between them
 * every time it is read. Nothing is cached, so a change to GlobalVar.serverMode takes effect on
 * the next read. Every getter starts from the PROD value and switches only when the mode equals
 * Constant.SERVER_UAT, so an unknown or unset mode yields production. All bases end in a slash,
 * which Retrofit needs in order to append relative paths such as GetRoom.
 */
package com.mivovel.meeting.service

import com.pridatia.helper.Constant

open class URLRequest {

    /**
     * Constants and getters live in the companion, so callers read them as
     * URLRequest.endpointGetRoom without creating an instance.
     */
    companion object {

        //ENDPOINT Booking Room Service UAT
        const val ENDPOINT_GetRoom_UAT: String = "https://service-test.example/BookingRoom/SelfService/"
        /**
         * Identical to ENDPOINT_GetRoom_UAT; each operation keeps its own constant, so editing
         * this one moves only endpointGetCapacityType.
         */
        const val ENDPOINT_GetCapacityType_UAT: String = "https://service-test.example/BookingRoom/SelfService/"
        const val ENDPOINT_CreateBooking_UAT: String = "https://service-test.example/BookingRoom/SelfService/"
        /**
         * The only base under Staffs rather than SelfService; endpointAuthenStaffs is its only
         * reader here.
         */
        const val ENDPOINT_BOOKING_AUTHEN_UAT: String = "https://service-test.example/BookingRoom/Staffs/"
        const val ENDPOINT_SELFSERVICE_AUTHEN_UAT : String = "https://service-test.example/BookingRoom/SelfService/"
        const val ENDPOINT_CheckPersonal_UAT : String = "https://service-test.example/BookingRoom/SelfService/"
        const val ENDPOINT_GetLanguage_UAT : String = "https://service-test.example/BookingRoom/SelfService/"
        const val ENDPOINT_BUILDING_UAT : String = "https://service-test.example/BookingRoom/SelfService/"

        //ENDPOINT Booking Room Service PROD
        const val ENDPOINT_GetRoom_PROD: String = "https://service-live.example/BookingRoom/SelfService/"
        /**
         * The PROD constants mirror the UAT ones one for one, using the service-live host in place
         * of service-test with the same SelfService or Staffs path.
         */
        const val ENDPOINT_GetCapacityType_PROD: String = "https://service-live.example/BookingRoom/SelfService/"
        const val ENDPOINT_CreateBooking_PROD: String = "https://service-live.example/BookingRoom/SelfService/"
        const val ENDPOINT_BOOKING_AUTHEN_PROD: String = "https://service-live.example/BookingRoom/Staffs/"
        const val ENDPOINT_SELFSERVICE_AUTHEN_PROD : String = "https://service-live.example/BookingRoom/SelfService/"
        const val ENDPOINT_CheckPersonal_PROD : String = "https://service-live.example/BookingRoom/SelfService/"
        const val ENDPOINT_GetLanguage_PROD: String = "https://service-live.example/BookingRoom/SelfService/"
        const val ENDPOINT_BUILDING_PROD : String = "https://service-live.example/BookingRoom/SelfService/"

        // URL Booking Room Service
        val endpointGetRoom: String get() {
            // PROD is the default, and the when below has no else branch, so any serverMode other
            // than SERVER_UAT keeps this value.
            var ServerModeMethod = ENDPOINT_GetRoom_PROD
            when(GlobalVar.serverMode){
                 Constant.SERVER_UAT ->{
                     ServerModeMethod = ENDPOINT_GetRoom_UAT
                 }
                // Reassigns the default set above, so SERVER_PRODUCTION gives the same result as
                // any unrecognised mode.
                Constant.SERVER_PRODUCTION ->{
                 ServerModeMethod = ENDPOINT_GetRoom_PROD
                 }
            }
            // For example, with serverMode equal to Constant.SERVER_UAT this returns the
            // service-test SelfService base, and appending GetRoom yields that base followed by
            // GetRoom.
            return ServerModeMethod
        }

        val endpointGetCapacityType: String get() {
            var ServerModeMethod = ENDPOINT_GetCapacityType_PROD
            when(GlobalVar.serverMode){
                Constant.SERVER_UAT ->{
                    ServerModeMethod = ENDPOINT_GetCapacityType_UAT
                }
                Constant.SERVER_PRODUCTION ->{
                    ServerModeMethod = ENDPOINT_GetCapacityType_PROD
                }
            }
            return ServerModeMethod
        }

        val endpointCreateBooking: String get() {
            var ServerModeMethod = ENDPOINT_CreateBooking_PROD
            when(GlobalVar.serverMode){
                Constant.SERVER_UAT ->{
                    ServerModeMethod = ENDPOINT_CreateBooking_UAT
                }
                Constant.SERVER_PRODUCTION ->{
                    ServerModeMethod = ENDPOINT_CreateBooking_PROD
                }
            }
            return ServerModeMethod
        }

        /**
         * The only getter that resolves to the Staffs path in both modes; every other getter here
         * resolves to SelfService.
         */
        val endpointAuthenStaffs: String get() {
            var ServerModeMethod = ENDPOINT_BOOKING_AUTHEN_PROD
            when(GlobalVar.serverMode){
                Constant.SERVER_UAT ->{
                    ServerModeMethod = ENDPOINT_BOOKING_AUTHEN_UAT
                }
                Constant.SERVER_PRODUCTION ->{
                    ServerModeMethod = ENDPOINT_BOOKING_AUTHEN_PROD
                }
            }
            return ServerModeMethod
        }

        /**
         * Gives the same string as endpointGetRoom in each mode, because both pairs of constants
         * hold identical values.
         */
        val endpointAuthenSelf: String get() {
            var ServerModeMethod = ENDPOINT_SELFSERVICE_AUTHEN_PROD
            when(GlobalVar.serverMode){
                Constant.SERVER_UAT ->{
                    ServerModeMethod = ENDPOINT_SELFSERVICE_AUTHEN_UAT
                }
                Constant.SERVER_PRODUCTION ->{
                    ServerModeMethod = ENDPOINT_SELFSERVICE_AUTHEN_PROD
                }
            }
            return ServerModeMethod
        }

        /**
         * Capitalised unlike the other getters, so callers must use the name EndpointCheckPersonal
         * exactly as written.
         */
        val EndpointCheckPersonal: String get() {
            var ServerModeMethod = ENDPOINT_CheckPersonal_PROD
            when(GlobalVar.serverMode){
                Constant.SERVER_UAT ->{
                    ServerModeMethod = ENDPOINT_CheckPersonal_UAT
                }
                Constant.SERVER_PRODUCTION ->{
                    ServerModeMethod = ENDPOINT_CheckPersonal_PROD
                }
            }
            return ServerModeMethod
        }

        val endpointLanguage: String get() {
            var ServerModeMethod = ENDPOINT_GetLanguage_PROD
            when(GlobalVar.serverMode){
                Constant.SERVER_UAT ->{
                    ServerModeMethod = ENDPOINT_GetLanguage_UAT
                }
                Constant.SERVER_PRODUCTION ->{
                    ServerModeMethod = ENDPOINT_GetLanguage_PROD
                }
            }
            return ServerModeMethod
        }

        /**
         * Follows the same pattern as the getters above: PROD unless serverMode is SERVER_UAT,
         * read fresh on each access.
         */
        val endpointBuilding: String get() {
            var ServerModeMethod = ENDPOINT_BUILDING_PROD
            when(GlobalVar.serverMode){
                Constant.SERVER_UAT ->{
                    ServerModeMethod = ENDPOINT_BUILDING_UAT
                }
                Constant.SERVER_PRODUCTION ->{
                    ServerModeMethod = ENDPOINT_BUILDING_PROD
                }
            }
            return ServerModeMethod
        }

    }
}
