/*
 * Turns server response lists into the models the screens use, and runs a repeating reachability
 * check. The mapping methods only build and return new objects from their arguments and touch no
 * ViewModel state. The only shared state is the disposable container and isConnectionAvailable,
 * both fed by initStreamCheckConnection, which also writes GlobalVar.mStatuswifi; onCleared stops
 * that stream.
 */
package com.mivovel.meeting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.mivovel.meeting.helper.WIFI_CONNECTED
import com.mivovel.meeting.helper.WIFI_DISCONNECTED
import com.mivovel.meeting.model.receive.ArrRooms
import com.mivovel.meeting.model.receive.M_ChangeEndPointTime
import com.mivovel.meeting.model.receive.M_EndPointDataBuilding
import com.mivovel.meeting.model.receive.M_EndPointDataBuildingCapacityTypes
import com.mivovel.meeting.model.receive.M_EndPointDataCapacityTypes
import com.mivovel.meeting.model.receive.M_EndPointDataGetRoom
import com.mivovel.meeting.model.receive.M_EndPointLanguage
import com.mivovel.meeting.model.receive.arrSlotTimes
import com.mivovel.meeting.model.receive.capacityTypes
import com.mivovel.meeting.model.receive.dataLang
import com.mivovel.meeting.service.GlobalVar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.concurrent.TimeUnit

class MainViewModel : ViewModel() {

    /**
     * Holds the ping subscription so onCleared can stop it; each call to initStreamCheckConnection
     * adds one more stream.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Gets true or false from every ping once the check stream runs, and has no value until the
     * first ping finishes.
     */
    val isConnectionAvailable = MutableLiveData<Boolean>()

    /**
     * Maps each language entry to an M_EndPointLanguage, keeping order; an empty input gives an
     * empty list.
     */
    fun globalDataGetLanguage(dataLang: ArrayList<dataLang>): ArrayList<M_EndPointLanguage> {

        var actual = ArrayList<M_EndPointLanguage>()

        for (value in dataLang) {
            actual.add(M_EndPointLanguage(value.lang_code, value.lang_name, value.order_no))
        }
        return actual

    }

    /**
     * Flattens a building and its place (the place_ arguments) into one M_EndPointDataBuilding,
     * one argument per field.
     */
    fun globalBuilding(
            building_id: Int,
            building_name: String,
            building_place_id: Int,
            building_order_no: Int,
            place_place_id: Int,
            place_place_name: String,
            place_place_logo_path: String,
            place_place_print_logo_path: String,
            place_place_mobile_logo_path: String,
            place_place_location_name: String,
            place_order_no: Int,
            place_buildings: Boolean
    ): M_EndPointDataBuilding {
        val actual = M_EndPointDataBuilding()
        actual.building_id = building_id
        actual.building_name = building_name
        actual.building_place_id = building_place_id
        actual.building_order_no = building_order_no
        actual.place_place_id = place_place_id
        actual.place_place_name = place_place_name
        actual.place_place_logo_path = place_place_logo_path
        actual.place_place_print_logo_path = place_place_print_logo_path
        actual.place_place_mobile_logo_path = place_place_mobile_logo_path
        actual.place_place_location_name = place_place_location_name
        actual.place_order_no = place_order_no
        actual.place_buildings = place_buildings
        return actual
    }

    fun globalBuildingCapacityTypes(capacityTypes: ArrayList<capacityTypes>): ArrayList<M_EndPointDataBuildingCapacityTypes> {
        val actual = ArrayList<M_EndPointDataBuildingCapacityTypes>()
        for (value in capacityTypes) {
            actual.add(
                    M_EndPointDataBuildingCapacityTypes(
                            value.capacity_type_id,
                            value.capacity_type_name,
                            value.capacity_type_min,
                            value.capacity_type_max,
                            value.order_no
                    )
            )
        }
        return actual
    }


    /**
     * Groups slot times by room_id: a room's first slot creates its entry with that room's name
     * and capacityTypeMin, and later slots with the same id are appended. Rooms with null or empty
     * slot_times add nothing. Rooms A (id 1, slots s1, s2) and B (id 2, slot s3) give [1: s1, s2]
     * and [2: s3]; two input rooms sharing an id merge under the first room's name.
     */
    fun globalCapacityTypes(
            rooms: ArrayList<ArrRooms>,
            capacityTypeMin: Int
    ): ArrayList<M_EndPointDataCapacityTypes> {
        val actual = ArrayList<M_EndPointDataCapacityTypes>()
        for (m in 0 until rooms.size) {
            val mSlotTimes = rooms.get(m).slot_times
            if (mSlotTimes != null) {
                for (s in mSlotTimes) {
                    val itemsIndex = actual.indexOfFirst { it.room_id == rooms[m].room_id }
                    if (itemsIndex != -1) {
                        actual.get(itemsIndex).time.add(
                                M_ChangeEndPointTime(
                                        time_from = s.time_from,
                                        time_to = s.time_to,
                                        is_active = s.is_active,
                                        bk_slot_time_id = s.bk_slot_time_id
                                )
                        )
                    } else {
                        actual.add(
                                M_EndPointDataCapacityTypes(
                                        room_id = rooms.get(m).room_id,
                                        room_name = rooms.get(m).room_name,
                                        time = arrayListOf(
                                                M_ChangeEndPointTime(
                                                        time_from = s.time_from,
                                                        time_to = s.time_to,
                                                        is_active = s.is_active,
                                                        bk_slot_time_id = s.bk_slot_time_id
                                                )
                                        ),
                                        capacity_type_min = capacityTypeMin
                                )
                        )
                    }
                }
            }
        }
        return actual
    }


    /**
     * Keeps only active slots and cuts both times to characters 11 to 15, so a timestamp shaped
     * like yyyy-MM-dd HH:mm:ss becomes HH:mm. A null list gives an empty result; a time string
     * shorter than 16 characters makes substring throw.
     */
    fun globalDataGetRoom(mSlotTime: ArrayList<arrSlotTimes>?): ArrayList<M_EndPointDataGetRoom> {
        val actual = ArrayList<M_EndPointDataGetRoom>()
        if (mSlotTime != null) {
            for (value in mSlotTime) {
                if (value.is_active) {
                    actual.add(M_EndPointDataGetRoom(
                            bk_slot_time_id = value.bk_slot_time_id,
                            time_from = value.time_from.substring(11, 16),
                            time_to = value.time_to.substring(11, 16),
                            is_active = value.is_active
                    ))
                }
            }
        }
        return actual

    }

    /**
     * Starts a stream that pings once right away and then every two seconds for as long as the
     * subscription lives.
     */
    fun initStreamCheckConnection() {
        mCompositeDisposable.add(Observable.interval(0, 2, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
                .map {
                    try {
                        // Runs a single shell ping and waitFor blocks until it ends; exit code 0
                        // means a reply came back, any other code counts as not connected.
                        val ipProcess: Process = Runtime.getRuntime().exec("ping -c 1 google.com")
                        val exitCode: Int = ipProcess.waitFor()
                        // Ends the process and closes its streams.
                        ipProcess.destroy()
                        if (exitCode == 0) {
                            return@map true
                        } else {
                            return@map false
                        }
                    } catch (e: InterruptedException) {
                        // Both failures are logged and fall through to return false, so the stream
                        // keeps emitting instead of ending with an error.
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    return@map false
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isConnected ->
                    if(isConnected) {
                        // Written before the LiveData so observers reading GlobalVar.mStatuswifi
                        // already see the new state.
                        GlobalVar.mStatuswifi = WIFI_CONNECTED
                    } else {
                        GlobalVar.mStatuswifi = WIFI_DISCONNECTED
                    }
                    // Set on the main thread, which the LiveData value setter requires; observers
                    // are notified on every ping, even when the state is unchanged.
                    isConnectionAvailable.value = isConnected

                })
    }

    /**
     * Disposes the ping stream when the ViewModel is destroyed, so pings stop and no result is
     * posted afterwards.
     */
    override fun onCleared() {
        mCompositeDisposable.clear()
        super.onCleared()
    }

}
