package com.mivovel.meeting.service

import android.app.Activity
import com.mivovel.meeting.printer.ConnectivityReceiver

/**
 * Whether the device has a connected network, as ConnectivityReceiver reads it.
 */
object ConnectChecked {
    fun isConnected(activity: Activity): Boolean? = ConnectivityReceiver.isConnected(activity)
}
