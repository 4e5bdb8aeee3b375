/*
 * Holds one dataRoom, which M_GetRoom carries as its data.
 */
package com.mivovel.meeting.model.receive

data class Room(val room: dataRoom)
