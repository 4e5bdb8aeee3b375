/*
 * Declares the Retrofit calls for the booking-room and self-service APIs. Each method returns a
 * Call that does nothing until it is executed or enqueued. Every path is relative, so the full URL
 * comes from the base URL of the Retrofit instance that creates the implementation. Apart from the
 * single GET, each call POSTs its request model through @Body, serialised by that instance's
 * converter, and parses the reply into the type named in its Call.
 */
package com.mivovel.meeting.service

import com.mivovel.hospital.models.receive.M_Login
import com.mivovel.hospital.models.request.M_RequestLogin
import com.mivovel.meeting.model.receive.M_Building
import com.mivovel.meeting.model.receive.M_BuildingName
import com.mivovel.meeting.model.receive.M_CapacityType
import com.mivovel.meeting.model.receive.M_CheckPersonal
import com.mivovel.meeting.model.receive.M_CreateBooking
import com.mivovel.meeting.model.receive.M_GetRoom
import com.mivovel.meeting.model.receive.M_Language
import com.mivovel.meeting.model.receive.M_LoginBooking
import com.mivovel.meeting.model.request.M_RequestBuilding
import com.mivovel.meeting.model.request.M_RequestCheckPersonal
import com.mivovel.meeting.model.request.M_RequestCreateBooking
import com.mivovel.meeting.model.request.M_RequestGetCapacityType
import com.mivovel.meeting.model.request.M_RequestGetRoom
import com.mivovel.meeting.model.request.M_RequestLanguage
import com.mivovel.meeting.model.request.M_RequestLoginBooking

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Retrofit generates the implementation at run time, so only the annotations, parameter types and
 * return types decide what is sent and parsed.
 */
interface Service {
    // Booking Room Service
    @GET("11k4wg")
    fun testAPI(): Call<M_CapacityType>

    /**
     * The path has no leading slash, so it is appended after the base URL's final slash instead of
     * replacing the base path.
     */
    @POST("GetRoom")
    fun reqGetRoom(@Body mRequestGetRoom: M_RequestGetRoom): Call<M_GetRoom>

    @POST("GetCapacityType")
    fun reqGetCapacity(@Body mRequestGetCapacityType: M_RequestGetCapacityType): Call<M_CapacityType>

    @POST("CreateBooking")
    fun reqCreateBooking(@Body mRequestCreateBooking: M_RequestCreateBooking): Call<M_CreateBooking>

    /**
     * Same Login path as reqLoginSelf below, but with different request and response models; which
     * server answers depends only on the base URL of the Retrofit instance used.
     */
    @POST("Login")
    fun reqLoginBooking(@Body mRequestLoginBooking: M_RequestLoginBooking): Call<M_LoginBooking>

    @POST("CheckPersonal")
    fun reqCheckPersonal(@Body mRequestCheckPersonal: M_RequestCheckPersonal): Call<M_CheckPersonal>

    @POST("GetLanguage")
    fun reqLanguage(@Body mRequestLanguage: M_RequestLanguage): Call<M_Language>

    @POST("GetBuilding")
    fun reqBuilding(@Body mRequestBuilding: M_RequestBuilding): Call<M_Building>

    /**
     * Same path and request type as reqBuilding; only the response type differs, so the same reply
     * is parsed into M_BuildingName instead of M_Building.
     */
    @POST("GetBuilding")
    fun reqBuildingName(@Body mRequestBuilding: M_RequestBuilding): Call<M_BuildingName>

    // Self Service
    @POST("Login")
    fun reqLoginSelf(@Body mRequestLogin: M_RequestLogin): Call<M_Login>

}
