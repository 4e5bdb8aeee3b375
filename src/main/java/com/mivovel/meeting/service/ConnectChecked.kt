package com.mivovel.meeting.service

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device has a connected network; null when the system gives no connectivity service.
 */
object ConnectChecked {
    fun isConnected(activity: Activity): Boolean? {
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return null
        return manager.activeNetworkInfo?.isConnected ?: false
    }
}
