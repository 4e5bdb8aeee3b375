/*
 * Exposes connectivity as an observable Boolean LiveData for implementing classes.
 */
package com.mivovel.meeting

import androidx.lifecycle.LiveData

interface ConnectivityContact {
    val contectivityStatus:LiveData<Boolean>
}
